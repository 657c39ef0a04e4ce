/*
 * Holds an immutable width and height pair; the values are not checked, so zero or negative sizes
 * pass through unchanged.
 */
package com.mineto.banner;

/**
 * A banner's size in pixels.
 */
public class AdSize2 {
    private final int width;
    private final int height;

    public AdSize2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
