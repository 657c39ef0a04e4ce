/*
 * Covers the corners of its image with a solid color so the picture looks rounded. After the image
 * is drawn, onDraw paints a view-sized bitmap in cornerColor and clears a rounded rectangle out of
 * it. It then draws that bitmap on top, leaving color only outside the rounded corners.
 */
package com.pribelio.videogo.video.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.pribelio.videogo.R;

/**
 * view圆角
 */

public class VGCornerImageView extends AppCompatImageView {
	private int cornerColor;
	private int cornerRadius;
	private Paint paint = new Paint();

	public VGCornerImageView(Context context) {
		super(context);
		readAttributes(context, null);
	}

	public VGCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		// Styleable index 0 is the radius and index 1 the color, both defaulting to 0; a color of
		// 0 makes the corners transparent.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VGCornerImageView);
		cornerColor = ta.getColor(1, 0);
		cornerRadius = (int) ta.getDimension(0, 0);
		ta.recycle();
		paint.setColor(cornerColor);
		paint.setDither(true);
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Any exception, such as creating a bitmap while the view still has zero size, skips the
		// overlay for that frame.
		try {
			Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			c.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint);
			paint.setColor(0);
			// DST_IN keeps existing pixels only where the new shape has alpha, so painting with
			// color 0 wipes the inside of the rounded rectangle and leaves the corners untouched.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			c.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, paint);
			c.setBitmap(null);
			// The paint is restored so the next draw starts again with the corner color and no
			// transfer mode.
			paint.setColor(cornerColor);
			paint.setXfermode(null);
			canvas.drawBitmap(b, 0, 0, null);
			b.recycle();
		} catch (Exception e) {
		}
	}
}
