/*
 * Holds the state a displayable resource shares (name, label, source, context) and resolves its
 * bitmap by source. RES loads by resource id, ASSERT uses the label as an asset path, and every
 * other source returns defaultBitmap. The context must be supplied through setContext before
 * getResources or getBitmap can reach any files.
 */
package com.videogo.base.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.videogo.base.util.image.FileBitmaps;

public abstract class BaseResource {
    private String name;
    private String label;
    private int resId;
    private boolean loaded = false;
    private ResourceSource source;
    private boolean selectable = false;
    private Bitmap defaultBitmap;
    private int scale = 0;
    private int quality = 0;
    protected Context context;
    private String tag;
    private boolean recycled = false;
    private boolean released = false;
    protected Boolean enabled = false;

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Null until setContext has been called; getBitmap passes this value straight to FileBitmaps.
     */
    public Resources getResources() {
        if (context != null) {
            return context.getResources();
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getResId() {
        return resId;
    }

    public ResourceSource getSource() {
        return source;
    }

    public void setSource(ResourceSource source) {
        this.source = source;
    }

    public void setListener(BitmapListener listener) {
    }

    /**
     * A null label returns null for every source, even RES, which loads by resId and not by label.
     * FILTERED, ONLINE and CACHE all fall through to defaultBitmap.
     */
    public Bitmap getBitmap() {
        if (label == null) {
            return null;
        }
        if (source == ResourceSource.RES) {
            return FileBitmaps.loadRawBitmap(getResources(), resId);
        } else if (source == ResourceSource.ASSERT) {
            return FileBitmaps.loadAssetBitmap(getResources(), label);
        }
        return defaultBitmap;
    }

    /**
     * getBitmap maps ASSERT to asset loading and RES to resource-id loading; the other values only
     * select defaultBitmap.
     */
    public enum ResourceSource {
        RES, ASSERT, FILTERED, ONLINE, CACHE
    }
}
