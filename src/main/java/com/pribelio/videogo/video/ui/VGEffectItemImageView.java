/*
 * Shows an effect thumbnail with rounded corners and reports press and release to a
 * FingerActionListener. setImageBitmap, setImageResource and, for drawables that are not already
 * rounded when the radius is positive, setImageDrawable turn their input into a
 * RoundedBitmapDrawable. That drawable is set as the view background rather than as the image.
 * onTouchEvent calls onFingerDown on touch and onFingerUp once per gesture, on release, cancel or
 * a drag past twice the touch slop, with the selected state following. While the view is selected,
 * onDraw outlines it in the accent color.
 */
package com.pribelio.videogo.video.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.pribelio.videogo.R;
import com.videogo.base.util.DisplayUtil;

/**
 * 特效item
 */

public class VGEffectItemImageView extends AppCompatImageView {
    /**
     * True once onFingerUp has been sent for the current gesture, so move, up and cancel report it
     * at most once.
     */
    private boolean moved = false;
    private float downX;
    private float downY;
    /**
     * Distance in pixels a finger may travel before the touch counts as a drag.
     */
    private int touchSlop;

    /**
     * Radius in pixels, used both for rounding the background and for the selection outline.
     */
    private int cornerRadius = 10;
    private FingerActionListener fingerListener;

    public VGEffectItemImageView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public VGEffectItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public VGEffectItemImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Without a context, the static slop is used, which is not scaled for screen density.
        if (context == null) touchSlop = ViewConfiguration.getTouchSlop();
        else touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        if (attrs != null && context != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VGEffectItemImageView);
            // Attribute index 0 is read as a pixel dimension, defaulting to 10 like the field.
            cornerRadius = (int) typedArray.getDimension(0, 10);
            typedArray.recycle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                if (fingerListener != null) {
                    fingerListener.onFingerDown();
                    // Selection is set only when a listener is present, while the up and cancel
                    // paths clear it regardless.
                    setSelected(true);
                }
                Log.e("tag", "action_down");
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX() - downX;
                float moveY = event.getY() - downY;
                // Signed offsets are compared, so only a drag right or down beyond twice the slop
                // counts; with a slop of 24 px, moving 50 px right ends the press, and moving 50
                // px left does not.
                if ((moveX > touchSlop * 2 || moveY > touchSlop * 2) && !moved) {
                    moved = true;
                    if (fingerListener != null) {
                        fingerListener.onFingerUp();
                    }
                    this.setPressed(false);
                    this.setSelected(false);
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release without a prior drag sends onFingerUp and marks the gesture finished.
                if (!moved) {
                    moved = true;
                    if (fingerListener != null) {
                        fingerListener.onFingerUp();
                    }
                    setSelected(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!moved) {
                    moved = true;
                    if (fingerListener != null) {
                        fingerListener.onFingerUp();
                    }
                    setSelected(false);
                }
                break;
        }
        // The event still goes to the image view's own handling, and its result is returned.
        return super.onTouchEvent(event);
    }



    public interface FingerActionListener {
        void onFingerDown();
        void onFingerUp();
    }

    /**
     * 圆角背景
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // The bitmap becomes the rounded background, not the image content.
        RoundedBitmapDrawable mDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        mDrawable.setCornerRadius(cornerRadius);
        setBackground(mDrawable);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // Sizes must be above this threshold, that is positive, before a bitmap is made.
        final int minWH = 0;
        if (drawable != null && !(drawable instanceof RoundedBitmapDrawable) && cornerRadius > minWH) {
            // A drawable with no intrinsic size, such as a color drawable that reports -1, falls
            // back to the view's size; before layout both can be 0, and then nothing is set.
            int dw = drawable.getIntrinsicWidth() > minWH ? drawable.getIntrinsicWidth() : getWidth();
            int dh = drawable.getIntrinsicHeight() > minWH ? drawable.getIntrinsicHeight() : getHeight();
            if (dw > minWH && dh > minWH) {
                drawable.setBounds(0,0,dw,dh);
                Bitmap bitmap = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.draw(canvas);
                RoundedBitmapDrawable mDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                mDrawable.setCornerRadius(cornerRadius);
                setBackground(mDrawable);
            }
        } else {
            // Null drawables, already-rounded drawables, or a radius of 0 take the ordinary image
            // path.
            super.setImageDrawable(drawable);
        }
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        // The resource is drawn at its intrinsic size, with no fallback to the view's size as in
        // setImageDrawable.
        Drawable mDrawable = getContext().getResources().getDrawable(resId);
        mDrawable.setBounds(0,0,mDrawable.getIntrinsicWidth(),mDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mDrawable.draw(canvas);
        RoundedBitmapDrawable bitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        bitmapDrawable.setCornerRadius(cornerRadius);
        setBackground(bitmapDrawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //如果当前的view被选中了
        if (isSelected()) {
            // A new paint is created on every selected draw.
            Paint mPaint = new Paint();
            mPaint.setDither(true);
            mPaint.setAntiAlias(true);
            mPaint.setColor(getResources().getColor(R.color.colorAccent));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(DisplayUtil.dp2px(getContext(), 1));
            // The stroke is inset by half its width so it stays inside the view; a 3 px stroke
            // draws the rounded rectangle from 1.5 to width - 1.5, and the circle's radius is the
            // corner radius less 1.5.
            canvas.drawCircle(getWidth()/2, getHeight()/2, cornerRadius - mPaint.getStrokeWidth()/2, mPaint);
            canvas.drawRoundRect(new RectF(mPaint.getStrokeWidth()/2, mPaint.getStrokeWidth()/2, getWidth() - mPaint.getStrokeWidth()/2, getHeight() - mPaint.getStrokeWidth()/2), cornerRadius, cornerRadius, mPaint);
        }
    }

    /**
     * Besides receiving callbacks, a set listener lets a touch-down mark the view selected.
     */
    public void setFingerAction(FingerActionListener taskBack) {
        this.fingerListener = taskBack;
    }
}
