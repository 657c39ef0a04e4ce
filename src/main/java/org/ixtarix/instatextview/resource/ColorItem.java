/*
 * Makes square bitmaps filled with one colour: a large one for the swatch and a small one as a
 * texture.
 */
package org.ixtarix.instatextview.resource;

import android.graphics.Bitmap;

/**
 * One text colour of the colour list: its swatch and the texture the text is filled with.
 */
public class ColorItem {
    private static final int SWATCH_SIZE = 48;
    private static final int SHADER_SIZE = 8;
    private final int color;

    public ColorItem(int color) {
        this.color = color;
    }

    public Bitmap getBitmap() {
        return solid(SWATCH_SIZE);
    }

    public Bitmap getShaderBitmap() {
        return solid(SHADER_SIZE);
    }

    private Bitmap solid(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // eraseColor sets every pixel, alpha included, to the colour; each call makes a new
        // bitmap.
        bitmap.eraseColor(color);
        return bitmap;
    }
}
