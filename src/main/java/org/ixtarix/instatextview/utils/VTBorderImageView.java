/*
 * Draws a white frame over the image while the view is selected.
 */
package org.ixtarix.instatextview.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * A swatch that shows a white frame while it is selected.
 */
public class VTBorderImageView extends ImageView {
    private final Paint borderPaint = new Paint();

    public VTBorderImageView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(4f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            // Inset by 2, half of the 4px stroke, because the stroke is centred on the rectangle's
            // edges and would otherwise be half clipped.
            canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, borderPaint);
        }
    }
}
