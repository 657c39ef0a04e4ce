/*
 * Draws a circular progress indicator: a white ring outline plus a translucent pie slice that
 * starts at 12 o'clock and sweeps clockwise in proportion to progress. Nothing is drawn once
 * progress exceeds 99.
 */
package com.videogo.xlbsticker.onlinestore.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.videogo.base.util.DisplayUtil;

public class VSDownloadView extends View {

	private Paint paint;

	private int progress = 0;
	
	private int margin;

	public VSDownloadView(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);

		margin = DisplayUtil.dp2px(getContext(), 10.0F);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// At 100 the view draws nothing, so the indicator disappears on completion.
		if (progress > 99) return;

		// Border
		paint.setStyle(Style.STROKE);
		paint.setAlpha(255);
		paint.setStrokeWidth(DisplayUtil.dp2px(getContext(), 2.0F));
		// The oval uses a fixed 5 dp to 70 dp box, not the view's measured size.
		RectF rect = new RectF(
				DisplayUtil.dp2px(getContext(), 5.0F),
				DisplayUtil.dp2px(getContext(), 5.0F),
				DisplayUtil.dp2px(getContext(), 70.0F),
				DisplayUtil.dp2px(getContext(), 70.0F));
		canvas.drawOval(rect, paint);

		// Inner
		int p = progress * 360 / 100;
		// The sweep scales progress to degrees, so 25 gives 90. A start angle of -90 places the
		// slice at the top.
		paint.setStyle(Style.FILL);
    paint.setAlpha(150);
    canvas.drawArc(rect, -90, p, true, paint);
	}

	/**
	 * Does not invalidate; the caller must trigger the redraw.
	 */
	public void reset() {
		progress = 0;
	}
	
}
