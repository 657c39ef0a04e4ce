/*
 * Holds an ad image's size; both fields are final and set once in the constructor.
 */
package com.mineto.nativead.bean;

/**
 * Width and height of an ad image.
 */
public class Image {
    public final int width;
    public final int height;

    public Image(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
