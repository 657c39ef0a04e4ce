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
 * One sticker on the canvas: the sticker, whether it shows (d) and an offset (b, c) added to its
 * matrix. The sticker's matrix starts as the scale, then the centre, then the destination matrix.
 */
public class StickerItem {
    public boolean d = true;
    public int b;
    public int c;
    private final BaseSticker sticker;
    private final StickerController sizes;

    public StickerItem(BaseSticker sticker, Matrix center, Matrix dst, Matrix scale, StickerController sizes) {
        this.sticker = sticker;
        this.sizes = sizes;
        Matrix m = sticker.getMatrix();
        m.set(scale);
        m.postConcat(center);
        m.postConcat(dst);
    }

    public BaseSticker a() {
        return sticker;
    }

    /** The sticker's four corners (x, y pairs clockwise from its top left) and its centre on the canvas. */
    public float[] corners() {
        float w = sticker.getWidth();
        float h = sticker.getHeight();
        float[] pts = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        sticker.getMatrix().mapPoints(pts);
        for (int i = 0; i < pts.length; i += 2) {
            pts[i] += b;
            pts[i + 1] += c;
        }
        return pts;
    }

    /** Whether the canvas point lies on the sticker. */
    public boolean a(float x, float y) {
        Matrix inverse = new Matrix();
        if (!sticker.getMatrix().invert(inverse)) {
            return false;
        }
        float[] p = {x - b, y - c};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= sticker.getWidth() && p[1] <= sticker.getHeight();
    }

    public void a(Canvas canvas) {
        canvas.save();
        canvas.translate(b, c);
        sticker.draw(canvas);
        canvas.restore();
    }

    /**
     * The sticker drawn on a transparent width x height picture, placed as it is on the canvas
     * scaled from the canvas size to that size, with its corners rounded by cornerRadius. Null
     * before the canvas has a size.
     */
    public StickerImage a(int width, int height, int cornerRadius) {
        if (sizes == null || sizes.a() <= 0 || sizes.b() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (cornerRadius > 0) {
            Path clip = new Path();
            clip.addRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        canvas.scale(width / (float) sizes.a(), height / (float) sizes.b());
        a(canvas);
        return new StickerImage(bitmap);
    }
}
