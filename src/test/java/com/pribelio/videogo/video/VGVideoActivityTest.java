/*
 * Drives the video editor end to end under Robolectric. ClipStore answers the gallery's MediaStore
 * query with two clips that are generated once for the class. pickAll taps both grid cells and
 * confirms, and openEditor starts the editor from the intent the gallery sent. Each test then
 * works the clip strip, the play controls, the clip bar or the cut bar. It checks that the
 * editor's video list, its resource manager and the preview's timeline stay in agreement. The
 * static selectedItems list is shared between activities, so it is cleared before and after every
 * test.
 */
package com.pribelio.videogo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pribelio.videogo.R;
import com.pribelio.videogo.galleryvideo.VGalleryActivity;
import com.pribelio.videogo.galleryvideo.data.VGalleryVideoItem;
import com.pribelio.videogo.video.media.ItemMoveCallback;
import com.pribelio.videogo.video.preview.VideoPreviewAdapter;
import com.pribelio.videogo.video.ui.VGBottomEditCutBar;
import com.pribelio.videogo.video.ui.VGRangeSeekBar;
import com.videogo.videoeditor.activity.EditorTools;
import com.videogo.videoeditor.resouce.LVInputRes;
import com.videogo.videoeditor.widget.LVideoImageShowView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The editor as a user reaches it: two clips made with ffmpeg are picked in the gallery and
 * confirmed, then played, reordered, copied, deleted, trimmed and added to.
 */
@RunWith(RobolectricTestRunner.class)
public class VGVideoActivityTest {

    /**
     * Created once for the whole class, so the clips made in makeClips live in its root for every
     * test and are deleted after the last one.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * Static because Robolectric instantiates ClipStore itself, so query can reach the paths only
     * through class state. Both paths are set in makeClips before any test runs.
     */
    static String first;
    static String second;

    /** MediaStore holding the two clips, the 2 s one newest. */
    public static class ClipStore extends ContentProvider {
        /**
         * Every call builds a fresh cursor with the caller's projection. Each row has six values,
         * so MatrixCursor.addRow throws unless the projection has exactly six columns. Any other
         * URI gets an empty cursor with the same columns.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                c.addRow(new Object[] {2, first, "10", "Camera", 200, 2000});
                c.addRow(new Object[] {1, second, "10", "Camera", 100, 3000});
            }
            return c;
        }

        /**
         * The remaining operations do nothing: getType and insert return null, and delete and
         * update report zero rows.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @BeforeClass
    public static void makeClips() throws Exception {
        // Generates the two clip files under the temporary folder. The paths are copied into
        // static fields so ClipStore can return them.
        EditorMedia.makeClips(folder.getRoot());
        first = EditorMedia.first;
        second = EditorMedia.second;
    }

    private VGVideoActivity editor;

    @Before
    public void setUp() {
        EditorMedia.prepareDevice();
        // Registers ClipStore under the media authority, so the gallery's MediaStore queries are
        // answered by it in every test.
        Robolectric.setupContentProvider(ClipStore.class, MediaStore.AUTHORITY);
        // selectedItems is static and outlives an activity, so picks left by an earlier test would
        // otherwise add clips to the next editor.
        VGalleryActivity.selectedItems.clear();
    }

    @After
    public void tearDown() {
        VGalleryActivity.selectedItems.clear();
    }

    /** Picks every clip of the grid in the gallery and confirms; returns the gallery. */
    private VGalleryActivity pickAll(Intent intent) {
        // setup runs create, start and resume, so the grid begins loading clips at once.
        VGalleryActivity gallery = Robolectric.buildActivity(VGalleryActivity.class, intent).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.videosView);
        // Loading isn't finished when setup returns, so this polls until both clips are in the
        // adapter and laid out as children. The clicks below need the child views, not just the
        // count.
        waitUntil(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);
        // Clicks follow grid order, so the clip at position 0 is picked first.
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        gallery.findViewById(R.id.video_btn_confirm).performClick();
        // Confirming may finish the gallery only after queued work runs, hence a wait instead of a
        // single idle.
        waitUntil(gallery::isFinishing);
        return gallery;
    }

    private VGVideoActivity openEditor() {
        VGalleryActivity gallery = pickAll(new Intent());
        // The editor is built from the very intent the gallery started, which is what carries the
        // picks across.
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(VGVideoActivity.class.getName(), next.getComponent().getClassName());
        editor = Robolectric.buildActivity(VGVideoActivity.class, next).setup().get();
        // Runs work the editor posted to the main looper during setup before tests read its state.
        idle();
        return editor;
    }

    private RecyclerView strip() {
        RecyclerView strip = editor.findViewById(R.id.video_clip_strip);
        // A fixed 1080x200 measure and layout makes the RecyclerView bind and place its cells;
        // without a layout pass findViewHolderForAdapterPosition returns null. Tests call strip
        // again after edits so changed cells are laid out anew.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 200);
        return strip;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(java.util.function.BooleanSupplier done) {
        // Polls for at most 20 seconds of wall time. Each round runs due main-looper tasks and
        // sleeps 10 ms so other threads can make progress.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure rather than leaving the loop early.
                throw new AssertionError(e);
            }
        }
        // Checks once more after the loop, so a condition that turns true right at the deadline
        // still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    private String clipLabel(int position) {
        RecyclerView strip = strip();
        // The strip is laid out first. The position must then be bound, or
        // findViewHolderForAdapterPosition returns null and this line throws.
        View cell = strip.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) cell.findViewById(R.id.video_total_time_item)).getText().toString();
    }

    @Test
    public void confirmedPicksOpenInTheStripAndPlayInOrder() {
        openEditor();
        assertTrue(VGalleryActivity.selectedItems.isEmpty());
        // The editor clears the shared picks once it has taken them, and the first clip picked is
        // the 2 s one.
        assertEquals(2, editor.getVideos().size());
        assertEquals(first, editor.getResourceManager().getResourceAt(0).sourcePath);
        // Two clips and the trailing add cell.
        assertEquals(3, strip().getAdapter().getItemCount());
        assertEquals("00:02", clipLabel(0));
        assertEquals("00:03", clipLabel(1));

        LVideoImageShowView preview = editor.getVideoView();
        // The preview's total is the sum of the clips: 2000 + 3000 = 5000 ms.
        assertEquals(5000, preview.getTotalTimeMs());
        editor.findViewById(R.id.video_play).performClick();
        assertTrue(preview.isPlaying());
        assertTrue(editor.findViewById(R.id.video_play).isSelected());
        // idleFor moves the paused main looper's clock forward and runs what falls due, so
        // playback advances by about 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(preview.getCurPlayMs() >= 900 && preview.getCurPlayMs() <= 1100);

        // The first clip ends and the second goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // About 2500 ms in, past the 2000 ms where the first clip ends, so the time maps to clip
        // index 1.
        assertEquals(1, preview.getClipIndexAt(preview.getCurPlayMs()));
        assertTrue(preview.getCurPlayMs() > 2000);

        editor.findViewById(R.id.video_play).performClick();
        assertFalse(preview.isPlaying());
        int paused = preview.getCurPlayMs();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // While paused, advancing the clock must not move the position.
        assertEquals(paused, preview.getCurPlayMs());

        // The seek bar seeks into the first clip; its time label follows.
        preview.seekTo(1500);
        assertEquals(1500, preview.getCurPlayMs());
        assertEquals(0, preview.getClipIndexAt(preview.getCurPlayMs()));
        // 1500 ms shows as 00:01, so the label drops the partial second rather than rounding it.
        assertEquals("00:01", ((TextView) editor.findViewById(R.id.video_play_time)).getText().toString());

        // Played to the end, it stops there and starts over on the next play.
        preview.seekTo(4800);
        // Starting 200 ms before the end, a further 1000 ms would reach 5800. The position stops
        // at the 5000 ms total instead, and playback ends.
        preview.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(preview.isPlaying());
        assertEquals(5000, preview.getCurPlayMs());
        preview.play();
        assertTrue(preview.getCurPlayMs() < 100);
    }

    @Test
    public void stripReordersCopiesDeletesAndTurnsClips() {
        openEditor();
        RecyclerView strip = strip();
        // The callback is driven directly rather than through a touch drag. Its listener is the
        // editor, so onMove edits the editor's lists.
        ItemMoveCallback callback = new ItemMoveCallback();
        callback.setListener(editor);

        // Dragging the second clip before the first moves both lists.
        RecyclerView.ViewHolder secondCell = strip.findViewHolderForAdapterPosition(1);
        assertTrue(callback.onMove(strip, secondCell, strip.findViewHolderForAdapterPosition(0)));
        assertEquals(second, editor.getVideos().get(0).getPath());
        assertEquals(second, editor.getResourceManager().getResourceAt(0).sourcePath);
        // With the 3 s clip now first, the 2 s clip starts at 3000 ms.
        assertEquals(3000, editor.getVideoView().getClipStartMs(1));

        // The add cell can't be dragged.
        strip = strip();
        // The strip is laid out again after the move so position 2 is bound to the add cell. Zero
        // movement flags mean ItemTouchHelper starts no drag or swipe for it.
        assertEquals(0, callback.getMovementFlags(strip, strip.findViewHolderForAdapterPosition(2)));

        // Tapping a clip opens the clip bar; copy puts a copy after it.
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        editor.findViewById(R.id.edit_copy).performClick();
        // The copy of the 3 s clip sits at index 1, so the total becomes 3000 + 3000 + 2000 = 8000
        // ms.
        assertEquals(3, editor.getVideos().size());
        assertEquals(second, editor.getResourceManager().getResourceAt(1).sourcePath);
        assertEquals(8000, editor.getVideoView().getTotalTimeMs());

        editor.findViewById(R.id.edit_flip_h).performClick();
        editor.findViewById(R.id.edit_rotate).performClick();
        LVInputRes turned = editor.getResourceManager().getResourceAt(0);
        // Flip and rotate change only the selected clip at index 0. The copy at index 1 stays
        // unflipped, so it is a separate resource.
        assertTrue(turned.flipHorizontal);
        assertEquals(90, turned.rotation);
        assertFalse(editor.getResourceManager().getResourceAt(1).flipHorizontal);

        // Delete removes the selected, turned clip. That leaves the unflipped copy first and the 2
        // s clip second, and clears the strip's selection to -1.
        editor.findViewById(R.id.edit_delete).performClick();
        idle();
        assertEquals(2, editor.getVideos().size());
        assertEquals(2, editor.getResourceManager().getResourceCount());
        assertEquals(second, editor.getResourceManager().getResourceAt(0).sourcePath);
        assertFalse(editor.getResourceManager().getResourceAt(0).flipHorizontal);
        assertEquals(first, editor.getResourceManager().getResourceAt(1).sourcePath);
        assertEquals(-1, ((VideoPreviewAdapter) strip().getAdapter()).getSelectedPosition());
    }

    @Test
    public void cutBarTrimsTheClip() {
        openEditor();
        // Opening the cut tool adds a VGBottomEditCutBar to the bottom container. It works on clip
        // 0, whose 2000 ms length becomes the range's maximum.
        editor.openTool(EditorTools.EditorTool.Cut);
        idle();
        VGBottomEditCutBar cutBar = findCutBar();
        VGRangeSeekBar range = cutBar.findViewById(R.id.edit_range_seek_bar);
        // The range bar needs a size for touch x positions to map to values; here it is 1024 px
        // wide.
        range.measure(View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        range.layout(0, 0, 1024, 100);
        assertEquals(2000, range.getMaxValue());

        // Drag the left handle to the middle of the strip: the first second is cut away.
        long t = SystemClock.uptimeMillis();
        // Down at x=5 grabs the left handle near the start. Moving to x=512, half of 1024, puts it
        // near 1000 of 2000 ms, and the 20 ms tolerance allows for an inexact mapping.
        range.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 50, 0));
        range.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 512, 50, 0));
        range.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 512, 50, 0));
        assertEquals(1000, range.getLeftValue(), 20);
        // Total shows the kept span, 2000 - 1000 = 1000 ms, in whole seconds.
        assertEquals("Total:00:01", ((TextView) cutBar.findViewById(R.id.edit_total_time)).getText().toString());

        // Confirming writes the trim into clip 0: its start moves to the left value while its end
        // stays 2000. The timeline shrinks by the cut, for example 5000 - 1000 = 4000 ms, and the
        // bar is removed from its parent.
        cutBar.findViewById(R.id.edit_ok).performClick();
        idle();
        LVInputRes clip = editor.getResourceManager().getResourceAt(0);
        assertEquals(range.getLeftValue(), clip.startTime);
        assertEquals(2000, clip.endTime);
        assertEquals(5000 - range.getLeftValue(), editor.getVideoView().getTotalTimeMs());
        assertEquals("00:01", clipLabel(0));
        assertTrue(editor.getVideos().get(0).getMetadataLoaded());
        assertEquals(null, cutBar.getParent());

        // The frame strip of the clip came from ffmpeg.
        waitUntil(() -> rangeHasBitmap(range));
    }

    /**
     * The frame strip appears later, so the test polls this check. The private bitmap field is
     * read by reflection, and renaming that field turns the check into an AssertionError.
     */
    private static boolean rangeHasBitmap(VGRangeSeekBar range) {
        try {
            java.lang.reflect.Field f = VGRangeSeekBar.class.getDeclaredField("bitmap");
            f.setAccessible(true);
            return f.get(range) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private VGBottomEditCutBar findCutBar() {
        android.view.ViewGroup bottom = editor.findViewById(R.id.video_bottom_container);
        // Returns the first cut bar among the bottom container's direct children, found by type
        // rather than by id.
        for (int i = 0; i < bottom.getChildCount(); i++) {
            if (bottom.getChildAt(i) instanceof VGBottomEditCutBar) {
                return (VGBottomEditCutBar) bottom.getChildAt(i);
            }
        }
        throw new AssertionError("no cut bar");
    }

    @Test
    public void addCellPicksMoreClipsThroughTheGallery() {
        openEditor();
        RecyclerView strip = strip();
        // The add cell is at position 2, after the two clips, and its add view starts the gallery
        // for a result.
        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.add_view).performClick();
        Intent request = shadowOf(editor).getNextStartedActivity();
        assertEquals(VGalleryActivity.class.getName(), request.getComponent().getClassName());
        // Only the presence of the from_editor extra is checked, not its value.
        assertNotNull(request.getStringExtra("from_editor"));

        // The same helper picks both clips again. This time the gallery answers with RESULT_OK
        // instead of starting an editor.
        VGalleryActivity gallery = pickAll(request);
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // Robolectric doesn't route results between activities, so the gallery's result is handed
        // to the editor by hand.
        shadowOf(editor).receiveResult(request, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        idle();

        assertEquals(4, editor.getVideos().size());
        // Two more clips: 2000 + 3000 + 2000 + 3000 = 10000 ms.
        assertEquals(10000, editor.getVideoView().getTotalTimeMs());
        assertTrue(VGalleryActivity.selectedItems.isEmpty());
        VGalleryVideoItem added = editor.getVideos().get(2);
        // The adapter holds the same item object as the editor's list, not a copy.
        assertSame(added, ((VideoPreviewAdapter) strip().getAdapter()).getVideo(2));
    }

    @Test
    public void aSecondConfirmTapOpensNoSecondEditor() throws Exception {
        VGalleryActivity gallery = Robolectric.buildActivity(VGalleryActivity.class).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.videosView);
        waitUntil(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        // Two confirm taps back to back, before the looper has run anything.
        gallery.findViewById(R.id.video_btn_confirm).performClick();
        gallery.findViewById(R.id.video_btn_confirm).performClick();
        waitUntil(gallery::isFinishing);
        // The sleep gives anything the second tap set off time to finish before the looper runs
        // once more.
        Thread.sleep(500);
        idle();

        // No editor is built here, so nothing clears the picks and both remain.
        assertEquals(2, VGalleryActivity.selectedItems.size());
        assertNotNull(shadowOf(gallery).getNextStartedActivity());
        // getNextStartedActivity consumes each start, so null on the second call means only one
        // editor was started.
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }
}
