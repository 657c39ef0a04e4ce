/*
 * Describes one image to load: either a clip resource, whose path is its export path, or a bare
 * path marked as a file or an asset. The getters give a loader the path, a fallback data path, the
 * asset flag and whether the result may be disk-cached. equals and hashCode let tasks be matched
 * in hash-based collections: clip tasks match by resource identity and path tasks by path and
 * asset flag.
 */
package com.videogo.videoeditor.utils;

import android.content.Context;

import com.videogo.videoeditor.resouce.LVInputRes;

/**
 * One queued load of BitmapCache: either an input clip (rendered through the filter pipeline) or
 * a plain file or asset path. Two tasks are equal when they load the same clip or the same path,
 * so a repeated request replaces the queued one.
 */
public class ImageTask extends BaseImageTask {

    /**
     * Public and also set through setDirectLoad; it takes part in equality only for clip tasks.
     */
    public boolean directLoad = false;
    private final LVInputRes res;
    private final String path;
    private final boolean asset;

    public ImageTask(Context context, LVInputRes res, LoadListener listener) {
        super(context, listener);
        this.res = res;
        // A clip task's path may be null when the clip has no export path; getFallbackPath then
        // gives its data path.
        this.path = res != null ? res.getExportPath() : null;
        this.asset = false;
    }

    public ImageTask(Context context, String path, boolean isAsset, LoadListener listener) {
        super(context, listener);
        this.res = null;
        this.path = path;
        this.asset = isAsset;
    }

    public void setDirectLoad(boolean directLoad) {
        this.directLoad = directLoad;
    }

    public String getPath() {
        return path;
    }

    /** The clip's unfiltered data path, used when it has no export path. */
    public String getFallbackPath() {
        return res != null ? res.getDataPath() : null;
    }

    public LVInputRes getRes() {
        return res;
    }

    public boolean isAsset() {
        return asset;
    }

    /** Only rendered clips are written to the disk cache; plain paths are already files. */
    public boolean isCacheable() {
        return res != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageTask)) return false;
        ImageTask t = (ImageTask) o;
        if (res != null || t.res != null) {
            // The resources are compared by identity, not equals. Two tasks for the same
            // LVInputRes match only if directLoad agrees, and a clip task never equals a path
            // task, even with the same path.
            return res == t.res && directLoad == t.directLoad;
        }
        // A null path matches nothing, not even another null path. The same path as an asset and
        // as a file gives two different tasks.
        return asset == t.asset && path != null && path.equals(t.path);
    }

    @Override
    public int hashCode() {
        // Matches equals: clip tasks hash by resource identity and ignore directLoad, so tasks
        // that differ only in it collide but stay unequal.
        return res != null ? System.identityHashCode(res) : (path != null ? path.hashCode() : 0);
    }
}
