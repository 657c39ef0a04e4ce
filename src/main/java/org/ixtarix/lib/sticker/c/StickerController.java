/*
 * Keeps two sizes: a fixed output size given at construction, and a view size that starts equal to
 * it and can be changed later. clip() limits drawing to the view size.
 */
package org.ixtarix.lib.sticker.c;

import android.graphics.Canvas;

/**
 * The sizes of a sticker canvas: the view's and the picture's it renders to. Stickers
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

    public void clip(Canvas canvas) {
        // Clips from the origin, so for a 1080 by 1920 view anything drawn past x 1080 or y 1920
        // is cut off; the clip holds until the canvas state is restored.
        canvas.clipRect(0, 0, viewWidth, viewHeight);
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }
}
