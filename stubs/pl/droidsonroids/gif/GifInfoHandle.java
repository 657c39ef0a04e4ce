// Stand-in for android-gif-drawable's native GifInfoHandle (the members that the first commit's
// GifDecoder calls). It decodes with Glide's gifdecoder, frame by frame.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.IOException;
import java.nio.ByteBuffer;

final class GifInfoHandle {

    private final GifHeader header;
    private final ByteBuffer data;
    private final StandardGifDecoder decoder;
    private Bitmap frame;

    GifInfoHandle(byte[] bytes) throws IOException {
        data = ByteBuffer.wrap(bytes);
        header = new GifHeaderParser().setData(data).parseHeader();
        if (header.getStatus() != GifDecoder.STATUS_OK || header.getNumFrames() <= 0) {
            throw new IOException("Not a readable GIF, status " + header.getStatus());
        }
        decoder = new StandardGifDecoder(new BitmapProvider(), header, data);
    }

    synchronized void setOptions(char sampleSize, boolean isOpaque) {
        decoder.setData(header, data, Math.max(1, (int) sampleSize));
        decoder.setDefaultBitmapConfig(isOpaque ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
        frame = null;
    }

    /** position in ms */
    synchronized void seekToTime(int position, Bitmap bitmap) {
        int index = 0;
        for (int elapsed = decoder.getDelay(0); index < getNumberOfFrames() - 1 && elapsed <= position; ) {
            elapsed += decoder.getDelay(++index);
        }
        seekToFrame(index, bitmap);
    }

    /** Frames are decoded in order, since each may build on the one before. */
    synchronized void seekToFrame(int index, Bitmap bitmap) {
        index = Math.max(0, Math.min(index, getNumberOfFrames() - 1));
        if (frame == null || index < decoder.getCurrentFrameIndex()) {
            decoder.resetFrameIndex();
            frame = null;
        }
        while (frame == null || decoder.getCurrentFrameIndex() < index) {
            decoder.advance();
            frame = decoder.getNextFrame();
            if (frame == null) {
                return;
            }
        }
        // Only the overlap of frame and bitmap is copied, while the library's native code renders
        // the whole GIF canvas into the bitmap.
        int w = Math.min(frame.getWidth(), bitmap.getWidth());
        int h = Math.min(frame.getHeight(), bitmap.getHeight());
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    int getFrameDuration(int index) {
        return decoder.getDelay(index);
    }

    int getDuration() {
        int duration = 0;
        for (int index = 0; index < getNumberOfFrames(); index++) {
            duration += decoder.getDelay(index);
        }
        return duration;
    }

    int getWidth() {
        return header.getWidth();
    }

    int getHeight() {
        return header.getHeight();
    }

    int getNumberOfFrames() {
        return decoder.getFrameCount();
    }

    synchronized void recycle() {
        decoder.clear();
        frame = null;
    }

    private static final class BitmapProvider implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
            bitmap.recycle();
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
