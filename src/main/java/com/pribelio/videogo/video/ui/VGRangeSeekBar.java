/*
 * Maps values 0..maxValue linearly onto the track between two handle-width margins. It draws the
 * frame strip there, shades the unselected ends, and moves a handle by touch. The handle picked on
 * ACTION_DOWN stays the dragged one until the gesture ends. Every move reports the new range to
 * the listener, and lifting or cancelling reports that the change has finished.
 */
package com.pribelio.videogo.video.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.videogo.base.util.DisplayUtil;

/**
 * Trim range over a clip's frame strip: a left and a right handle in milliseconds of 0..max.
 * Dragging moves the nearer handle; the handles keep at least minGap apart.
 */
public class VGRangeSeekBar extends View {

    public interface RangeChangeListener {
        void onRangeChanged(int left, int right);

        void onRangeChangeFinished();
    }

    /**
     * Required spacing between the handles; moveHandle shrinks it to maxValue for clips shorter
     * than this.
     */
    private static final int MIN_GAP_MS = 1000;

    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect dst = new Rect();
    /**
     * Width of each handle, and also the margin kept free at both ends of the track.
     */
    private final int handleWidth;
    private Bitmap bitmap;
    private int maxValue = 0;
    private int leftValue = 0;
    private int rightValue = 0;
    private int dragging = 0; // 0 none, 1 left, 2 right
    private RangeChangeListener changeListener;

    public VGRangeSeekBar(Context context) {
        this(context, null);
    }

    public VGRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleWidth = DisplayUtil.dp2px(context, 12);
        handlePaint.setColor(Color.WHITE);
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(DisplayUtil.dp2px(context, 2));
    }

    public void setChangeListener(RangeChangeListener listener) {
        this.changeListener = listener;
    }

    /** Sets the clip length and selects all of it. */
    public void setMaxValue(int max) {
        // A negative length becomes 0, which disables touch.
        maxValue = Math.max(0, max);
        leftValue = 0;
        rightValue = maxValue;
        if (changeListener != null) {
            // The listener hears the full range right away, without any touch.
            changeListener.onRangeChanged(leftValue, rightValue);
        }
        invalidate();
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getLeftValue() {
        return leftValue;
    }

    public int getRightValue() {
        return rightValue;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    private float trackWidth() {
        // At least 1, so value conversion never divides by zero, for example before layout when
        // the width is 0.
        return Math.max(1, getWidth() - 2 * handleWidth);
    }

    private float xOf(int value) {
        // For example, width 424 px with 12 px handles gives a 400 px track; with maxValue 10000,
        // value 2500 sits at 12 + 100 = 112.
        return handleWidth + (maxValue == 0 ? 0 : trackWidth() * value / maxValue);
    }

    private int valueAt(float x) {
        // Inverse of xOf, clamped to 0..maxValue, so touches in the margins give 0 or maxValue.
        float v = (x - handleWidth) / trackWidth() * maxValue;
        return (int) Math.max(0, Math.min(maxValue, v));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        if (bitmap != null && !bitmap.isRecycled()) {
            dst.set(handleWidth, 0, getWidth() - handleWidth, h);
            canvas.drawBitmap(bitmap, null, dst, null);
        }
        float l = xOf(leftValue);
        float r = xOf(rightValue);
        canvas.drawRect(handleWidth, 0, l, h, shadePaint);
        canvas.drawRect(r, 0, getWidth() - handleWidth, h, shadePaint);
        canvas.drawRect(new RectF(l, 0, r, h), framePaint);
        // The handles are drawn outside the selection, inside the reserved margins: the left one
        // ends at the left edge and the right one starts at the right edge.
        canvas.drawRect(l - handleWidth, 0, l, h, handlePaint);
        canvas.drawRect(r, 0, r + handleWidth, h, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (maxValue <= 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer handle wins; on a tie the left one is chosen.
                dragging = Math.abs(x - xOf(leftValue)) <= Math.abs(x - xOf(rightValue)) ? 1 : 2;
                moveHandle(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveHandle(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The lift point is applied before the drag ends, so the final position is
                // reported.
                moveHandle(x);
                dragging = 0;
                if (changeListener != null) {
                    changeListener.onRangeChangeFinished();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveHandle(float x) {
        // For example, maxValue 800 gives a gap of 800, which pins the handles to 0 and 800;
        // maxValue 5000 keeps them at least 1000 apart.
        int gap = Math.min(MIN_GAP_MS, maxValue);
        int v = valueAt(x);
        if (dragging == 1) {
            // Pushing the left handle past rightValue - gap stops it there; this drag never moves
            // the right handle.
            leftValue = Math.min(v, rightValue - gap);
        } else if (dragging == 2) {
            rightValue = Math.max(v, leftValue + gap);
        } else {
            // No handle was picked, so nothing changes and nothing is reported.
            return;
        }
        if (changeListener != null) {
            changeListener.onRangeChanged(leftValue, rightValue);
        }
        invalidate();
    }
}
