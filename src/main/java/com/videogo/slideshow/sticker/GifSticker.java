/*
 * Shows an animated GIF as a sticker by decoding one frame at a time into a single reusable bitmap
 * and handing that bitmap to the base sticker. loadAsset or loadFile records where the GIF came
 * from and builds the decoder. seekToTime then maps a playback time to a frame and decodes again
 * only when the frame changes. release frees the decoder and bitmap, after which seeks do nothing
 * and return false.
 */
package com.videogo.slideshow.sticker;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.io.IOException;

import org.ixtarix.lib.sticker.base.BaseSticker;
import pl.droidsonroids.gif.GifDecoder;
import pl.droidsonroids.gif.InputSource;

public final class GifSticker extends BaseSticker {

    private int currentFrame = 0;

    private GifDecoder gif;
    private Bitmap frameBitmap;

    private String sourcePath;
    /**
     * 0 for an asset and 1 for a file, as set by the two load methods.
     */
    private int sourceType;
    /**
     * Stays 0, since no method here changes it.
     */
    private int timeOffset = 0;

    public GifSticker(int i) {
        super(i);
    }

    public void loadAsset(AssetManager assetManager, String path) throws IOException {
        sourceType = 0;
        sourcePath = path;
        initDecoder(new InputSource.AssetSource(assetManager, path));
    }

    public void loadFile(String filePath) throws IOException {
        sourceType = 1;
        sourcePath = filePath;
        initDecoder(new InputSource.FileSource(filePath));
    }

    /**
     * Replaces any earlier decoder and frame buffer, resets to frame 0, and publishes that frame
     * as the sticker bitmap. The previous decoder is recycled before it is dropped.
     */
    private void initDecoder(InputSource source) throws IOException {
        if(gif != null) {
            gif.recycle();
        }
        gif = new GifDecoder(source);
        currentFrame = 0;

        if(frameBitmap !=null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
        }
        // Sized to the GIF so that every frame can be decoded into this same buffer.
        frameBitmap = Bitmap.createBitmap(gif.getWidth(), gif.getHeight(), Bitmap.Config.ARGB_4444);
        gif.seekToFrame(currentFrame, frameBitmap);

        setBitmap(frameBitmap);
    }

    public boolean seekToTime(int time) {
        int duration;
        int tempDuration = 0;
        if (gif != null) {
            // Time is made relative to timeOffset and wrapped by the GIF's duration. For example,
            // offset 0, duration 1000 and time 2350 give 350. A time before the offset gives a negative
            // remainder and no change.
            time =(time - timeOffset)%gif.getDuration();
            if(time <0) return false;
            // Walks the frames, adding up their durations, and takes the first frame whose end is
            // at or past the time; for durations 100, 100, 100 and time 150 it picks frame 1. If
            // that frame is already current and the time sits exactly on its end, the next frame
            // is taken instead; otherwise a current frame makes the method return false.
            for (int i = 0; i < gif.getNumberOfFrames(); i++) {
                if (time >= tempDuration) {
                    duration = gif.getFrameDuration(i);
                    tempDuration += duration;
                    if (time <= tempDuration && currentFrame != i) {
                        currentFrame = i;

                        // The buffer is rebuilt when it is missing or recycled, before any frame
                        // is decoded into it.
                        if(frameBitmap ==null || frameBitmap.isRecycled())
                            frameBitmap = Bitmap.createBitmap(gif.getWidth(), gif.getHeight(), Bitmap.Config.ARGB_4444);

                        gif.seekToFrame(currentFrame, frameBitmap);
                        setBitmap(frameBitmap);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public int getWidth() {
        if(gif != null) {
            return gif.getWidth();
        } else return super.getWidth();
    }

    @Override
    public int getHeight() {
        if(gif != null) {
            return gif.getHeight();
        } else return super.getHeight();
    }

    @Override
    public void release() {
        super.release();
        if(gif != null) {
            gif.recycle();
        }
        gif = null;
        if(frameBitmap !=null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
        }
        frameBitmap = null;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getSourcePath() {
        return sourcePath;
    }
}
