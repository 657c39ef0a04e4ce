/*
 * Pairs a sticker's bitmap with the file path and sticker id it is saved under; only the bitmap
 * comes through the constructor, so path and stickerId stay null and 0 until a caller sets them.
 */
package org.ixtarix.lib.sticker.b;

import android.graphics.Bitmap;

/**
 * A sticker saved for the video: its picture, the file it is written to, and its sticker id.
 */
public class StickerImage {
    public int stickerId;
    private Bitmap bitmap;
    private String path;

    public StickerImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The file the picture is written to. */
    public String getPath() {
        return path;
    }
}
