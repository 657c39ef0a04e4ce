/*
 * Draws a full grey ring with an arc over it that starts at the top and sweeps progress times 3.6
 * degrees. setProgress clamps the value and asks for a redraw.
 */
package com.videogo.musiclibrary.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the download progress, 0 to 100.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(int progress) {
        // Clamped so the arc never passes a full circle or runs backwards; 150 becomes 100 (360
        // degrees) and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is an eighth of the smaller side, and the oval is inset by one stroke so the
        // ring stays inside the view.
        float stroke = Math.min(getWidth(), getHeight()) / 8f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(0xFF, 0x40, 0x81));
        // -90 starts the arc at the top, and a positive sweep runs clockwise.
        canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
    }
}
