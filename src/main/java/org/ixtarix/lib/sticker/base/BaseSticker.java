/*
 * Holds one sticker's bitmap, its placement matrix, alpha and lock flag, and draws the bitmap
 * through that matrix. Callers move, scale or rotate the sticker by changing the returned matrix
 * in place, and release() ends the bitmap's life.
 */
package org.ixtarix.lib.sticker.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A picture on the sticker canvas: its bitmap drawn through its matrix with its alpha. The canvas
 * gives it its id when it is added.
 */
public class BaseSticker {
    public int id;
    /**
     * A new Matrix is the identity, so a fresh sticker draws at the canvas origin at its own size
     * until the matrix is changed.
     */
    protected Matrix matrix = new Matrix();
    protected int alpha = 255;
    /** The number the creator hands in (StickerController hands in the canvas width). */
    protected int position;
    private Bitmap bitmap;
    private boolean lockable = true;
    private boolean locked = false;

    public BaseSticker(int position) {
        this.position = position;
    }

    public void draw(Canvas canvas) {
        // A missing or recycled bitmap is skipped rather than drawn, so draw does nothing after
        // release().
        if (bitmap != null && !bitmap.isRecycled()) {
            Paint paint = new Paint();
            paint.setAlpha(alpha);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        // Reports 0 when there is no bitmap, so a released sticker measures as an empty size.
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    public int getHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }

    /** The transform from the sticker's own pixels to the canvas; moving and scaling change it. */
    public Matrix getMatrix() {
        return matrix;
    }

    public boolean isLockable() {
        return lockable;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** A locked sticker is not moved. */
    public boolean isLocked() {
        return locked;
    }

    public void release() {
        // The bitmap is recycled, not just dropped, so a bitmap handed to setBitmap must not be
        // used elsewhere once release() has run.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
