/*
 * Draws three bars, centred vertically, whose heights follow a sine of the uptime clock. While
 * visible, the view schedules its own redraw about every 100 ms. Showing it both displays and
 * drives the animation, and hiding it stops the loop.
 */
package com.videogo.musiclibrary.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three bars rising and falling while music plays, at the left of its space.
 */
public class MusicPlayAnimationView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MusicPlayAnimationView(Context context) {
        this(context, null);
    }

    public MusicPlayAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0xFF, 0x40, 0x81));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bars fill 60% of the height, centred. Each bar is a fifth of that height wide, and
        // bars start 1.6 widths apart.
        float height = getHeight() * 0.6f;
        float barWidth = height / 5;
        double phase = SystemClock.uptimeMillis() / 150.0;
        for (int i = 0; i < 3; i++) {
            // Heights swing between 30% and 100% of that area, and the 1.3 offset keeps the bars
            // out of step; at phase 0, bar 0 is at 0.3 of the height.
            float barHeight = height * (0.3f + 0.7f * (float) Math.abs(Math.sin(phase + i * 1.3)));
            float left = i * barWidth * 1.6f;
            canvas.drawRect(left, (getHeight() + height) / 2 - barHeight, left + barWidth, (getHeight() + height) / 2, paint);
        }
        // Only a visible view schedules the next frame, so hiding it ends the redraw loop.
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(100);
        }
    }
}
