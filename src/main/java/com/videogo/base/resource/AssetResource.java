/*
 * Loads picture variants for one resource from the app's asset folder. Each getter checks its own
 * path field and, when it is set, passes it to loadBitmap along with the context inherited from
 * BaseResource. Nothing is cached, so every call opens the asset and decodes a new Bitmap. A
 * missing or unreadable file gives null rather than an exception.
 */
package com.videogo.base.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;

/**
 * Asset 资源类，图片路径均位于 asset 目录下
 */
public class AssetResource extends LocalResource {
    /**
     * Asset-relative paths, one per visual state. A null path makes the matching getter return
     * null without opening any asset.
     */
    private String iconPath;
    private String thumbPath;
    private String backgroundPath;
    private String foregroundPath;
    private String normalPath;
    private String pressedPath;
    private String selectedPath;
    private String disabledPath;
    /**
     * Plain size and offset values exposed through getters; no method here reads them when loading
     * bitmaps.
     */
    private int width;
    private int height;
    private int offsetX;
    private int offsetY;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public Bitmap getBackgroundBitmap() {
        if (backgroundPath != null) {
            return loadBitmap(context, backgroundPath);
        }
        return null;
    }

    public Bitmap getForegroundBitmap() {
        if (foregroundPath != null) {
            return loadBitmap(context, foregroundPath);
        }
        return null;
    }

    public Bitmap getThumbBitmap() {
        if (thumbPath != null) {
            return loadBitmap(context, thumbPath);
        }
        return null;
    }

    public Bitmap getIconBitmap() {
        if (iconPath != null) {
            return loadBitmap(context, iconPath);
        }
        return null;
    }

    public Bitmap getNormalBitmap() {
        if (normalPath != null) {
            return loadBitmap(context, normalPath);
        }
        return null;
    }

    public Bitmap getPressedBitmap() {
        if (pressedPath != null) {
            return loadBitmap(context, pressedPath);
        }
        return null;
    }

    public Bitmap getSelectedBitmap() {
        if (selectedPath != null) {
            return loadBitmap(context, selectedPath);
        }
        return null;
    }

    public Bitmap getDisabledBitmap() {
        if (disabledPath != null) {
            return loadBitmap(context, disabledPath);
        }
        return null;
    }

    /**
     * Opens path through the context's AssetManager and decodes it. An IOException, such as a
     * missing file, is printed and turns into null. The context must be set through setContext
     * first, because a failure from a null context happens outside the catch.
     */
    protected Bitmap loadBitmap(Context context, String path) {
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(context.getAssets().open(path));
            return bitmap;
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }
}
