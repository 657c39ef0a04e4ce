/*
 * inSampleSize is a char, so it holds values from 0 to 65535.
 */
package pl.droidsonroids.gif;

/**
 * Package-private fields, read by the GifDecoder constructor and passed to the handle.
 */
public class GifOptions {
    char inSampleSize;
    boolean inIsOpaque;
}
