/*
 * Exercises the sticker bar and the sticker canvas under Robolectric. showBar inflates a
 * StickerBarView into a plain activity and records picks in picked. canvas builds a 1000x800
 * VISStickerCanvasView whose listener records selections in selected and removes the selected
 * sticker on a delete request. add places an asset on the canvas, and tap sends a down and an up
 * at one point, so tests can check picking, selection, deletion, hiding and saving. StickerManager
 * is checked on its own against a group laid out on disk the way the store leaves it.
 */
package com.pribelio.videogo.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.pribelio.videogo.R;
import com.videogo.base.resource.BaseResource;
import com.videogo.base.util.image.FileBitmaps;
import com.videogo.xlbsticker.stickerbar.StickerItem;
import com.videogo.xlbsticker.stickerbar.StickerManager;
import com.videogo.xlbsticker.stickerbar.StickerResource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.ixtarix.lib.sticker.b.StickerImage;
import org.ixtarix.lib.sticker.base.BaseSticker;
import org.ixtarix.lib.sticker.callback.StickerEventListener;
import org.ixtarix.lib.sticker.drawonview.VISStickerCanvasView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerBarViewTest {

    /**
     * Instance lists: JUnit makes a new test object per test, so each test starts with both lists
     * empty.
     */
    private final List<StickerResource> picked = new ArrayList<>();
    private final List<BaseSticker> selected = new ArrayList<>();

    private View showBar(Activity activity) {
        StickerBarView bar = new StickerBarView();
        // Only sticker picks are recorded; store and drop-down clicks do nothing here.
        bar.setListener(new StickerBarView.StickerBarListener() {
            @Override
            public void onStoreClick() {
            }

            @Override
            public void onStickerSelected(BaseResource item, int sticker) {
                picked.add((StickerResource) item);
            }

            @Override
            public void onDropDownClick() {
            }
        });
        FrameLayout root = new FrameLayout(activity);
        // The root becomes the content view before the bar is added, so the bar's views sit in the
        // activity's window.
        activity.setContentView(root);
        View view = bar.createView(activity, root);
        root.addView(view);
        // An exact 1080x1920 pass lays out the pager and the group list, so their children exist
        // to be clicked.
        layout(root);
        return view;
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static void touch(VISStickerCanvasView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // onTouchEvent is called directly, skipping dispatch and any touch listener.
        view.onTouchEvent(event);
        event.recycle();
    }

    private static void tap(VISStickerCanvasView view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /** Adds the sticker as StickerController.addBitmapSticker places it: a fifth of the width. */
    private static BaseSticker add(VISStickerCanvasView canvas, StickerResource resource, float x, float y) {
        BaseSticker sticker = new BaseSticker(1000);
        sticker.setBitmap(FileBitmaps.loadAssetBitmap(canvas.getResources(), resource.getPath()));
        Matrix scale = new Matrix();
        // Both axes scale by 200 over the bitmap width, so the sticker is 200 px wide on the 1000
        // px canvas and keeps its aspect ratio. For example, a 100 px wide bitmap is scaled by 2.
        scale.postScale(200f / sticker.getWidth(), 200f / sticker.getWidth());
        Matrix dst = new Matrix();
        // The destination matrix puts the sticker's top left at (x, y).
        dst.postTranslate(x, y);
        canvas.addSticker(sticker, new Matrix(), dst, scale);
        // Clears any selection left by adding, so the next tap alone decides what is selected.
        canvas.clearSelection();
        return sticker;
    }

    private VISStickerCanvasView canvas(Activity activity) {
        final VISStickerCanvasView canvas = new VISStickerCanvasView(activity);
        canvas.setup();
        canvas.reset();
        // Laid out directly at 1000x800 without a measure pass; the canvas is never added to the
        // activity's views.
        canvas.layout(0, 0, 1000, 800);
        canvas.setStickerCallBack(new StickerEventListener() {
            @Override
            public void onStickerSelected(BaseSticker sticker) {
                selected.add(sticker);
            }

            @Override
            public void onStickerAttached(BaseSticker sticker) {
            }

            @Override
            public void onStickerDeselected() {
            }

            @Override
            public void onDeleteRequested() {
                // A tap on the delete handle arrives here, and removing the selected sticker is
                // what lowers the count in the tests.
                canvas.removeSelectedSticker();
            }

            @Override
            public void onStickerEdited() {
            }

            @Override
            public void onStickerTapped() {
            }
        });
        return canvas;
    }

    @Test
    public void twoStickersFromTwoGroupsGoOnTheVideoAndOneIsDeleted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View bar = showBar(activity);
        ViewPager pager = (ViewPager) bar.findViewById(R.id.stickers_container);
        // Three sticker groups, one pager page each.
        assertEquals(3, pager.getAdapter().getCount());
        // the pager holds the first page and the next one
        for (int i = 0; i < pager.getChildCount(); i++) {
            ((RecyclerView) pager.getChildAt(i)).getChildAt(0).performClick();
        }
        // One pick per page, from the first cell of each: emoji from the first page, then heart
        // from the second.
        assertEquals(2, picked.size());
        assertEquals("sticker/emoji/1.png", picked.get(0).getPath());
        assertEquals("sticker/heart/1.png", picked.get(1).getPath());
        // ASSERT is the source that bundled asset stickers report.
        assertSame(BaseResource.ResourceSource.ASSERT, picked.get(1).getSource());

        VISStickerCanvasView canvas = canvas(activity);
        BaseSticker first = add(canvas, picked.get(0), 100, 100);
        BaseSticker second = add(canvas, picked.get(1), 600, 400);
        assertEquals(2, canvas.getStickersCount());
        // Each added sticker gets its own id, although both were built with the same constructor
        // argument.
        assertTrue(first.id != second.id);

        // (700, 500) lies 100 px right of and below the second sticker's top left at (600, 400),
        // inside its 200 px width.
        tap(canvas, 700, 500);
        assertSame(second, selected.get(selected.size() - 1));
        // the delete handle sits on the selected sticker's top left corner
        tap(canvas, 600, 400);
        // The tap on the handle deletes the second sticker through onDeleteRequested.
        assertEquals(1, canvas.getStickersCount());
        // (200, 200) lies 100 px inside the first sticker, which was placed at (100, 100).
        tap(canvas, 200, 200);
        assertSame(first, selected.get(selected.size() - 1));
    }

    @Test
    public void aGroupTheStoreUnpackedShowsAfterTheAppsGroups() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Builds the store's layout under the files dir. The folder
        // <package>.sticker/.material/sticker/pack holds the group icon, and its inner pack folder
        // holds the resources.
        File content = new File(activity.getFilesDir(), activity.getPackageName() + ".sticker/.material/sticker/pack");
        File unpacked = new File(content, "pack");
        assertTrue(unpacked.mkdirs());
        // A bundled PNG is copied as 1.data, so a resource file needn't end in .png.
        java.nio.file.Files.copy(activity.getAssets().open("sticker/star/1.png"), new File(unpacked, "1.data").toPath());
        // .nomedia sits beside the resource but isn't counted, since the group reports one
        // resource.
        java.nio.file.Files.write(new File(unpacked, ".nomedia").toPath(), new byte[] {1});
        java.nio.file.Files.write(new File(content, ".icon").toPath(), new byte[] {1});

        StickerManager stickers = new StickerManager(activity);
        // The app's three asset groups come first, and the unpacked group is appended as the
        // fourth.
        assertEquals(4, stickers.getGroups().size());
        StickerItem group = stickers.getGroups().get(3);
        assertEquals(new File(content, ".icon").getPath(), group.getIconPath());
        assertEquals(1, group.getResourceCount());
        StickerResource resource = group.getResources().get(0);
        // Resources read from disk report ONLINE, unlike the ASSERT ones from assets.
        assertSame(BaseResource.ResourceSource.ONLINE, resource.getSource());
        assertEquals(new File(unpacked, "1.data").getPath(), resource.getPath());
    }

    @Test
    public void aGroupTabTurnsThePagerToItsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View bar = showBar(activity);
        RecyclerView groups = (RecyclerView) bar.findViewById(R.id.video_sticker_group);
        // One tab per group; clicking the third tab moves the pager to index 2.
        assertEquals(3, groups.getChildCount());
        groups.getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) bar.findViewById(R.id.stickers_container)).getCurrentItem());
    }

    @Test
    public void aHiddenStickerCannotBeTouchedAndAnUnknownIdHidesNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VISStickerCanvasView canvas = canvas(activity);
        StickerResource resource = new StickerResource("sticker/star/1.png", BaseResource.ResourceSource.ASSERT);
        BaseSticker first = add(canvas, resource, 100, 100);
        BaseSticker last = add(canvas, resource, 600, 400);

        // A hidden sticker can't be selected by tapping where it lies.
        canvas.hideSticker(first.id);
        tap(canvas, 200, 200);
        assertTrue(selected.isEmpty());
        // An id that no sticker has changes nothing, so the second sticker stays tappable.
        canvas.hideSticker(12345);
        tap(canvas, 700, 500);
        assertSame(last, selected.get(selected.size() - 1));
        // Showing the sticker again makes it selectable.
        canvas.showSticker(first.id);
        tap(canvas, 200, 200);
        assertSame(first, selected.get(selected.size() - 1));
    }

    @Test
    public void savingWritesOneFramePictureEachWithItsStickerId() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VISStickerCanvasView canvas = canvas(activity);
        StickerResource resource = new StickerResource("sticker/heart/2.png", BaseResource.ResourceSource.ASSERT);
        BaseSticker first = add(canvas, resource, 100, 100);
        BaseSticker second = add(canvas, resource, 600, 400);
        File dir = activity.getCacheDir();

        // Stickers are saved in the order they were added, one picture each, named
        // prefix_index.png in dir.
        List<StickerImage> images = canvas.saveStickers(dir.getPath(), "text", 500, 400, 0);
        assertEquals(2, images.size());
        assertEquals(first.id, images.get(0).stickerId);
        assertEquals(second.id, images.get(1).stickerId);
        assertEquals(new File(dir, "text_1.png").getPath(), images.get(1).getPath());
        assertTrue(new File(images.get(1).getPath()).length() > 0);
        // The saved image keeps a path but no bitmap. Saving doesn't recycle the sticker's own
        // bitmap, which stays in use on the canvas.
        assertNull(images.get(1).getBitmap());
        assertFalse(first.getBitmap().isRecycled());
    }
}
