/*
 * Mutable holder of slideshow and video-rendering settings, whose public fields are read and
 * written directly with no validation. The constructor resets them to defaults. Positions and
 * times use -1 for "not set", frameRate is 30, blockSize is 16, and every list starts as null.
 */
package org.ixtarix.slideshow.settings;

import android.graphics.Bitmap;

import java.util.List;

//视频组件总的设置
public class SlideshowSettings {
    public String name = null;
    public int index;
    public String path;
    public int width;
    public int height;
    public int frameRate;
    public boolean loop;
    public String audioPath;
    public int audioOffset;
    public String musicName;
    public int fadeIn;
    public int fadeOut;
    public int startIndex;
    public boolean muted;
    public boolean repeat;
    public int duration;//总的时长
    public int transitionTime;
    public int count;
    public int offsetX;
    public int offsetY;
    public int rotation;
    /**
     * The lists stay null until assigned, so readers must check for null before iterating.
     */
    public List<Object> images;
    public List<Object> videos;
    public List<Object> texts;
    public List<Object> stickers;
    public boolean reversed;
    public List<Integer> colors;
    public int selectedIndex;
    /**
     * These three and effectIndex are not reset in the constructor, so their initializer values
     * (1000, 1000, 1000 and -1) are the defaults.
     */
    public int minDuration = 1 * 1000;
    public int maxDuration = 1 * 1000;
    public int defaultDuration = 1 * 1000;
    public int effectIndex = -1;
    public List<Object> effects;
    public int currentPosition;
    public int startTime = -1;
    public int endTime = -1;
    public List<Object> layers;
    public int level;
    public List<String> paths;
    public int volume;
    public int speed;
    public int blockSize = 16;
    public int seekPosition = -1;
    public String caption = null;

    private boolean playing = false;
    private boolean paused = false;
    Bitmap thumbnail = null;

    /**
     * Field initializers run before this body, so the body's assignments decide the final values.
     */
    public SlideshowSettings() {
        name = null;
        index = 0;
        path = null;
        width = 0;
        height = 0;
        frameRate = 30;
        loop = false;
        audioPath = null;
        audioOffset = 0;
        musicName = null;
        fadeIn = 0;
        fadeOut = 0;
        // Unlike index, which defaults to 0, startIndex starts at -1.
        startIndex = -1;

        muted = false;
        repeat = false;
        duration = 0;
        transitionTime = 0;
        count = 0;
        offsetX = 0;
        offsetY = 0;
        rotation = 0;
        images = null;
        videos = null;
        texts = null;
        stickers = null;
        reversed = false;
        colors = null;
        selectedIndex = 0;
        effects = null;

        currentPosition = 0;

        startTime = -1;
        endTime = -1;

        layers = null;
        level = 0;

        paths = null;
        volume = 0;
        speed = 0;
        blockSize = 16;

        seekPosition = -1;

        caption = null;
    }
}
