package org.ixtarix.lib.sticker.b;

import android.graphics.Bitmap;

/**
 * A sticker saved for the video: its picture, the file it is written to, and its sticker id (a).
 */
public class StickerImage {
    public int a;
    private Bitmap bitmap;
    private String path;

    public StickerImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap a() {
        return bitmap;
    }

    public void a(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void a(String path) {
        this.path = path;
    }

    /** The file the picture is written to. */
    public String b() {
        return path;
    }
}
