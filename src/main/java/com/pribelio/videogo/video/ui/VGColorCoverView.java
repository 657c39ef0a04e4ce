/*
 * Draws translucent colored bands across its width, each spanning from a start ratio to an end
 * ratio of the view width and the full height. Callers add ColorCover objects and then set or
 * change their ratios, and onDraw reads the live list each time. undo moves the last cover onto a
 * separate list, addCover empties that list, and clear empties both.
 */
package com.pribelio.videogo.video.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 颜色遮罩，在对应区间绘制一个颜色的遮盖
 */

public class VGColorCoverView extends View {
    private Paint paint;
    private Rect rect;
    private List<ColorCover> covers = new ArrayList<>();
    private List<ColorCover> undoneCovers = new ArrayList<>();
    /**
     * Filled by onSizeChanged and by a posted read of the measured size; onDraw scales every ratio
     * by these.
     */
    private int viewWidth, viewHeight;

    public VGColorCoverView(Context context) {
        super(context);
        initView(context);
    }

    public VGColorCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        invalidate();
    }

    public VGColorCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        post(new Runnable() {
            @Override
            public void run() {
                viewWidth = getMeasuredWidth();
                viewHeight = getMeasuredHeight();
            }
        });

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setDither(true);
        paint.setAntiAlias(true);
        rect = new Rect();
    }

    public static class ColorCover {
        /**
         * Fractions of the view width from 0 to 1; both start at 0, so a new cover draws with zero
         * width until they are set.
         */
        public float startRatio;
        public float endRatio;
        int color;

        public ColorCover(int color) {
            this.color = color;
        }
    }

    /**
     * Adding does not invalidate, so the cover appears on the next draw, by which time its ratios
     * may have been set.
     */
    public void addCover(ColorCover cover) {
        undoneCovers.clear();
        covers.add(cover);
    }

    /**
     * Returns the list itself, so changes made through it show on the next draw.
     */
    public List<ColorCover> getCovers() {
        return covers;
    }

    public ColorCover getLastCover() {
        if (covers == null || covers.size() == 0) return null;
        return covers.get(covers.size() - 1);
    }

    /**
     * The removed cover is kept in undoneCovers; with no covers nothing moves, but the view still
     * redraws.
     */
    public void undo() {
        if (covers != null) {
            int coverSize = covers.size();
            if (coverSize > 0) {
                ColorCover lastCover = covers.remove(coverSize - 1);
                undoneCovers.add(lastCover);
            }
        }
        invalidate();
    }

    public void clear() {
        if (covers != null) {
            covers.clear();
        }
        undoneCovers.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (ColorCover cover : covers) {
            if (cover != null) {
                paint.setColor(cover.color);
                // Alpha is set after the color, so every band is drawn at 170 of 255 whatever
                // alpha the color carried.
                paint.setAlpha(170);
                // The clamped values are written back into the cover, so it stays in range for
                // later use.
                if (cover.startRatio < 0) cover.startRatio = 0;
                if (cover.endRatio > 1) cover.endRatio = 1;
                // A band whose start lies past its end is skipped rather than drawn reversed.
                if (cover.startRatio > cover.endRatio) continue;
                rect.left = (int) (cover.startRatio * viewWidth);
                // An end of 1 snaps to the exact width so rounding cannot leave a gap at the right
                // edge; with width 400, start 0.25 and end 0.5 give a band from 100 to 200.
                if (cover.endRatio == 1) {
                    rect.right = viewWidth;
                } else {
                    rect.right = (int) (cover.endRatio * viewWidth);
                }
                rect.top = 0;
                rect.bottom = viewHeight;
                canvas.drawRect(rect, paint);
            }
        }
    }
}
