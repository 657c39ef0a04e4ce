package com.videogo.slideshow.activity;

import static com.videogo.musiclibrary.ui.MusicLibraryTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pribelio.videogo.R;
import com.videogo.base.util.PrefsUtil;
import com.videogo.musiclibrary.server.MaterialServer;
import com.videogo.musiclibrary.service.DownloadService;
import com.videogo.slideshow.database.LVGifLibrary;
import com.videogo.slideshow.database.LVGifSQLiteDBHelper;
import com.videogo.slideshow.list.BaseGifAdapter;
import com.videogo.slideshow.list.GifGroupFragment;
import com.videogo.slideshow.list.GifListFragment;
import com.videogo.slideshow.list.LVGifPagerAdapter;
import com.videogo.slideshow.sticker.GifSticker;
import com.videogo.slideshow.sticker.LVGifStickerCanvasView;
import com.videogo.videoeditor.controller.StickerController;
import com.videogo.slideshow.sticker.Sticker;

import org.ixtarix.lib.sticker.base.BaseSticker;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;


@RunWith(RobolectricTestRunner.class)
public class LVGifStoreActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One application is shared by the activities, the services, the preferences and the database
     * helper in this test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MaterialServer server;

    /** Stands for the editor's GIF bar: the downloaded and store pages, and the chosen GIF. */
    public static class GifBarActivity extends AppCompatActivity implements GifListFragment.OnGifSelectedListener {
        /**
         * adapter backs the pager's pages; chosen holds the last sticker passed to onGifSelected,
         * null until then.
         */
        LVGifPagerAdapter adapter;
        Sticker chosen;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // AppCompat activities need an AppCompat theme set before super.onCreate.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            ViewPager pager = new ViewPager(this);
            // FragmentPagerAdapter adds its fragments into the pager by id, so the pager created
            // in code needs an id.
            pager.setId(View.generateViewId());
            adapter = new LVGifPagerAdapter(this, getSupportFragmentManager(), false);
            pager.setAdapter(adapter);
            setContentView(pager);
        }

        @Override
        public void onGifSelected(Sticker sticker) {
            chosen = sticker;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The folder names become group and title: the group is "Fun", the files wave.gif and
        // wink.gif.
        File group = folder.newFolder("served", "gif", "Fun");
        Files.copy(Paths.get("src/main/assets/gif/native/gif_01.gif"), new File(group, "wave.gif").toPath());
        Files.copy(Paths.get("src/main/assets/gif/native/gif_02.gif"), new File(group, "wink.gif").toPath());
        server = new MaterialServer(new File(folder.getRoot(), "served"));
        // The server's base URL is stored as the materials host, so the app's requests go to this
        // local server.
        PrefsUtil.saveString(app, "materials_server", "host", server.start());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage is reported as mounted, with StatFs block figures registered for its
        // directory.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // The helper is a process-wide singleton; this test's application gets its own database.
        Field instance = LVGifSQLiteDBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field makes the next getInstance build a new helper for this test's
        // application.
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }


    /**
     * The selection is pasted into the SQL as written; the test passes only fixed text.
     */
    private int count(String selection) {
        try (Cursor c = LVGifSQLiteDBHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT * FROM Gif_ResourceInfo WHERE " + selection, null)) {
            return c.getCount();
        }
    }

    /**
     * Returns the first attached fragment of the type, or null while none exists yet, so it can be
     * polled inside waitFor.
     */
    private static <T extends Fragment> T fragment(AppCompatActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Presses the centre of the item at this adapter position, holds for holdMs of looper time,
     * then releases; holding past the long-press timeout gives a long press, 0 gives a plain tap.
     */
    private static void touch(RecyclerView list, int position, long holdMs) {
        View child = list.getLayoutManager().findViewByPosition(position);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(holdMs));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Past the double-tap timeout, so the next touch is a tap of its own.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
    }

    @Test
    public void downloadTwoDeleteOneAndPutTheOtherOnTheVideo() throws Exception {
        // Starts the online sync that adds the served GIFs to the database.
        LVGifLibrary.init(app);
        // The sync records its time last, after its rows and their change signal.
        waitFor(() -> PrefsUtil.getString2(app, "last_load_online_gif_time", "new_time") != null);
        // Both served files must arrive as valid rows of group Fun.
        assertEquals(2, count("_group='Fun' AND valid=1"));

        // The store: one tab per group, each GIF with its download button.
        ActivityController<LVGifStoreActivity> storeController = Robolectric.buildActivity(LVGifStoreActivity.class).setup();
        AppCompatActivity store = storeController.get();
        TabLayout tabs = store.findViewById(com.videogo.musiclibrary.R.id.library_tabs);
        waitFor(() -> tabs.getTabCount() == 1);
        assertEquals("Fun", tabs.getTabAt(0).getText().toString());
        waitFor(() -> fragment(store, GifGroupFragment.class) != null);
        RecyclerView grid = (RecyclerView) fragment(store, GifGroupFragment.class).getView();
        // Laid-out children are needed as well as data, because findViewByPosition returns only
        // views that exist.
        waitFor(() -> ((BaseGifAdapter) grid.getAdapter()).getDataCount() == 2 && grid.getChildCount() == 2);
        for (int position = 0; position < 2; position++) {
            // Each download button asks for DownloadService; Robolectric records the request, and
            // the test checks its action and runs the service itself.
            grid.getLayoutManager().findViewByPosition(position).findViewById(R.id.item_download).performClick();
            Intent request = shadowOf(app).getNextStartedService();
            assertEquals("picsjoin.intent.action.DOWNLOAD", request.getAction());
            Robolectric.buildService(DownloadService.class, request).create().startCommand(0, 1);
        }
        // Both downloads are done when both rows have download_state 0 and a URL.
        waitFor(() -> count("download_state=0 AND url IS NOT NULL") == 2);
        // Each download's reload finds the same groups, so the page that follows them stays.
        assertTrue(fragment(store, GifGroupFragment.class).getView() == grid);
        // Leaving the store takes its pages' download receivers with it.
        storeController.pause().stop().destroy();

        // The downloaded page: the two presets, then the two downloads.
        ActivityController<GifBarActivity> barController = Robolectric.buildActivity(GifBarActivity.class).setup();
        GifBarActivity bar = barController.get();
        RecyclerView list = (RecyclerView) bar.adapter.getGifListFragment().getView();
        BaseGifAdapter downloaded = (BaseGifAdapter) list.getAdapter();
        // 4 items are the two presets at 0 and 1, then the downloads, with wink.gif last at
        // position 3.
        waitFor(() -> downloaded.getDataCount() == 4 && list.getChildCount() == 4);
        Sticker wink = (Sticker) downloaded.getItem(3);
        assertEquals("wink.gif", wink.getName());
        assertTrue(new File(wink.getFilePath()).isFile());

        // A long press shows the delete buttons; a preset stays, the tapped download goes.
        touch(list, 3, ViewConfiguration.getLongPressTimeout() + 100);
        // In delete mode the download shows its delete button and the preset does not.
        assertEquals(View.VISIBLE, list.getLayoutManager().findViewByPosition(3).findViewById(R.id.item_delete).getVisibility());
        assertEquals(View.GONE, list.getLayoutManager().findViewByPosition(0).findViewById(R.id.item_delete).getVisibility());
        // Tapping the preset in delete mode removes nothing; tapping position 3 then deletes
        // wink.gif, taking the count from 4 to 3.
        touch(list, 0, 0);
        touch(list, 3, 0);
        waitFor(() -> downloaded.getDataCount() == 3);
        assertFalse(new File(wink.getFilePath()).exists());
        // The deleted GIF keeps its row, with download_state 2 and a null path, and is not removed
        // from the table.
        assertEquals(1, count("title='wink.gif' AND download_state=2 AND _data IS NULL"));
        assertEquals(2, count("file_type=0"));

        // Out of delete mode, a tap hands the GIF on to be put on the video.
        touch(list, 2, ViewConfiguration.getLongPressTimeout() + 100);
        // After wink.gif is gone, position 2 holds wave.gif, the one remaining download, which the
        // tap hands to onGifSelected.
        touch(list, 2, 0);
        assertEquals("wave.gif", bar.chosen.getName());
        assertEquals(1, bar.chosen.getFileType());

        // On the video's GIF canvas its frame follows the timeline: 200 ms a frame, looping.
        LVGifStickerCanvasView canvas = new LVGifStickerCanvasView(bar);
        // The canvas is laid out at 480 × 480, the same size later given to the sticker.
        canvas.layout(0, 0, 480, 480);
        BaseSticker sticker = new StickerController(canvas).addAssetSticker(bar, bar.chosen.getFileType(), bar.chosen.getFilePath(), 480, 480);
        assertTrue(sticker instanceof GifSticker);
        // Pixel (5, 5) at time 0 is the reference for the frame checks below.
        int first = sticker.getBitmap().getPixel(5, 5);
        // At 200 ms a frame, 300 ms falls in the second frame, which must show a different pixel.
        canvas.setTime(300);
        int second = sticker.getBitmap().getPixel(5, 5);
        assertNotEquals(first, second);
        assertTrue(Color.blue(second) > Color.red(second));
        // 450 ms falls in the third frame slot; the test expects the same pixel as at time 0, so
        // the animation has looped back to its first frame.
        canvas.setTime(450);
        assertEquals(first, sticker.getBitmap().getPixel(5, 5));
        // Destroying the bar activity releases its pages before the next test.
        barController.pause().stop().destroy();
    }
}
