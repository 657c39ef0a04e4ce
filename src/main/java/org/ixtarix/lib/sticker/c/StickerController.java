package org.ixtarix.lib.sticker.c;

import android.graphics.Canvas;

/**
 * The sizes of a sticker canvas: the view's (a, b) and the picture it renders to (c, d). Stickers
 * are drawn only inside the view.
 */
public class StickerController {
    private int viewWidth;
    private int viewHeight;
    private final int outputWidth;
    private final int outputHeight;

    public StickerController(int outputWidth, int outputHeight) {
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.viewWidth = outputWidth;
        this.viewHeight = outputHeight;
    }

    public void a(Canvas canvas) {
        canvas.clipRect(0, 0, viewWidth, viewHeight);
    }

    public void b(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public void c(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public int a() {
        return viewWidth;
    }

    public int b() {
        return viewHeight;
    }

    public int c() {
        return outputWidth;
    }

    public int d() {
        return outputHeight;
    }
}
