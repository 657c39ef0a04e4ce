/*
 * Drives StickerController over real canvas views under Robolectric. A bitmap sticker is shown or
 * hidden by its SlideItem's ratio span, hit-tested by taps and removed through its delete handle;
 * a gif asset is placed at half the canvas width. Each canvas is laid out by hand to 1000x800 so
 * the controller has a size to place stickers against. A listener records deleted ids so the
 * deletion callback can be checked.
 */
package com.videogo.videoeditor.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.videogo.base.util.image.FileBitmaps;
import com.videogo.slideshow.sticker.GifSticker;
import com.videogo.slideshow.sticker.LVGifStickerCanvasView;

import java.util.ArrayList;
import java.util.List;

import org.ixtarix.lib.sticker.base.BaseSticker;
import org.ixtarix.lib.sticker.drawonview.VISStickerCanvasView;
import org.ixtarix.slideshow.item.SlideItem;
import org.ixtarix.slideshow.item.SlideManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerControllerTest {

    /**
     * Sends a DOWN and then an UP at the same point and time, so the canvas sees a tap with no
     * movement; each event is recycled after use.
     */
    private static void tap(VISStickerCanvasView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.onTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void aStickerShowsOnlyInItsSpanOfTheTimelineAndItsDeleteHandleRemovesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VISStickerCanvasView canvas = new VISStickerCanvasView(activity);
        // Nothing measures a view that is not attached, so layout gives the canvas its 1000x800
        // bounds; the tap coordinates below depend on this.
        canvas.layout(0, 0, 1000, 800);
        StickerController controller = new StickerController(canvas);
        final List<Integer> deleted = new ArrayList<>();
        controller.addListener(new StickerController.ControllerCallback() {
            @Override
            public void onStickerDeleted(int stickerId) {
                deleted.add(stickerId);
            }

            @Override
            public void onStickersChanged() {
            }

            @Override
            public void onStickerSelected(int stickerId) {
            }

            @Override
            public void onStickersMoved() {
            }
        });
        Bitmap bitmap = FileBitmaps.loadAssetBitmap(activity.getResources(), "sticker/emoji/1.png");
        // a fifth of the width, centred: 400..600 x 320..520
        BaseSticker sticker = controller.addBitmapSticker(bitmap, 1000, 800);
        // SlideManager is a shared instance; the item's id is set to the sticker's id so the
        // controller can match the sticker to its 0.2 to 0.5 span.
        SlideManager slides = SlideManager.getInstance();
        SlideItem item = new SlideItem();
        item.id = sticker.id;
        item.startRatio = 0.2f;
        item.endRatio = 0.5f;
        slides.addItem(item);
        controller.setSlideshow(slides);

        // 30 of 100 is a ratio of 0.3, inside 0.2..0.5, so the sticker is shown and a tap at its
        // centre (500, 420) selects it.
        controller.updateStickerVisibility(30, 100);
        tap(canvas, 500, 420);
        assertEquals(sticker.id, controller.getSelectedIndex());
        // 60 of 100 is 0.6, past endRatio 0.5, so the sticker is hidden and the same tap selects
        // nothing, giving -1.
        controller.updateStickerVisibility(60, 100);
        tap(canvas, 500, 420);
        assertEquals(-1, controller.getSelectedIndex());

        // At exactly 0.5 the sticker still counts as shown: the tap selects it, and the tap at its
        // top-left corner (400, 320) then hits the delete handle.
        controller.updateStickerVisibility(50, 100);
        tap(canvas, 500, 420);
        tap(canvas, 400, 320);
        assertEquals(1, deleted.size());
        assertEquals(sticker.id, (int) deleted.get(0));
        assertEquals(0, controller.getStickerCount());
        // Deleting through the handle also recycles the sticker's bitmap.
        assertTrue(bitmap.isRecycled());
    }

    @Test
    public void aGifFromTheAssetsGoesOnTheGifCanvasAtHalfItsWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LVGifStickerCanvasView canvas = new LVGifStickerCanvasView(activity);
        canvas.layout(0, 0, 1000, 800);
        StickerController controller = new StickerController(canvas);
        BaseSticker sticker = controller.addAssetSticker(activity, 0, "gif/native/gif_01.gif", 1000, 800);
        assertTrue(sticker instanceof GifSticker);
        assertTrue(sticker.getWidth() > 0);
        float[] v = new float[9];
        sticker.getMatrix().getValues(v);
        // The x scale times the gif's own width should give 500, half of the 1000-wide canvas; for
        // example, a 250-wide gif would be scaled by 2.
        assertEquals(500f / sticker.getWidth(), v[Matrix.MSCALE_X], 0.001f);
        assertEquals(1, controller.getStickerCount());
    }
}
