/*
 * Wraps a sticker with a visibility flag and an integer offset that every canvas-space query adds
 * on top of the sticker's own matrix. The constructor builds that matrix once, so corners, hit
 * tests, drawing and export all use the same transform plus offset. toImage renders through draw,
 * scaled from the view size that StickerController reports to the requested picture size.
 */
package org.ixtarix.lib.sticker.a;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import org.ixtarix.lib.sticker.b.StickerImage;
import org.ixtarix.lib.sticker.base.BaseSticker;
import org.ixtarix.lib.sticker.c.StickerController;

/**
 * One sticker on the canvas: the sticker, whether it shows and an offset added to its
 * matrix. The sticker's matrix starts as the scale, then the centre, then the destination matrix.
 */
public class StickerItem {
    /**
     * No method here reads it.
     */
    public boolean visible = true;
    /**
     * Canvas pixels added after the matrix, alike by corners, contains and draw.
     */
    public int offsetX;
    public int offsetY;
    private final BaseSticker sticker;
    private final StickerController sizes;

    public StickerItem(BaseSticker sticker, Matrix center, Matrix dst, Matrix scale, StickerController sizes) {
        this.sticker = sticker;
        this.sizes = sizes;
        Matrix m = sticker.getMatrix();
        // The matrix's earlier contents are overwritten; postConcat appends, so a point is scaled
        // first, then moved by center, then by dst.
        m.set(scale);
        m.postConcat(center);
        m.postConcat(dst);
    }

    public BaseSticker getSticker() {
        return sticker;
    }

    /** The sticker's four corners (x, y pairs clockwise from its top left) and its centre on the canvas. */
    public float[] corners() {
        float w = sticker.getWidth();
        float h = sticker.getHeight();
        // The fifth pair is the centre, so the array holds 10 floats and the centre is at indices
        // 8 and 9.
        float[] pts = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        sticker.getMatrix().mapPoints(pts);
        for (int i = 0; i < pts.length; i += 2) {
            pts[i] += offsetX;
            pts[i + 1] += offsetY;
        }
        return pts;
    }

    /** Whether the canvas point lies on the sticker. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that can't be inverted, such as one with zero scale, matches no point.
        if (!sticker.getMatrix().invert(inverse)) {
            return false;
        }
        // The offset is taken off before mapping back, undoing corners and draw in reverse order;
        // points on the edges count as inside.
        float[] p = {x - offsetX, y - offsetY};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= sticker.getWidth() && p[1] <= sticker.getHeight();
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(offsetX, offsetY);
        sticker.draw(canvas);
        canvas.restore();
    }

    /**
     * The sticker drawn on a transparent width x height picture, placed as it is on the canvas
     * scaled from the canvas size to that size, with its corners rounded by cornerRadius. Null
     * before the canvas has a size.
     */
    public StickerImage toImage(int width, int height, int cornerRadius) {
        // Without a positive view size the scale below would divide by zero, so no picture is
        // made.
        if (sizes == null || sizes.getViewWidth() <= 0 || sizes.getViewHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The clip is set before the scale, so cornerRadius is in output pixels.
        if (cornerRadius > 0) {
            Path clip = new Path();
            clip.addRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        // A 1080×1920 view into a 540×960 picture scales both axes by 0.5; unequal ratios stretch
        // the sticker.
        canvas.scale(width / (float) sizes.getViewWidth(), height / (float) sizes.getViewHeight());
        draw(canvas);
        return new StickerImage(bitmap);
    }
}
