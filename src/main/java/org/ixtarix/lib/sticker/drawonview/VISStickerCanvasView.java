/*
 * Wraps a StickerView together with its size holder and touch handler, and forwards this view's
 * drawing, touches and resizes to it. setup() builds all three, so every method that reaches
 * stickerView without a null check needs setup() first. Before setup(), reset, getStickersCount,
 * onSizeChanged, onDraw and onTouchEvent do nothing or return defaults. Calls that change what is
 * shown are followed by invalidate() so the canvas redraws.
 */
package org.ixtarix.lib.sticker.drawonview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import org.ixtarix.lib.sticker.a.StickerItem;
import org.ixtarix.lib.sticker.b.StickerImage;
import org.ixtarix.lib.sticker.base.BaseSticker;
import org.ixtarix.lib.sticker.c.StickerController;
import org.ixtarix.lib.sticker.c.StickerTouchHandler;
import org.ixtarix.lib.sticker.callback.StickerEventListener;
import org.ixtarix.lib.sticker.view.StickerView;
import org.ixtarix.main.R;

/**
 * The view over the video that shows the stickers and lets the user select, move, scale, rotate
 * and delete them. It works after setup(); each added sticker gets the next id.
 */
public class VISStickerCanvasView extends View {
    private StickerView stickerView;
    private StickerController sizes;
    private StickerTouchHandler touchHandler;
    /**
     * Ids start at 1 and only grow, and reset() does not rewind them, so one view never hands out
     * the same id twice.
     */
    private int nextId = 1;

    public VISStickerCanvasView(Context context) {
        super(context);
    }

    public VISStickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The output size is the screen's pixel size, while the view size is read from
        // getWidth/getHeight at this moment; onSizeChanged later passes new sizes to the
        // StickerView.
        sizes = new StickerController(metrics.widthPixels, metrics.heightPixels);
        sizes.setViewWidth(getWidth());
        sizes.setViewHeight(getHeight());
        // The delete and zoom icons are decoded once here and kept by the touch handler for its
        // whole life.
        touchHandler = new StickerTouchHandler(getContext(),
                BitmapFactory.decodeResource(getResources(), R.drawable.vi_sticker_del),
                BitmapFactory.decodeResource(getResources(), R.drawable.vi_sticker_zoom));
        stickerView = new StickerView();
        stickerView.setController(sizes);
        stickerView.setTouchHandler(touchHandler);
        stickerView.enableDrawing();
    }

    /** Removes every sticker. */
    public void reset() {
        if (stickerView != null) {
            // The selection is cleared before the items so the handler holds no item that has left
            // the canvas.
            touchHandler.setSelectedItem(null);
            stickerView.clearItems();
            invalidate();
        }
    }

    public void setStickerCallBack(StickerEventListener listener) {
        stickerView.setListener(listener);
    }

    /** Places the sticker as scale, then centre, then destination matrix; returns its new id. */
    public int addSticker(BaseSticker sticker, Matrix centerMatrix, Matrix dstMatrix, Matrix scaleMatrix) {
        // The id is set on the sticker before it is wrapped, so the item and the return value
        // carry the same number; for example, the third sticker added gets 3.
        sticker.id = nextId++;
        stickerView.addItem(new StickerItem(sticker, centerMatrix, dstMatrix, scaleMatrix, sizes));
        invalidate();
        return sticker.id;
    }

    public void clearSelection() {
        stickerView.deactivateHandler();
        invalidate();
    }

    public void setCurSelected(int id) {
        stickerView.selectItemById(id);
    }

    public void removeSelectedSticker() {
        stickerView.removeSelectedItem();
        invalidate();
    }

    public int getStickersCount() {
        return stickerView != null ? stickerView.getItemCount() : 0;
    }

    public void showSticker(int id) {
        stickerView.showItemById(id);
    }

    public void hideSticker(int id) {
        stickerView.hideItemById(id);
    }

    /** The stickers on the canvas, in drawing order. */
    public List<StickerItem> getStickerItems() {
        return stickerView.getItems();
    }

    /**
     * Writes each sticker as a width x height picture into dirPath (name_index.png) for the saved
     * video; each entry holds the file and the sticker id.
     */
    public List<StickerImage> saveStickers(String dirPath, String name, int width, int height, int cornerRadius) {
        return stickerView.saveStickers(getContext(), dirPath, name, width, height, cornerRadius, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (stickerView != null) {
            stickerView.setViewSize(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (stickerView != null) {
            stickerView.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (stickerView == null) {
            return false;
        }
        // Redraws after every touch event, handled or not, because moves and selection changes
        // alter what is drawn.
        boolean handled = stickerView.handleTouch(event);
        invalidate();
        return handled;
    }
}
