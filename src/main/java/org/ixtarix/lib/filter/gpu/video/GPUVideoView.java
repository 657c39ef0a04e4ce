/*
 * A GLSurfaceView that shows frames through a VideoRenderController and forwards nearly every
 * setting (rotation, flips, scale type, image, filter, surface texture, clearing and teardown) to
 * it. The controller is created and attached in each constructor, so every forwarding method can
 * rely on it. When a ratio is set, the view constrains its measured size to that width-to-height
 * ratio. Touches are turned into coordinates centered on the view and passed to an optional finger
 * listener. Replacing a filter recycles the bitmaps held by the old one, except through the
 * NotRecycle variants.
 */
package org.ixtarix.lib.filter.gpu.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.List;

import org.ixtarix.lib.filter.gpu.core.GPUScaleUtils;
import org.ixtarix.lib.filter.gpu.base.FilterGroup;
import org.ixtarix.lib.filter.gpu.base.FilterSource;
import org.ixtarix.lib.filter.gpu.base.GPUBitmapFilter;
import org.ixtarix.lib.filter.gpu.params.Rotation;

public class GPUVideoView extends GLSurfaceView implements GPUViewControl {
    private FilterSource filter;
    public VideoRenderController renderer;
    /**
     * Width divided by height used by onMeasure; 0 leaves sizing entirely to the parent's measure
     * specs.
     */
    private float ratio = 0f;
    private OnFingerListener clickListener;
    private float lastX;
    private float lastY;
    /**
     * Wall-clock time of the last move delivered to the listener, used to space move callbacks
     * more than 50 ms apart.
     */
    private long lastMoveTime;
    /**
     * Starts false, so no listener callback fires and touches go to the default GLSurfaceView
     * handling until it is true.
     */
    private boolean fingerEnabled = false;
    public GPUVideoView(final Context context) {
        super(context);
        initRenderer();
    }

    public GPUVideoView(final Context context, final AttributeSet attrs) {
        super(context, attrs); 
        initRenderer();
    }

    /**
     * Attaches with an opaque background, so the renderer draws on demand, and starts in
     * CENTER_INSIDE, the same scale type the controller itself defaults to.
     */
    private void initRenderer() {
        renderer = new VideoRenderController(getContext());
        renderer.attachToView(this, false);
        renderer.setScaleType(GPUScaleUtils.ScaleType.CENTER_INSIDE);
    }

    @Override
    public void setBackgroundColor(final int color) {
        renderer.setBackgroundColor(color);
    }

    public void setRotate(final Rotation rotate) {
        renderer.setRotation(rotate);
    }

    public void setFlipHorizontally(boolean f) {
        renderer.setFlipHorizontal(f);
    }

    public void setFlipVertically(boolean f) {
        renderer.setFlipVertical(f);
    }

    public boolean getFlipHorizontally() {
        return renderer.isFlipHorizontal();
    }

    public boolean getFlipVertically() {
        return renderer.isFlipVertical();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio == 0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int newWidth;
            int newHeight;
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            // Fits the largest box of the ratio inside both sizes. Example: ratio 1.5 with 900 by
            // 1000 gives 900/1.5 = 600 < 1000, so 900 by 600; with 1800 by 1000, 1200 is not below
            // 1000, so height 1000 and width 1500.
            if (widthSize / ratio < heightSize) {
                newWidth = widthSize;
                newHeight = Math.round(widthSize / ratio);
            } else {
                newHeight = heightSize;
                newWidth = Math.round(heightSize * ratio);
            }

            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
        }
    }

    public void setOnFingerClickListener(OnFingerListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: on a 1080 by 1920 view a touch at (810, 480) becomes ((810 - 540) / 540, (960 -
        // 480) / 960) = (0.5, 0.5).
        float x = event.getX();
        float y = event.getY();
        int height = getHeight()/2;
        int width = getWidth()/2;
        // Normalize touch position to [-1, 1] with y pointing up
        x = (x - width)/width;
        y = (height - y)/height;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (fingerEnabled&&clickListener != null) {
                    clickListener.onFingerDown(x, y);
                    // The down position becomes the "previous" point passed with the first move.
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                long curTime = System.currentTimeMillis();
                // Moves are delivered only inside the normalized bounds and at most once per 50
                // ms; dropped moves leave lastX and lastY unchanged, so the next delivered move
                // reports the full distance since the last delivered one.
                if (fingerEnabled&&clickListener != null && x >= -1 && y >= -1 && x <= 1 && y < 1 && curTime - lastMoveTime > 50L) {
                    clickListener.onFingerMove(x, y, lastX, lastY);
                    lastX = x;
                    lastY = y;
                    lastMoveTime = curTime;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (fingerEnabled&&clickListener != null) {
                    clickListener.onFingerUp();
                }
                break;
        }
        // With finger handling on, every event is consumed, including ones the switch ignores.
        return fingerEnabled ? true : super.onTouchEvent(event);
    }

    /**
     * requestLayout makes onMeasure apply the new ratio, and the current image is cleared so it is
     * laid out again at the new size.
     */
    public void setRatio(final float ratio) {
        this.ratio = ratio;
        requestLayout();

        renderer.resetImage();
    }

    /**
     * The old filter's bitmaps are recycled before the new one is installed, so passing the filter
     * that is already set recycles its own bitmaps.
     */
    public void setFilter(final FilterSource filter) {
        if (this.filter != null) {
            detachFilter();
        }
        this.filter = filter;
        renderer.setFilter(filter);
        requestRender();
    }

    /**
     * Same replacement and recycling as setFilter, but no frame is requested; the change shows on
     * the next render.
     */
    public void setFilterWithOutRender(final FilterSource filter) {
        if (this.filter != null) {
            detachFilter();
        }
        this.filter = filter;
        renderer.setFilterWithoutRender(filter);
    }

    /**
     * Only direct members of a FilterGroup are passed to recycleFilter, and recycleFilter acts
     * only on GPUBitmapFilter, so a nested group's bitmaps are left alone.
     */
    private void detachFilter() {
        if (this.filter instanceof FilterGroup) {
            FilterGroup fg = (FilterGroup) this.filter;
            List<FilterSource> fs = fg.getFilters();
            for (FilterSource f : fs) {
                recycleFilter(f);
            }
        } else {
            recycleFilter(this.filter);
        }
    }

    /**
     * Keeps the previous filter's bitmaps, for callers that still use them or are setting the same
     * filter again.
     */
    public void setFilterNotRecycle(final FilterSource filter) {
        this.filter = filter;
        renderer.setFilter(filter);
        requestRender();
    }

    public void setFilterNotRecycleNotRender(final FilterSource filter) {
        this.filter = filter;
        renderer.setFilterWithoutRender(filter);
    }

    /**
     * Does nothing for null, for non-bitmap filters, or when the bitmap is already recycled, so
     * repeated calls are harmless.
     */
    public void recycleFilter(FilterSource f) {
        if (f instanceof GPUBitmapFilter) {
            Bitmap b = ((GPUBitmapFilter) f).getBitmap();
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
    }

    public FilterSource getFilter() {
        return this.filter;
    }

    public void setUpSurfaceTexture(final VideoRenderer.OnSurfaceTextureListener onSurfaceTextureListener) {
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

    public void setScaleType(GPUScaleUtils.ScaleType scaleType) {
        if (renderer != null) {
            renderer.setScaleType(scaleType);
        }
    }

    public void setScaleTypeWithoutDeleteImage(GPUScaleUtils.ScaleType scaleType) {
        if (renderer != null) {
            renderer.setScaleTypeWithoutDeleteImage(scaleType);
        }
    }

    public void clearImage() {
        if (renderer != null) {
            renderer.resetImage();
        }
    }

    public GPUViewControl getSelf() {
        return null;
    }

    public void setScaleTypeWithoutRender(GPUScaleUtils.ScaleType scaleType) {
        if (renderer != null) {
            renderer.setScaleTypeWithoutRender(scaleType);
        }
    }

    public void setSize(int width, int height) {
        if (renderer != null) {
            renderer.setSize(width, height);
        }
    }

    public void getOther() {}

    public void releaseImage() {
        if (renderer != null) {
            renderer.releaseRenderer();
        }
    }

    public void setCleanBeforeDrawFlag(boolean cleanBeforeDrawFlag) {
        if (renderer != null) {
            renderer.setCleanBeforeDrawFlag(cleanBeforeDrawFlag);
        }
    }

    public void setImage(Bitmap bitmap) {
        if (renderer != null) {
            renderer.setImage(bitmap);
        }
    }

    public void setImageWithOutRender(Bitmap bitmap) {
        if (renderer != null) {
            renderer.setImageWithOutRender(bitmap);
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
            renderer.destroyRenderer();
        }
    }

    /**
     * Receives positions in the normalized space from onTouchEvent, where x grows to the right and
     * y grows upward.
     */
    public interface OnFingerListener {
        void onFingerDown(float x, float y);

        void onFingerMove(float x, float y, float lastX, float lastY);

        void onFingerUp();
    }
}
