/*
 * Drives a GLSurfaceView with one VideoRenderer, which is built in the constructor around a
 * default FilterSource and kept for the controller's lifetime. attachToView sets up the view's GL
 * context and render mode and must come before requestRender has any effect. Most methods forward
 * to the renderer, and the variants differ only in whether they also request a frame or clear the
 * current image. The controller keeps its own record of the current filter, scale type and image
 * bitmap.
 */
package org.ixtarix.lib.filter.gpu.video;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

import org.ixtarix.lib.filter.gpu.core.GPUScaleUtils;
import org.ixtarix.lib.filter.gpu.base.FilterSource;
import org.ixtarix.lib.filter.gpu.params.Rotation;

public class VideoRenderController implements GPUViewControl {
    private GLSurfaceView glView;
    private final Context context;
    private final VideoRenderer renderer;

    private GPUScaleUtils.ScaleType scaleType = GPUScaleUtils.ScaleType.CENTER_INSIDE;

    /**
     * The last bitmap given to setImage or setImageWithOutRender; resetImage and setScaleType set
     * it back to null.
     */
    private Bitmap bitmap;
    private FilterSource filter;

    /**
     * Throws IllegalStateException before anything is built when the device lacks OpenGL ES 2.0.
     */
    public VideoRenderController(final Context context) {
        if (!isGles2Supported(context)) {
            throw new IllegalStateException("OpenGL ES 2.0 is not supported on this phone.");
        }

        this.context = context;
        filter = new FilterSource();
        renderer = new VideoRenderer(filter);
    }
    
    /**
     * reqGlEsVersion keeps the major version in its upper 16 bits and the minor in its lower bits,
     * so 0x20000 is version 2.0 and anything newer compares higher.
     */
    private boolean isGles2Supported(final Context context) {
        final ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo =
                activityManager.getDeviceConfigurationInfo();

        return configurationInfo.reqGlEsVersion >= 0x20000;
    }

    /**
     * translucentBackground is unboxed, so it must not be null. When true, the view is placed on
     * top and uses an 8-bit RGBA config with a translucent surface, so undrawn areas show what is
     * behind it.
     */
    public void attachToView(final GLSurfaceView view, Boolean translucentBackground) {
        this.glView = view;
        glView.setEGLContextClientVersion(2);
        if (translucentBackground){
            this.glView.setZOrderOnTop(true); //使上面绘制的为透明
            this.glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0); //the actual surface is translucent
            this.glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        }
        glView.setRenderer(renderer);
        // Render the view only when there is a change in the drawing data
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        glView.requestRender();
    }

    /**
     * The color's alpha is ignored and forced to 1. Example: 0xFF336699 gives 51/255 = 0.2,
     * 102/255 = 0.4 and 153/255 = 0.6.
     */
    public void setBackgroundColor(final int color) {
        renderer.setClearColor(Color.red(color) / 255f,
                Color.green(color) / 255f, Color.blue(color) / 255f, 1f);
    }

    public void setRotation(final Rotation rotation) {
        renderer.setRotation(rotation);
    }

    public void setFlipHorizontal(boolean f) {
        renderer.setFlipHorizontal(f);
    }

    public void setFlipVertical(boolean f) {
        renderer.setFlipVertical(f);
    }

    public boolean isFlipHorizontal() {
        return renderer.isFlipHorizontal();
    }

    public boolean isFlipVertical() {
        return renderer.isFlipVertical();
    }

    /**
     * Does nothing until attachToView has set glView.
     */
    public void requestRender() {
        if (glView != null) {
            glView.requestRender();
        }
    }

    public void setFilter(final FilterSource filter) {
        this.filter = filter;
        renderer.setFilter(this.filter);
        requestRender();
    }

    /**
     * Installs the filter without requesting a frame, so it appears on the next render.
     */
    public void setFilterWithoutRender(final FilterSource filter) {
        this.filter = filter;
        renderer.setFilter(this.filter);

    }

    /**
     * Also drops the current image, so a new image must be set before anything is shown at the new
     * scale; setScaleTypeWithoutDeleteImage keeps it.
     */
    public void setScaleType(GPUScaleUtils.ScaleType scaleType) {
        this.scaleType = scaleType;
        renderer.setScaleType(scaleType);
        renderer.clearImage();
        bitmap = null;
        requestRender();
    }

    public void setScaleTypeWithoutDeleteImage(GPUScaleUtils.ScaleType scaleType) {
        this.scaleType = scaleType;
        renderer.setScaleType(scaleType);
        requestRender();
    }

    public void setScaleTypeWithoutRender(GPUScaleUtils.ScaleType scaleType) {
        this.scaleType = scaleType;
        renderer.setScaleType(scaleType);
    }

    /**
     * Clears the renderer's image and the bitmap record, then redraws.
     */
    public void resetImage() {
        renderer.clearImage();
        bitmap = null;
        requestRender();
    }

    public void setImage(final Bitmap bitmap) {
        updateImage(bitmap, false);
        this.bitmap = bitmap;
    }

    public void setImageWithOutRender(final Bitmap bitmap) {
        renderer.setInput(bitmap, false);
        this.bitmap = bitmap;
    }

    /**
     * invalidate is passed to the renderer's setInput; setImage passes false.
     */
    private void updateImage(final Bitmap bitmap, final boolean invalidate) {
        renderer.setInput(bitmap, invalidate);
        requestRender();
    }

    public void setOnSurfaceTextureListener(final VideoRenderer.OnSurfaceTextureListener onSurfaceTextureListener) {
        if (renderer != null) {
            renderer.setOnSurfaceTextureListener(onSurfaceTextureListener);
        }
    }

    public SurfaceTexture getSurfaceTexture() {
        if (renderer != null) {
            return renderer.getSurfaceTexture();
        }
        return null;
    }

    public void setSize(int width, int height) {
        if (renderer != null) {
            renderer.setSize(width, height);
        }
    }

    public void releaseRenderer() {
        if (renderer != null) {
            renderer.release();
        }
    }

    public void setCleanBeforeDrawFlag(boolean cleanBeforeDrawFlag) {
        if (renderer != null) {
            renderer.setCleanBeforeDrawFlag(cleanBeforeDrawFlag);
        }
    }

    public void setCleanBeforeDraw(boolean cleanBeforeDraw) {
        if (renderer != null) {
            renderer.setCleanBeforeDraw(cleanBeforeDraw);
        }
    }

    public void setAutoCleanBeforeDraw(boolean clean) {
        if (renderer != null) {
            renderer.setAutoCleanBeforeDraw(clean);
        }
    }

    public void destroyRenderer() {
        if (renderer != null) {
            renderer.destroy();
        }
    }
}
