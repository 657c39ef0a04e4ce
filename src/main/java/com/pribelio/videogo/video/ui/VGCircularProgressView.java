/*
 * Draws a round progress button as an image drawable: a filled inner disc, an outer ring and an
 * arc whose sweep is process out of total. The inner ProgressDrawable reads the view's fields at
 * every draw, so the setters only store a value and invalidate. setVideo switches the disc and arc
 * to the highlight color and the ring to the video track color. onMeasure keeps the view square,
 * which the drawing relies on.
 */
package com.pribelio.videogo.video.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.videogo.base.util.DisplayUtil;

public class VGCircularProgressView extends AppCompatImageView {
    /**
     * Holds 4 in dp until init converts it to pixels; from then on it is always pixels.
     */
    private int strokeWidth = 4;
    private Paint paint;
    private int process = 0;
    private boolean video = false;
    private Drawable drawable;
    /**
     * The value of process at which the arc becomes a full circle.
     */
    private int total = 100;
    private int backgroundColor = 0xFF151515;
    private int trackColor = 0xFFE723FE;
    private int videoTrackColor = 0xFFBEBEBE;
    private int highlightColor = 0xFFFF0000;
    /**
     * -90 degrees puts the arc's start at the top, and positive sweeps run clockwise.
     */
    private int startAngle = -90;
    /**
     * Built on the first draw from the width at that time and kept afterwards.
     */
    private RectF arcBounds;

    public VGCircularProgressView(Context context) {
        this(context, null);
    }

    public VGCircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VGCircularProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        strokeWidth = DisplayUtil.dp2px(getContext(), strokeWidth);
        paint = new Paint();
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);
        drawable = new ProgressDrawable();
        setImageDrawable(drawable);
    }

    private class ProgressDrawable extends Drawable {

        @Override
        public void draw(Canvas canvas) {
            // Only the width is used for the center and radii, which works because onMeasure makes
            // height equal width.
            int w = getWidth();
            // s is half the stroke plus one pixel, so the ring's stroke stays inside the bounds;
            // an 8 px stroke gives s = 5, a ring radius of w/2 - 5 and a disc radius of w/2 - 20,
            // leaving a gap between disc and ring.
            int s = strokeWidth / 2 + 1;
            if (arcBounds == null) arcBounds = new RectF(s, s, w - s, w - s);
            paint.setStyle(Paint.Style.FILL);
            if (video) {
                paint.setColor(highlightColor);
            } else {
                paint.setColor(backgroundColor);
            }
            canvas.drawCircle(w / 2, w / 2, w / 2 - s * 4, paint);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            if (video) {
                paint.setColor(videoTrackColor);
            } else {
                paint.setColor(backgroundColor);
            }
            canvas.drawCircle(w / 2, w / 2, w / 2 - s, paint);
            if (video) {
                paint.setColor(highlightColor);
            } else {
                paint.setColor(trackColor);
            }
            // Sweep is process * 360 / total; process 25 with total 100 gives 90 degrees, running
            // from the top round to the right side.
            canvas.drawArc(arcBounds, startAngle, (float) (process * 360) / total, false, paint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSPARENT;
        }
    }

    public void setTotal(int total) {
        this.total = total;
        drawable.invalidateSelf();
    }

    /**
     * The invalidation is posted to the view's message queue, so the redraw happens later on the
     * UI thread rather than at once.
     */
    public void setVideo(boolean video) {
        this.video = video;
        post(new Runnable() {
            @Override
            public void run() {
                drawable.invalidateSelf();
            }
        });
    }

    public void setProcess(int process) {
        this.process = process;
        post(new Runnable() {
            @Override
            public void run() {
                drawable.invalidateSelf();
            }
        });
    }

    public int getProcess() {
        return process;
    }


    /**
     * The stroke is given in dp and stored in pixels, the same as the initial value.
     */
    public void setStroke(float stroke) {
        strokeWidth = DisplayUtil.dp2px(getContext(), stroke);
        paint.setStrokeWidth(strokeWidth);
        drawable.invalidateSelf();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a wrap_content width the height spec is used for both sides, otherwise the width
        // spec is, so the measured view is square either way.
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
