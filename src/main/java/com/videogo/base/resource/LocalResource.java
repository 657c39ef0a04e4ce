/*
 * Adds a second source and path to a resource, so a bitmap can be picked independently of the base
 * class's source and label.
 */
package com.videogo.base.resource;

import android.graphics.Bitmap;

import com.videogo.base.util.image.FileBitmaps;

public class LocalResource extends BaseResource {
    protected ResourceSource source2;
    protected String path;
    private int resId;
    private Boolean checked = false;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ResourceSource getSource2() {
        return source2;
    }

    public void setSource2(ResourceSource source2) {
        this.source2 = source2;
    }

    /**
     * Unlike getBitmap, this ignores label and defaultBitmap. RES and ASSERT are loaded, and any
     * other source2 gives null.
     */
    public Bitmap getResourceBitmap() {
        if (source2 == null) {
            return null;
        }
        if (source2 == ResourceSource.RES) {
            return FileBitmaps.loadRawBitmap(getResources(), resId);
        } else if (source2 == ResourceSource.ASSERT) {
            return FileBitmaps.loadAssetBitmap(getResources(), path);
        }
        return null;
    }


}
