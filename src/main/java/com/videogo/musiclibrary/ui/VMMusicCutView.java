/*
 * Splits its width into a square play button on the left, as wide as the view is high, and a bar
 * that maps 0..duration ms to x. A touch on the button only reports a click. A touch on the bar
 * picks the nearer thumb, drags it while keeping at least MIN_RANGE between start and end, and
 * reports the range on release. setMusicDuration and reset restore the full range, and the owner
 * sets the button sign after each click.
 */
package com.videogo.musiclibrary.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * A play button and a bar over the music's length with two thumbs, start and end. Dragging a
 * thumb and letting go reports the new range in ms.
 */
public class VMMusicCutView extends View {

    /**
     * Called from touch handling on the UI thread; the range is reported only when a drag ends.
     */
    public interface OnMusicCutViewListener {
        /** @param pos the start in ms, @param seek the end in ms, @param left whether the start moved */
        void onMusicCutViewSeekBarChanged(int pos, int seek, boolean left);

        void onMusicCutViewPlayBtnClick();
    }

    /** The shortest range the thumbs leave, in ms. */
    private static final int MIN_RANGE = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private OnMusicCutViewListener listener;
    private Bitmap thumb;
    private int duration;
    private int start;
    private int end;
    /** True shows the play sign (paused), false the pause sign. */
    private boolean playBtnState = true;
    /** The thumb being dragged: TRUE the start, FALSE the end, null none. */
    private Boolean dragLeft;

    public VMMusicCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sets the time labels to 11 scaled by the screen density.
        paint.setTextSize(getResources().getDisplayMetrics().density * 11);
    }

    public void setOnMusicCutViewListener(OnMusicCutViewListener listener) {
        this.listener = listener;
    }

    /**
     * With a bitmap, each thumb is drawn as that image scaled into the thumb circle's box; without
     * one, as a filled circle.
     */
    public void setCutViewBitmap(Bitmap bitmap) {
        thumb = bitmap;
        invalidate();
    }

    public void setMusicDuration(int duration) {
        // Also resets the range, so an end from an earlier duration is not kept.
        this.duration = duration;
        reset();
    }

    public void setPlayBtnState(boolean state) {
        playBtnState = state;
        invalidate();
    }

    /** The whole music selected again. */
    public void reset() {
        start = 0;
        end = duration;
        invalidate();
    }

    private float thumbRadius() {
        // A quarter of the height, so a thumb spans half the view's height.
        return getHeight() / 4f;
    }

    private float barLeft() {
        // The bar starts after the square button plus one radius, so the start thumb fits beside
        // the button.
        return getHeight() + thumbRadius();
    }

    private float barRight() {
        return getWidth() - thumbRadius();
    }

    float xForTime(int ms) {
        // Linear map: with height 40 and width 340, barLeft is 50 and barRight is 330, so 15000 of
        // 30000 ms lands at x 190. A non-positive duration puts every time at barLeft instead of
        // dividing by zero.
        return duration <= 0 ? barLeft() : barLeft() + (barRight() - barLeft()) * ms / duration;
    }

    private int timeForX(float x) {
        // Clamped to the bar, so touches past either end give 0 or duration.
        float fraction = Math.max(0, Math.min(1, (x - barLeft()) / (barRight() - barLeft())));
        return Math.round(fraction * duration);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touches inside the button square only click and never start a drag.
                if (x < getHeight()) {
                    if (listener != null) {
                        listener.onMusicCutViewPlayBtnClick();
                    }
                } else if (duration > MIN_RANGE) {
                    // Music of MIN_RANGE or shorter cannot be cut, so no thumb is picked. When
                    // both thumbs are equally near, the start thumb wins.
                    dragLeft = Math.abs(x - xForTime(start)) <= Math.abs(x - xForTime(end));
                }
                // DOWN is consumed so that the MOVE and UP events of the gesture follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                // moveThumb returns at once when no thumb was picked.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
                if (dragLeft != null) {
                    // The release point is applied before reporting, so the listener sees the
                    // final range.
                    moveThumb(x);
                    if (listener != null) {
                        listener.onMusicCutViewSeekBarChanged(start, end, dragLeft);
                    }
                    dragLeft = null;
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag leaves the thumb where it was moved but reports nothing.
                dragLeft = null;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveThumb(float x) {
        if (dragLeft == null) {
            return;
        }
        int ms = timeForX(x);
        if (dragLeft) {
            // start stays at least MIN_RANGE before end; with end 5000, a touch at 4500 gives
            // start 4000.
            start = Math.min(ms, end - MIN_RANGE);
        } else {
            // end stays at least MIN_RANGE after start; with start 2000, a touch at 2500 gives end
            // 3000.
            end = Math.max(ms, start + MIN_RANGE);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float mid = h / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        path.reset();
        // A triangle means paused and two bars mean playing. All sizes are fractions of h, so the
        // sign scales with the square.
        if (playBtnState) {
            path.moveTo(h * 0.3f, h * 0.25f);
            path.lineTo(h * 0.75f, mid);
            path.lineTo(h * 0.3f, h * 0.75f);
            path.close();
        } else {
            path.addRect(h * 0.3f, h * 0.25f, h * 0.45f, h * 0.75f, Path.Direction.CW);
            path.addRect(h * 0.55f, h * 0.25f, h * 0.7f, h * 0.75f, Path.Direction.CW);
        }
        canvas.drawPath(path, paint);

        paint.setStrokeWidth(h / 12);
        paint.setColor(Color.LTGRAY);
        // A grey full-length bar is drawn first, then the selected segment over it.
        canvas.drawLine(barLeft(), mid, barRight(), mid, paint);
        float left = xForTime(start);
        float right = xForTime(end);
        paint.setColor(Color.rgb(0xFF, 0x40, 0x81));
        canvas.drawLine(left, mid, right, mid, paint);
        float r = thumbRadius();
        for (float x : new float[]{left, right}) {
            if (thumb != null) {
                canvas.drawBitmap(thumb, null, new RectF(x - r, mid - r, x + r, mid + r), paint);
            } else {
                canvas.drawCircle(x, mid, r, paint);
            }
        }
        paint.setColor(Color.DKGRAY);
        // The start label is aligned at the bar's left edge, and the end label is right-aligned to
        // the bar's right edge.
        canvas.drawText(format(start), barLeft(), h - 2, paint);
        String endText = format(end);
        canvas.drawText(endText, barRight() - paint.measureText(endText), h - 2, paint);
    }

    private static String format(int ms) {
        // Whole seconds are truncated, so 75999 ms shows 01:15. Minutes do not wrap into hours:
        // 3600000 shows 60:00.
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
