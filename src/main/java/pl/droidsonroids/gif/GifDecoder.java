/*
 * Opens a GIF through an InputSource into a GifInfoHandle and exposes it frame by frame. The seek
 * methods render a chosen time or frame into a bitmap the caller supplies, after checking that
 * bitmap. The getters report size, frame count and durations from the same handle, and recycle()
 * passes the release on to it.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;

import java.io.IOException;

public class GifDecoder {
    private final GifInfoHandle gifInfoHandle;

    public GifDecoder(InputSource source) throws IOException {
        this(source, null);
    }

    public GifDecoder(InputSource source, GifOptions options) throws IOException {
        // Options reach the handle only when given; the one-argument constructor passes null.
        this.gifInfoHandle = source.open();
        if (options != null) {
            this.gifInfoHandle.setOptions(options.inSampleSize, options.inIsOpaque);
        }
    }

    /**
     * The bitmap is checked before the handle gets it.
     */
    public void seekToTime(int position, Bitmap bitmap) {
        checkBuffer(bitmap);
        this.gifInfoHandle.seekToTime(position, bitmap);
    }

    public void seekToFrame(int frameIndex, Bitmap bitmap) {
        checkBuffer(bitmap);
        this.gifInfoHandle.seekToFrame(frameIndex, bitmap);
    }

    public int getFrameDuration(int index) {
        return this.gifInfoHandle.getFrameDuration(index);
    }

    public int getDuration() {
        return this.gifInfoHandle.getDuration();
    }

    public int getWidth() {
        return this.gifInfoHandle.getWidth();
    }

    public int getHeight() {
        return this.gifInfoHandle.getHeight();
    }

    public int getNumberOfFrames() {
        return this.gifInfoHandle.getNumberOfFrames();
    }

    public void recycle() {
        this.gifInfoHandle.recycle();
    }

    /**
     * Rejects a recycled bitmap, or one narrower or shorter than the GIF.
     */
    private void checkBuffer(Bitmap bitmap) {
        if (bitmap.isRecycled()) {
            // The recycled check comes first, before the bitmap's size is read.
            throw new IllegalArgumentException("Bitmap is recycled");
        } else if (bitmap.getWidth() < this.gifInfoHandle.getWidth() || bitmap.getHeight() < this.gifInfoHandle.getHeight()) {
            throw new IllegalArgumentException("Bitmap ia too small, size must be greater than or equal to GIF size");
        }
    }
}
