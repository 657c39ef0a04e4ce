/*
 * Keeps all GL work on the GL thread: most setters store their value at once and queue a Runnable,
 * and onDrawFrame drains that queue before it clears and draws. adjustImageScaling turns image
 * size, output size, rotation, flips and scale type into the vertex and texture-coordinate buffers
 * that filter.onDraw receives every frame. The input is imageTexture for bitmaps; once
 * onSurfaceCreated has made a SurfaceTexture for a listener, its surfaceTextureId takes over.
 * release and destroy delete GL objects directly, without queueing.
 */
package org.ixtarix.lib.filter.gpu.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import org.ixtarix.lib.filter.gpu.base.FilterSource;
import org.ixtarix.lib.filter.gpu.core.GPUScaleUtils;
import org.ixtarix.lib.filter.gpu.params.Rotation;
import org.ixtarix.lib.filter.gpu.params.ShaderProgramLinker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws an input through a filter onto the current surface: a bitmap, or, once a
 * OnSurfaceTextureListener is set, the frames of the SurfaceTexture handed to it (an external OES
 * texture, which the first filter must sample). The input is turned, flipped and fitted to the
 * output by the scale type. Changes are applied on the GL thread before the next frame.
 */
public class VideoRenderer implements GLSurfaceView.Renderer {

    /**
     * Called from onSurfaceCreated on the GL thread; a listener set after the surface exists is
     * never called until the surface is created again.
     */
    public interface OnSurfaceTextureListener {
        void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);
    }

    /**
     * Work queued from any thread; only runAll, at the start of onDrawFrame, takes items out, in
     * the order they were added, while holding the list's lock.
     */
    private final LinkedList<Runnable> runOnDraw = new LinkedList<>();
    private FilterSource filter;
    /**
     * -1 means no bitmap is uploaded; the current value is handed back to loadTexture with each
     * new bitmap and replaced by what it returns.
     */
    private int imageTexture = -1;
    /**
     * Zero until setInput or setSize gives a size; adjustImageScaling then uses the output size in
     * its place.
     */
    private int imageWidth;
    private int imageHeight;
    private int outputWidth;
    private int outputHeight;
    private Rotation rotation = Rotation.NORMAL;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private GPUScaleUtils.ScaleType scaleType = GPUScaleUtils.ScaleType.CENTER_CROP;
    /**
     * RGBA for glClearColor; setClearColor writes it directly and the next clear reads it.
     */
    private final float[] clearColor = {0.0f, 0.0f, 0.0f, 1.0f};
    private final FloatBuffer cubeBuffer;
    private final FloatBuffer textureBuffer;
    private boolean transparent;
    /**
     * On by default, so every frame is cleared unless setCleanBeforeDraw(false) is called.
     */
    private boolean cleanBeforeDraw = true;
    /**
     * One-shot request, reset by onDrawFrame right after the clear it causes.
     */
    private boolean cleanBeforeDrawFlag;
    private boolean autoCleanBeforeDraw;
    private OnSurfaceTextureListener surfaceTextureListener;
    private SurfaceTexture surfaceTexture;
    /**
     * -1 until createSurfaceTexture runs; while surfaceTexture is non-null this id replaces
     * imageTexture as the drawn input.
     */
    private int surfaceTextureId = -1;

    public VideoRenderer(FilterSource filter) {
        this.filter = filter;
        // Four bytes per float in direct, native-order memory for GL to read; the capacities are
        // fixed here, so put in adjustImageScaling overflows if a quad array is longer than CUBE
        // or TEXTURE_NO_ROTATION.
        cubeBuffer = ByteBuffer.allocateDirect(GPUScaleUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureBuffer = ByteBuffer.allocateDirect(GPUScaleUtils.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // With every size still zero this fills the fallback quad, so a frame drawn before any
        // size arrives still has CUBE with rotation and flips applied.
        adjustImageScaling();
    }

    /**
     * For drawing offscreen: the image and output sizes are known before any surface exists.
     */
    public VideoRenderer(Context context, FilterSource filter, int imageWidth, int imageHeight,
                         int outputWidth, int outputHeight) {
        this(filter);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        // Run again now that all four sizes are known, so the buffers hold the adjusted quad
        // rather than the fallback.
        adjustImageScaling();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The flat quad needs no depth test; with it off every draw lands.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // Runs here because the filter's GL objects need a current context.
        filter.initialize();
        if (surfaceTextureListener != null) {
            // The SurfaceTexture exists only if the listener was set before this call.
            createSurfaceTexture();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        outputWidth = width;
        outputHeight = height;
        GLES20.glViewport(0, 0, width, height);
        // The program is bound before onOutputSizeChanged because glUniform calls affect only the
        // current program.
        GLES20.glUseProgram(filter.getProgram());
        filter.onOutputSizeChanged(width, height);
        // Rebuilds the quad for the new output aspect.
        adjustImageScaling();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Queued work runs first, so a setFilter or setInput made before this frame is already in
        // place when it draws.
        runAll();
        // Clears when asked permanently or just once; resetting the flag keeps the one-shot clear
        // from repeating.
        if (cleanBeforeDraw || cleanBeforeDrawFlag) {
            GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            cleanBeforeDrawFlag = false;
        }
        // With no bitmap and no SurfaceTexture this stays -1 and is still handed to onDraw.
        int input = imageTexture;
        if (surfaceTexture != null) {
            // Latches the newest frame queued to the SurfaceTexture into its external texture; it
            // has to run on this thread, which holds the context that owns the texture.
            surfaceTexture.updateTexImage();
            input = surfaceTextureId;
        }
        if (transparent) {
            // Premultiplied-alpha blending: source added in full, destination kept by one minus
            // source alpha, so source alpha 0.25 keeps 75% of what lies beneath.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
        filter.onDraw(input, cubeBuffer, textureBuffer);
        if (transparent) {
            // Turned off again so blending affects only this draw.
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    /**
     * Each task runs while the lock is held; Java monitors are reentrant, so a task that queues
     * another on this thread adds to the same list and the loop runs it before this frame draws.
     */
    private void runAll() {
        synchronized (runOnDraw) {
            while (!runOnDraw.isEmpty()) {
                runOnDraw.removeFirst().run();
            }
        }
    }

    private void runOnDraw(Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }

    /**
     * Creates an external OES texture with linear filtering and edge clamping, wraps it in a
     * SurfaceTexture and hands that to the listener, all on the GL thread inside onSurfaceCreated.
     */
    private void createSurfaceTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        surfaceTextureId = textures[0];
        // External OES target because SurfaceTexture streams into external textures; a shader must
        // use samplerExternalOES to read it.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, surfaceTextureId);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        surfaceTexture = new SurfaceTexture(surfaceTextureId);
        surfaceTextureListener.onSurfaceTextureCreated(surfaceTexture);
    }

    /**
     * Fits the image (a bitmap, or a video frame of the size given to setSize) into the output.
     */
    private void adjustImageScaling() {
        // A missing image size (zero or less) takes the output size, so the image is treated as
        // having the output's shape.
        int width = imageWidth > 0 ? imageWidth : outputWidth;
        int height = imageHeight > 0 ? imageHeight : outputHeight;
        // adjust runs only when all four sizes are positive; otherwise CUBE is used with texture
        // coordinates from rotation and flips alone, as happens right after the one-argument
        // constructor.
        float[][] quad = width > 0 && height > 0 && outputWidth > 0 && outputHeight > 0
                ? GPUScaleUtils.adjust(scaleType, rotation, flipHorizontal, flipVertical, width, height,
                outputWidth, outputHeight)
                : new float[][]{GPUScaleUtils.CUBE,
                GPUScaleUtils.getRotation(rotation, flipHorizontal, flipVertical)};
        // clear resets position and limit before put; position(0) afterwards lets GL read from the
        // first float.
        cubeBuffer.clear();
        cubeBuffer.put(quad[0]).position(0);
        textureBuffer.clear();
        textureBuffer.put(quad[1]).position(0);
    }

    /**
     * The swap runs on the GL thread. The old filter is released only if it is a different object;
     * the new one must not be null, since the queued task initializes it and gives it the current
     * output size, which is zero if onSurfaceChanged has not run yet.
     */
    public void setFilter(final FilterSource filter) {
        runOnDraw(() -> {
            FilterSource old = this.filter;
            this.filter = filter;
            if (old != null && old != filter) {
                old.release();
            }
            filter.initialize();
            GLES20.glUseProgram(filter.getProgram());
            filter.onOutputSizeChanged(outputWidth, outputHeight);
        });
    }

    /**
     * Uploads bitmap on the next frame as the image to draw; with recycle it is recycled once
     * uploaded.
     */
    public void setInput(final Bitmap bitmap, final boolean recycle) {
        // A null bitmap is ignored and nothing is queued.
        if (bitmap == null) {
            return;
        }
        runOnDraw(() -> {
            // The upload happens on the GL thread; width and height come from the bitmap in the
            // same task, so the quad always matches the texture just loaded.
            imageTexture = ShaderProgramLinker.loadTexture(bitmap, imageTexture, recycle);
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            // With autoCleanBeforeDraw each new image also triggers a one-shot clear.
            if (autoCleanBeforeDraw) {
                cleanBeforeDrawFlag = true;
            }
            adjustImageScaling();
        });
    }

    /**
     * The texture is deleted on the GL thread and the next frame cleared; later frames pass -1 as
     * input unless a SurfaceTexture exists.
     */
    public void clearImage() {
        runOnDraw(() -> {
            deleteImage();
            cleanBeforeDrawFlag = true;
        });
    }

    /**
     * A second call does nothing, because the id is reset to -1 after deletion.
     */
    private void deleteImage() {
        if (imageTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{imageTexture}, 0);
            imageTexture = -1;
        }
    }

    /**
     * The size of the video frames, which have no bitmap to tell it.
     */
    public void setSize(int width, int height) {
        // Both fields change at once on the caller's thread and only the quad rebuild waits for
        // the GL thread; a later setInput overwrites them with the bitmap's size.
        imageWidth = width;
        imageHeight = height;
        runOnDraw(this::adjustImageScaling);
    }

    /**
     * Like the rotation and flip setters, the field changes now and the buffers only at the next
     * frame.
     */
    public void setScaleType(GPUScaleUtils.ScaleType scaleType) {
        this.scaleType = scaleType;
        runOnDraw(this::adjustImageScaling);
    }

    public void setRotation(Rotation rotation) {
        this.rotation = rotation;
        runOnDraw(this::adjustImageScaling);
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        // Flips are stored first so the setRotation call rebuilds with all three new values in one
        // queued task.
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        setRotation(rotation);
    }

    public void setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
        runOnDraw(this::adjustImageScaling);
    }

    public void setFlipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
        runOnDraw(this::adjustImageScaling);
    }

    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    public boolean isFlipVertical() {
        return flipVertical;
    }

    /**
     * Not queued: the array is read directly at the next clear.
     */
    public void setClearColor(float red, float green, float blue, float alpha) {
        clearColor[0] = red;
        clearColor[1] = green;
        clearColor[2] = blue;
        clearColor[3] = alpha;
    }

    /**
     * With transparent, the filtered image is blended over the clear colour by its alpha.
     */
    public void setTransparent(boolean transparent) {
        // Read every frame; blending is enabled only around the filter's draw.
        this.transparent = transparent;
    }

    /** Clear the surface before every frame. */
    public void setCleanBeforeDraw(boolean cleanBeforeDraw) {
        this.cleanBeforeDraw = cleanBeforeDraw;
    }

    /** Clear the surface before the next frame only. */
    public void setCleanBeforeDrawFlag(boolean cleanBeforeDrawFlag) {
        this.cleanBeforeDrawFlag = cleanBeforeDrawFlag;
    }

    /** Clear the surface before the first frame of each new image. */
    public void setAutoCleanBeforeDraw(boolean autoCleanBeforeDraw) {
        this.autoCleanBeforeDraw = autoCleanBeforeDraw;
    }

    /**
     * Has an effect only if set before onSurfaceCreated runs.
     */
    public void setOnSurfaceTextureListener(OnSurfaceTextureListener listener) {
        this.surfaceTextureListener = listener;
    }

    /**
     * Null until onSurfaceCreated ran with a listener, and null again after release.
     */
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /**
     * Frees the image texture and the SurfaceTexture; the filter stays with its owner.
     */
    public void release() {
        // Deletes GL objects directly, so it needs the GL thread with its context current.
        deleteImage();
        if (surfaceTexture != null) {
            // The SurfaceTexture is released before the texture it streams into is deleted.
            surfaceTexture.release();
            surfaceTexture = null;
            GLES20.glDeleteTextures(1, new int[]{surfaceTextureId}, 0);
            surfaceTextureId = -1;
        }
    }

    /** release, and the filter with it. */
    public void destroy() {
        release();
        if (filter != null) {
            filter.release();
        }
    }
}
