/*
 * Plays a list of clips as one timeline with a single SimpleExoPlayer and renders each decoded
 * frame through a chain of GPU passes on a GPUVideoView. loadClipAt maps a timeline time to a clip
 * index and an offset, and reloads the player only when the index changes. A 30 ms ticker turns
 * the player position back into timeline time, reports it and moves on when a clip's endTime is
 * reached. The PlayerController end callback does the same for natural ends. The filter, effect
 * and canvas setters all end in applyFilters, which rebuilds the whole pass chain.
 */
package com.videogo.videoeditor.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.videogo.videoeditor.controller.PlayerController;
import com.videogo.videoeditor.controller.ResourceManager;
import com.videogo.videoeditor.resouce.LVInputRes;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import org.ixtarix.instafilter.FilterHelper;
import org.ixtarix.lib.filter.gpu.GPUFilterType;
import org.ixtarix.lib.filter.gpu.base.FilterSource;
import org.ixtarix.lib.filter.gpu.blur.GaussianBlurFilter;
import org.ixtarix.lib.filter.gpu.core.GPUScaleUtils;
import org.ixtarix.lib.filter.gpu.params.Rotation;
import org.ixtarix.lib.filter.gpu.video.GPUVideoView;
import org.ixtarix.lib.filter.gpu.video.MultiPassFilterGroup;
import org.ixtarix.lib.filter.gpu.video.VideoRenderer;
import org.ixtarix.slideshow.filtereffect.EffectFilter;
import org.ixtarix.slideshow.filtereffect.EffectGroupFilter;
import org.ixtarix.slideshow.filtereffect.EffectList;
import org.ixtarix.slideshow.filtereffect.LVEffectRes;

/**
 * The editor's preview: the clips of a ResourceManager played one after another on a GPUVideoView,
 * through the chosen filter and the effects of the effect list. Times are milliseconds on the
 * timeline of all clips, each clip counting from its startTime to its endTime.
 */
public class LVideoImageShowView extends FrameLayout {

    /**
     * Gets curPlayMs on each tick, after seekTo, and once with the total when the last clip ends.
     */
    public interface PlayTimeListener {
        void onPlayProgress(int ms);
    }

    /** The open tool bar's hooks. */
    public interface BarCommonCallback {
        void undoLastCover();
    }

    /**
     * Ticker period; at 30 ms, progress and the effect frame update about 33 times a second.
     */
    private static final int TICK_MS = 30;

    private final GPUVideoView videoView;
    /**
     * Created once and given each new player in loadClipAt; it reports clip ends through the end
     * listener set in the constructor.
     */
    private final PlayerController playerController = new PlayerController();
    /**
     * Created by the first loadClipAt and released by release(); it is null before and after.
     */
    private SimpleExoPlayer player;
    /**
     * Supplies the clips and the total length; with none, the timeline is empty and its length is
     * 0.
     */
    private ResourceManager inputOperator;
    /**
     * Index of the clip now in the player, or -1 if none. loadClipAt sets a new source only when
     * the wanted index differs, so setting this to -1 forces a reload.
     */
    private int loadedIndex = -1;
    /**
     * Timeline position in ms; quickSeekTo clamps it to 0..total.
     */
    private int curPlayMs = 0;
    private boolean playing = false;
    private PlayTimeListener playTimeListener;
    private BarCommonCallback barCommonCallback;
    private EffectList specialEffectShowManager;
    private GPUFilterType filterType = GPUFilterType.NOFILTER;
    private EffectGroupFilter effectGroup;
    /**
     * Set once the GL surface texture exists. A player created before then gets the surface in the
     * texture callback.
     */
    private Surface surface;
    /**
     * Width over height, or 0 to keep the view's own shape.
     */
    private float canvasRatio = 0f;
    private boolean canvasFill = false;
    /**
     * Blur radius; 0 turns the blurred background off, and setCanvasColor always sets it to 0.
     */
    private int backgroundBlur = 0;
    private int canvasColor = Color.BLACK;
    /**
     * Display size after the rotation metadata is applied; 0 until a clip's size is read, in which
     * case fittedRect uses the whole frame.
     */
    private int videoWidth;
    private int videoHeight;

    public LVideoImageShowView(Context context) {
        this(context, null);
    }

    public LVideoImageShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new GPUVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setUpSurfaceTexture(new VideoRenderer.OnSurfaceTextureListener() {
            @Override
            public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
                // Each decoded frame requests a redraw, so rendering follows the player's frame
                // rate.
                surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                    @Override
                    public void onFrameAvailable(SurfaceTexture st) {
                        videoView.requestRender();
                    }
                });
                // The player may be created before or after this callback, so whichever comes
                // second attaches the surface, here or in loadClipAt.
                surface = new Surface(surfaceTexture);
                if (player != null) {
                    player.setVideoSurface(surface);
                }
            }
        });
        playerController.setEndListener(new PlayerController.PlayerEndListener() {
            @Override
            public void onEnded() {
                // Only the end of the clip still loaded counts; the ticker may have moved on.
                final int ended = loadedIndex;
                // Posting runs onClipEnded on the view's thread, where the ticker also runs. The
                // index is read before posting, so a reload done in between makes the check fail.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (ended == loadedIndex) {
                            onClipEnded();
                        }
                    }
                });
            }
        });
        // Builds a first chain at once, so frames pass through the external-texture pass before
        // any filter is set.
        applyFilters();
    }

    public GPUVideoView getVideoView() {
        return videoView;
    }

    public void setInputOperator(ResourceManager inputOperator) {
        this.inputOperator = inputOperator;
        // Reset so the next play or seek loads from the new list and does not trust an index from
        // the old one.
        loadedIndex = -1;
        curPlayMs = 0;
        // The effects are rebuilt because their frame range uses the new total.
        refreshEffects();
    }

    public ResourceManager getInputOperator() {
        return inputOperator;
    }

    public void setPlayTimeListener(PlayTimeListener listener) {
        this.playTimeListener = listener;
    }

    public void setBarCommonCallback(BarCommonCallback callback) {
        this.barCommonCallback = callback;
    }

    public EffectList getSpecialEffectShowManager() {
        return specialEffectShowManager;
    }

    public void setSpecialEffectShowManager(EffectList effects) {
        this.specialEffectShowManager = effects;
        refreshEffects();
    }

    private List<LVInputRes> clips() {
        // Returns a new empty list when there is no source, so callers can loop without null
        // checks; otherwise it is the manager's own list.
        if (inputOperator == null || inputOperator.getResources() == null) {
            return new ArrayList<>();
        }
        return inputOperator.getResources();
    }

    public int getTotalTimeMs() {
        // 0 without a manager, which makes play() return at once.
        return inputOperator == null ? 0 : inputOperator.updateTotalDuration();
    }

    public int getCurPlayMs() {
        return curPlayMs;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** The index of the clip playing at time ms, the last clip for a time past the end. */
    public int getClipIndexAt(int ms) {
        List<LVInputRes> clips = clips();
        int start = 0;
        // Example: lengths 3000, 2000 and 4000. ms 4500 passes 3000 and stops below 5000, giving
        // 1. ms 9000 is below no end, so it falls through to 2. With no clips the result is -1.
        for (int i = 0; i < clips.size(); i++) {
            start += clips.get(i).computeTotalLength();
            if (ms < start) {
                return i;
            }
        }
        return clips.size() - 1;
    }

    /** Where clip index starts on the timeline. */
    public int getClipStartMs(int index) {
        List<LVInputRes> clips = clips();
        int start = 0;
        // With lengths 3000, 2000 and 4000, index 2 starts at 5000; an index past the list gives
        // the total.
        for (int i = 0; i < index && i < clips.size(); i++) {
            start += clips.get(i).computeTotalLength();
        }
        return start;
    }

    public void play() {
        int total = getTotalTimeMs();
        if (total <= 0) {
            return;
        }
        // Playing from the end starts again at 0.
        if (curPlayMs >= total) {
            curPlayMs = 0;
        }
        // The clip is loaded and sought before playback starts, so it begins at curPlayMs.
        loadClipAt(curPlayMs);
        playing = true;
        playerController.play();
        // Any queued tick is removed first, so repeated play calls never run two tickers.
        removeCallbacks(ticker);
        post(ticker);
    }

    public void pause() {
        playing = false;
        // removeCallbacks drops a queued tick, and the cleared flag stops a tick that is already
        // running from posting itself again.
        playerController.pause();
        removeCallbacks(ticker);
    }

    public void seekTo(int ms) {
        quickSeekTo(ms);
        notifyProgress();
    }

    /** Moves the player without telling the listener, for seeks that come from a seek bar. */
    public void quickSeekTo(int ms) {
        // Example: with a total of 9000, ms 9500 becomes 9000, which loads the last clip at the
        // offset of its end.
        curPlayMs = Math.max(0, Math.min(ms, getTotalTimeMs()));
        loadClipAt(curPlayMs);
        // The effect state and a redraw are updated even while paused, so a paused preview follows
        // the seek.
        updateEffectFrame();
        videoView.requestRender();
    }

    /** Applies a filter to the whole preview; NOFILTER shows the clips as they are. */
    public void setFilter(GPUFilterType type) {
        // null is treated as NOFILTER.
        filterType = type == null ? GPUFilterType.NOFILTER : type;
        applyFilters();
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    /** Rebuilds the effect pass from the effect list, after an effect was added or removed. */
    public void refreshEffects() {
        // A new group each time instead of editing the old one, so removed effects disappear from
        // the chain.
        EffectGroupFilter group = new EffectGroupFilter();
        if (specialEffectShowManager != null) {
            for (int i = 0; i < specialEffectShowManager.size(); i++) {
                LVEffectRes res = specialEffectShowManager.get(i);
                EffectFilter ef = res.createFilter();
                // Effects that give no filter are skipped.
                if (ef != null) {
                    group.addEffect(ef, true);
                }
            }
        }
        effectGroup = group;
        applyFilters();
    }

    public EffectGroupFilter getEffectGroup() {
        return effectGroup;
    }

    private void applyFilters() {
        // Pass order: the external texture, then the chosen filter, then the effects. The blur,
        // when on, is put in at index 1, right after the texture pass.
        List<FilterSource> chain = new ArrayList<>();
        chain.add(new ExternalTextureFilter());
        if (filterType != GPUFilterType.NOFILTER) {
            FilterSource f = FilterHelper.createFilter(getContext(), filterType);
            if (f != null) {
                chain.add(f);
            }
        }
        if (effectGroup != null) {
            chain.add(effectGroup);
        }
        // Only a fitted clip with a radius gets the blur; a filled clip covers the canvas and
        // leaves no background.
        if (!canvasFill && backgroundBlur > 0) {
            // The frame covers the view blurred; the clip itself is drawn sharp in the fitted
            // rectangle, before the filter and effects run over the whole picture.
            GaussianBlurFilter blur = GaussianBlurFilter.create(backgroundBlur);
            // The rect depends on the current video size, so loadClipAt calls applyFilters again
            // when a new clip loads in blur mode.
            float[] rect = fittedRect();
            blur.setImageRect(rect[0], rect[1], rect[2], rect[3]);
            chain.add(1, blur);
        }
        // The group gets its current frame range before it goes into the new chain.
        updateEffectFrame();
        videoView.setFilterNotRecycle(new MultiPassFilterGroup(chain));
    }

    /** The group counts in milliseconds, the unit of EffectList's effect cycles. */
    private void updateEffectFrame() {
        if (effectGroup != null) {
            // Gets the total and the current time, e.g. (9000, 4500) halfway through a 9 s
            // timeline.
            effectGroup.setFrameRange(getTotalTimeMs(), curPlayMs);
        }
    }

    /**
     * The canvas: ratioWidth:ratioHeight (0:0 keeps the view's shape), the clip filling it
     * (cropped) or fitted inside it on the background.
     */
    public void setCanvas(int ratioWidth, int ratioHeight, boolean fill) {
        // Example: 16 and 9 give about 1.78; a part that is 0 or less gives 0.
        canvasRatio = ratioWidth > 0 && ratioHeight > 0 ? (float) ratioWidth / ratioHeight : 0f;
        canvasFill = fill;
        videoView.setRatio(canvasRatio);
        applyCanvas();
    }

    /** A blurred copy of the frame behind a fitted clip; blurSize is the blur radius. */
    public void setBackgroundBlur(int blurSize) {
        backgroundBlur = blurSize;
        applyCanvas();
    }

    /** A plain colour behind a fitted clip. */
    public void setCanvasColor(int color) {
        // Choosing a colour turns the blur off, so the two backgrounds never stack.
        backgroundBlur = 0;
        canvasColor = color;
        applyCanvas();
    }

    public float getCanvasRatio() {
        return canvasRatio;
    }

    public boolean isCanvasFill() {
        return canvasFill;
    }

    public int getCanvasColor() {
        return canvasColor;
    }

    public int getBackgroundBlur() {
        return backgroundBlur;
    }

    public GPUScaleUtils.ScaleType getScaleType() {
        // Blur mode also crops, so the frame fills the view as the blurred background while the
        // blur pass keeps the fitted rect sharp.
        return canvasFill || backgroundBlur > 0 ? GPUScaleUtils.ScaleType.CENTER_CROP
                : GPUScaleUtils.ScaleType.CENTER_INSIDE;
    }

    private void applyCanvas() {
        // Colour and scale type go to the view first, then the chain is rebuilt, because the
        // blur's rect depends on canvasFill and canvasRatio.
        videoView.setBackgroundColor(canvasColor);
        videoView.setScaleTypeWithoutDeleteImage(getScaleType());
        applyFilters();
    }

    /** Where a fitted clip lies in the canvas, as {minX, minY, maxX, maxY} fractions. */
    float[] fittedRect() {
        // With no known size, the clip is taken to fill the canvas.
        if (videoWidth <= 0 || videoHeight <= 0) {
            return new float[]{0f, 0f, 1f, 1f};
        }
        float clip = (float) videoWidth / videoHeight;
        // The canvas shape is the set ratio, else the view's shape, else the clip's own shape,
        // which gives the full rect.
        float canvas = canvasRatio > 0 ? canvasRatio
                : (getWidth() > 0 && getHeight() > 0 ? (float) getWidth() / getHeight() : clip);
        // A wider clip spans the full width in a centred band of height canvas/clip. Example: a
        // 16:9 clip on a 1:1 canvas gives h 0.5625, so y runs from 0.21875 to 0.78125.
        if (clip > canvas) {
            float h = canvas / clip;
            return new float[]{0f, (1 - h) / 2, 1f, (1 + h) / 2};
        }
        // An equal or taller clip spans the full height in a band of width clip/canvas. Example: a
        // 9:16 clip on a 1:1 canvas gives x from 0.21875 to 0.78125.
        float w = clip / canvas;
        return new float[]{(1 - w) / 2, 0f, (1 + w) / 2, 1f};
    }

    /** Re-applies flip and rotation of the loaded clip, after the clip was edited. */
    public void refreshClip() {
        List<LVInputRes> clips = clips();
        // An index left stale by a shorter list is cleared, which forces a reload on the next play
        // or seek.
        if (loadedIndex >= 0 && loadedIndex < clips.size()) {
            applyClipLook(clips.get(loadedIndex));
        } else {
            loadedIndex = -1;
        }
    }

    private void applyClipLook(LVInputRes res) {
        videoView.setFlipHorizontally(res.flipHorizontal);
        videoView.setFlipVertically(res.flipVertical);
        Rotation r = Rotation.NORMAL;
        // Normalises the rotation to 0..359, so -90 becomes 270; a value that is not a multiple of
        // 90 gives NORMAL.
        switch (((res.rotation % 360) + 360) % 360) {
            case 90: r = Rotation.ROTATION_90; break;
            case 180: r = Rotation.ROTATION_180; break;
            case 270: r = Rotation.ROTATION_270; break;
        }
        videoView.setRotate(r);
        videoView.requestRender();
    }

    /** Puts the clip that plays at timeline time ms into the player, at the right position. */
    private void loadClipAt(int ms) {
        List<LVInputRes> clips = clips();
        // With no clips no player is created and loadedIndex is left as it was.
        if (clips.isEmpty()) {
            return;
        }
        int index = getClipIndexAt(ms);
        LVInputRes res = clips.get(index);
        // The first call creates the player and connects it to the controller; the surface is
        // attached now only if the GL side is already ready.
        if (player == null) {
            player = ExoPlayerFactory.newSimpleInstance(getContext());
            player.addListener(playerController.getEventListener());
            playerController.setPlayer(player);
            if (surface != null) {
                player.setVideoSurface(surface);
            }
        }
        // For the same clip only the seek below runs.
        if (index != loadedIndex) {
            loadedIndex = index;
            player.setDataSource(res.sourcePath);
            player.prepare();
            applyClipLook(res);
            readVideoSize(res.sourcePath);
            // In blur mode the fitted rect must follow the new clip's size, so the chain is
            // rebuilt.
            if (!canvasFill && backgroundBlur > 0) {
                applyFilters();
            }
        }
        // Example: a clip starting at 3000 on the timeline with startTime 500; ms 4500 gives
        // offset 1500 and seeks the player to 2000.
        int offset = ms - getClipStartMs(index);
        playerController.seekTo(res.startTime + Math.max(0, offset));
    }

    private void readVideoSize(String path) {
        try {
            MediaMetadataRetriever r = new MediaMetadataRetriever();
            r.setDataSource(path);
            // parseInt throws when a value is missing; the catch below then keeps the previous
            // size.
            int w = Integer.parseInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int h = Integer.parseInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            String rot = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            r.release();
            // A rotation of 90 or 270 swaps the sides for display, e.g. 1920x1080 with rotation 90
            // becomes 1080x1920.
            if ("90".equals(rot) || "270".equals(rot)) {
                videoWidth = h;
                videoHeight = w;
            } else {
                videoWidth = w;
                videoHeight = h;
            }
            videoView.setSize(videoWidth, videoHeight);
        } catch (Exception e) {
            // no size known: the frame fills the view
        }
    }

    private void onClipEnded() {
        // Ignored while paused, so an end reported after pause does not start the next clip.
        if (!playing) {
            return;
        }
        int next = loadedIndex + 1;
        if (next < clips().size()) {
            // Jumps to the next clip's start: with lengths 3000 and 2000, the end of clip 0 sets
            // curPlayMs to 3000.
            curPlayMs = getClipStartMs(next);
            loadClipAt(curPlayMs);
            playerController.play();
        } else {
            // After the last clip, playback stops and the total is reported once. curPlayMs stays
            // at the end, so the next play starts again at 0.
            pause();
            curPlayMs = getTotalTimeMs();
            notifyProgress();
        }
    }

    private void notifyProgress() {
        if (playTimeListener != null) {
            playTimeListener.onPlayProgress(curPlayMs);
        }
    }

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Stops without posting again when paused or released.
            if (!playing || player == null) {
                return;
            }
            List<LVInputRes> clips = clips();
            // An index outside the list, because no clip is loaded or the list shrank, stops
            // playback.
            if (loadedIndex < 0 || loadedIndex >= clips.size()) {
                pause();
                return;
            }
            LVInputRes res = clips.get(loadedIndex);
            long pos = player.getCurrentPosition();
            // A negative endTime skips this check, leaving the clip's end to the PlayerController
            // end listener.
            if (res.endTime >= 0 && pos >= res.endTime) {
                onClipEnded();
            } else {
                // Turns the player position into timeline time: clip start 3000, startTime 500 and
                // position 2000 give 4500.
                curPlayMs = getClipStartMs(loadedIndex) + (int) Math.max(0, pos - res.startTime);
                notifyProgress();
            }
            updateEffectFrame();
            // onClipEnded may have paused after the last clip, and the ticker then stops here.
            if (playing) {
                postDelayed(this, TICK_MS);
            }
        }
    };

    public void release() {
        // Pausing first stops the ticker before the player is dropped.
        pause();
        if (player != null) {
            player.release();
            player = null;
        }
        // The next loadClipAt creates a new player and loads the clip again.
        loadedIndex = -1;
    }

    /**
     * The first pass: samples the SurfaceTexture the player decodes into (an external OES
     * texture) and draws it as a plain texture for the filters after it.
     */
    static class ExternalTextureFilter extends FilterSource {
        /**
         * The external-image extension and samplerExternalOES let the shader read the OES texture
         * that the SurfaceTexture fills, and its colour is written out unchanged.
         */
        private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "varying highp vec2 textureCoordinate;\n"
                + "uniform samplerExternalOES inputImageTexture;\n"
                + "void main() {\n"
                + "  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
                + "}";
        /**
         * -1 until the first draw.
         */
        private int texture = -1;

        ExternalTextureFilter() {
            super(null, FRAGMENT);
        }

        @Override
        public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
            // The incoming id is kept for onPreDraw and the base draw gets -1, while onPreDraw
            // binds the kept id to the external target.
            texture = textureId;
            super.onDraw(-1, cubeBuffer, textureBuffer);
        }

        @Override
        protected void onPreDraw() {
            if (texture != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                // Bound to GL_TEXTURE_EXTERNAL_OES on unit 0, and the sampler uniform is pointed
                // at unit 0.
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
                GLES20.glUniform1i(uniformTexture, 0);
            }
        }
    }
}
