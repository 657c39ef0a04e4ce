/*
 * Turns touch events into changes of the selected sticker's matrix, and draws the selection frame
 * and its two icons. A down event picks a mode from where the finger lands. Move events then
 * translate the matrix, or scale and rotate it, by the change since the previous event, and up or
 * cancel ends the gesture. The item's corners() supplies the points for both hit tests and
 * drawing, and lastX/lastY carry the previous touch point between calls.
 */
package org.ixtarix.lib.sticker.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

import org.ixtarix.lib.sticker.a.StickerItem;

/**
 * The selected sticker and its two handles: delete on its top left corner, scale and rotate on its
 * bottom right corner. A drag on the sticker moves it; a drag of the corner handle scales and
 * rotates it about its centre. The handles show while handlesVisible is true.
 */
public class StickerTouchHandler {
    /**
     * The gesture mode is chosen on ACTION_DOWN and kept until ACTION_UP or ACTION_CANCEL.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    public boolean handlesVisible;
    private final Context context;
    private final Bitmap deleteIcon;
    private final Bitmap zoomIcon;
    private final float handleRadius;
    private final Paint framePaint = new Paint();
    private StickerItem selected;
    private int mode = NONE;
    private float lastX;
    private float lastY;

    public StickerTouchHandler(Context context, Bitmap deleteIcon, Bitmap zoomIcon) {
        this.context = context;
        this.deleteIcon = deleteIcon;
        this.zoomIcon = zoomIcon;
        // The hit radius is half the delete icon's width, or 24 when no icon was given; a 48 px
        // icon also gives 24.
        this.handleRadius = deleteIcon != null ? deleteIcon.getWidth() / 2f : 24f;
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2f);
        framePaint.setAntiAlias(true);
    }

    public Context getContext() {
        return context;
    }

    public StickerItem getSelectedItem() {
        return selected;
    }

    public void setSelectedItem(StickerItem item) {
        selected = item;
        // Resetting the mode keeps a gesture in progress from carrying over to the newly selected
        // item.
        mode = NONE;
    }

    /** On the scale and rotate handle of the shown selection. */
    public boolean isOnZoomHandle(int x, int y) {
        return onHandle(x, y, 4);
    }

    /** On the delete handle of the shown selection. */
    public boolean isOnDeleteHandle(int x, int y) {
        return onHandle(x, y, 0);
    }

    private boolean onHandle(int x, int y, int corner) {
        if (!handlesVisible || selected == null || !selected.visible) {
            return false;
        }
        // corner is an index into corners(): 0 picks the point the delete icon is drawn on, and 4
        // the zoom icon's. A hit is a distance within handleRadius, compared squared to avoid a
        // square root. With radius 24, a touch 10 px right of and 10 px below the point gives 200
        // ≤ 576 and counts.
        float[] p = selected.corners();
        float dx = x - p[corner];
        float dy = y - p[corner + 1];
        return dx * dx + dy * dy <= handleRadius * handleRadius;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (selected == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        Matrix matrix = selected.getSticker().getMatrix();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The zoom handle is tested before the sticker body, so a press on the handle
                // where it overlaps the sticker scales instead of dragging.
                mode = isOnZoomHandle((int) x, (int) y) ? ZOOM : selected.contains(x, y) ? DRAG : NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // The lock is checked for dragging only.
                if (mode == DRAG && !selected.getSticker().isLocked()) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == ZOOM) {
                    float[] p = selected.corners();
                    float cx = p[8];
                    float cy = p[9];
                    // Scale is the ratio of the finger's distances from the centre, and rotation
                    // is the change of its angle about it. For example, centre (100,100), last
                    // point (150,100) and new point (100,200) give 100/50 = 2 and a 90 degree
                    // turn.
                    double before = Math.hypot(lastX - cx, lastY - cy);
                    double after = Math.hypot(x - cx, y - cy);
                    // A zero distance would divide by zero or give no angle, so a finger exactly
                    // on the centre changes nothing for that move.
                    if (before > 0 && after > 0) {
                        float scale = (float) (after / before);
                        float degrees = (float) Math.toDegrees(Math.atan2(y - cy, x - cx)
                                - Math.atan2(lastY - cy, lastX - cx));
                        matrix.postScale(scale, scale, cx - selected.offsetX, cy - selected.offsetY);
                        matrix.postRotate(degrees, cx - selected.offsetX, cy - selected.offsetY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
            default:
                break;
        }
        // Stored on every event, including down, so the first move measures from the point where
        // the finger went down.
        lastX = x;
        lastY = y;
        // Returns true for every event while a sticker is selected, so the whole gesture keeps
        // arriving here.
        return true;
    }

    public void draw(Canvas canvas) {
        if (!handlesVisible || selected == null || !selected.visible) {
            return;
        }
        float[] p = selected.corners();
        for (int i = 0; i < 8; i += 2) {
            // Joins the four corner points in order; the modulo wraps the last one back to the
            // first to close the frame.
            canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], framePaint);
        }
        drawIcon(canvas, deleteIcon, p[0], p[1]);
        drawIcon(canvas, zoomIcon, p[4], p[5]);
    }

    private void drawIcon(Canvas canvas, Bitmap icon, float x, float y) {
        if (icon != null && !icon.isRecycled()) {
            // Centres the icon on the point by shifting it back half its width and height.
            canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, null);
        }
    }
}
