/*
 * Runs the sticker store flow under Robolectric against a local MaterialServer that serves files
 * from a temporary folder. The editor's sticker bar opens StickerStoreActivity, a group's content
 * is previewed, downloaded behind a popup that may show a MoPub native ad, and handed back to the
 * editor as a sticker group of its own. setUp builds the served tree and saves the server's host
 * in preferences before any activity is built. tearDown stops the server and resets static state,
 * the gallery selection and the MoPub load error, so neither leaks into the next test. The helpers
 * lay views out by hand so their children exist, and read the popup from the last window held by
 * the window manager.
 */
package com.videogo.xlbsticker.onlinestore;

import static com.videogo.musiclibrary.ui.MusicLibraryTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.videogo.R;
import com.pribelio.videogo.galleryvideo.VGalleryActivity;
import com.pribelio.videogo.galleryvideo.data.VGalleryVideoItem;
import com.pribelio.videogo.video.EditorMedia;
import com.pribelio.videogo.video.VGVideoActivity;
import com.videogo.base.util.PrefsUtil;
import com.videogo.musiclibrary.server.MaterialServer;
import com.mopub.mobileads.MoPub;
import com.videogo.slideshow.sticker.LVGifStickerCanvasView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StickerStoreTest {

    /**
     * TemporaryFolder gives each test a fresh root that is deleted afterwards, so clips and served
     * files never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MaterialServer server;

    @Before
    public void setUp() throws Exception {
        EditorMedia.makeClips(folder.newFolder("clips"));
        EditorMedia.prepareDevice();
        // The store's group "Cute" holds one content, "cat", of two stickers.
        Path cat = folder.newFolder("served", "sticker", "Cute", "cat").toPath();
        // The same image bytes are written to every served file, data and icons alike; the tests
        // only check that the files arrive and that drawables load.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/vs_btn_stickerbar_added.png"));
        // Files.write does not create parent directories, so "icon/cat" must exist before the icon
        // data files are written into it.
        Files.createDirectories(cat.resolve("icon/cat"));
        for (String name : new String[]{"1.data", "2.data", "icon.png", "icon/cat/1.data", "icon/cat/2.data"}) {
            Files.write(cat.resolve(name), png);
        }
        // start() returns the host, which is saved under "materials_server"/"host" so that
        // activities built later ask this server.
        server = new MaterialServer(new File(folder.getRoot(), "served"));
        PrefsUtil.saveString(RuntimeEnvironment.getApplication(), "materials_server", "host", server.start());
        // External storage is reported as mounted, and the StatFs for its directory has 100000
        // blocks with 50000 free and 50000 available, so code that checks storage sees room to
        // write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    }

    @After
    public void tearDown() {
        server.stop();
        // selectedItems is static; the first test adds a clip to it that would otherwise stay for
        // the next test.
        VGalleryActivity.selectedItems.clear();
        // Clears the "no fill" error set by the second test.
        MoPub.setLoadError(null);
    }

    /**
     * The list is laid out at 480x2000 so that its first row exists; that row's download text
     * reads "Get" before the download and "Added" after it.
     */
    private static String label(RecyclerView list) {
        layout(list, 480, 2000);
        return ((TextView) list.getChildAt(0).findViewById(com.videogo.stickerbar.R.id.txt_download)).getText().toString();
    }

    /**
     * EXACTLY specs force the given size regardless of content, and layout then places the view at
     * the origin.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * Searches depth-first in child order and returns the first match, which may sit in a nested
     * group; returns null if nothing matches.
     */
    private static <T> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            T found = type.isInstance(child) ? type.cast(child)
                    : child instanceof ViewGroup ? find((ViewGroup) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A view of the download popup, the window shown last. */
    private static <T extends View> T popup(int id) {
        // The popup is assumed to be the window added last; an empty window list makes get(-1)
        // throw.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        return windows.get(windows.size() - 1).findViewById(id);
    }

    @Test
    public void groupDownloadedInTheStoreJoinsTheStickerBar() throws Exception {
        // A 2000 ms clip is placed in the static selection before the editor is built.
        VGalleryVideoItem clip = new VGalleryVideoItem();
        clip.setPath(EditorMedia.first);
        clip.setDuration(2000);
        VGalleryActivity.selectedItems.add(clip);
        VGVideoActivity editor = Robolectric.buildActivity(VGVideoActivity.class).setup().get();
        editor.findViewById(R.id.tool_sticker).performClick();
        ViewPager bar = editor.findViewById(R.id.stickers_container);
        // The number of sticker pages before the download; after the result comes back it is
        // expected to be one higher.
        int shipped = bar.getAdapter().getCount();

        // The bar's store button opens the store's groups, asked of the server on this machine.
        editor.findViewById(R.id.sticker_store_btn).performClick();
        // The same request intent is kept so the store's result can later be delivered against it.
        Intent request = shadowOf(editor).getNextStartedActivity();
        StickerStoreActivity store = Robolectric.buildActivity(StickerStoreActivity.class, request).setup().get();
        TabLayout tabs = store.findViewById(com.videogo.musiclibrary.R.id.library_tabs);
        // Groups arrive asynchronously; the single tab "Cute" matches the single served group
        // folder.
        waitFor(() -> tabs.getTabCount() == 1);
        assertEquals("Cute", tabs.getTabAt(0).getText().toString());
        ViewPager pages = store.findViewById(com.videogo.musiclibrary.R.id.library_pager);
        RecyclerView rows = (RecyclerView) pages.getChildAt(0);
        assertEquals("Get", label(rows));
        // Content is stored under external storage at packageName +
        // ".sticker/.material/sticker/cat"; its ".icon" file appears once the list has loaded,
        // before anything is tapped.
        File content = new File(Environment.getExternalStorageDirectory(),
                store.getPackageName() + ".sticker/.material/sticker/cat");
        waitFor(() -> new File(content, ".icon").isFile());

        // Its stickers, then Get: the popup counts up while the content downloads and unpacks,
        // and shows the MoPub native ad that the mediation layer loads meanwhile.
        rows.getChildAt(0).performClick();
        // Tapping the row opens a preview dialog whose list is found by searching the decor view;
        // its two rows match the two .data files.
        AlertDialog preview = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView stickers = find((ViewGroup) preview.getWindow().getDecorView(), RecyclerView.class);
        layout(stickers, 480, 480);
        assertEquals(2, stickers.getChildCount());
        ImageView second = stickers.getChildAt(1).findViewById(com.videogo.stickerbar.R.id.img_main);
        waitFor(() -> second.getDrawable() != null);
        preview.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper after the positive button lets the popup and its ad show.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, popup(com.videogo.stickerbar.R.id.ly_back_ad_container).getVisibility());
        assertEquals("MoPub videogo_sticker_mopub", ((TextView) popup(com.videogo.stickerbar.R.id.ad_title)).getText().toString());
        TextView progress = popup(com.videogo.stickerbar.R.id.tv_save_progress);
        // Both conditions must hold: progress reads "100%" and the last sticker file has been
        // unpacked; only then does the row read "Added".
        waitFor(() -> "100%".contentEquals(progress.getText()) && new File(content, "cat/2.data").isFile());
        assertEquals("Added", label(rows));
        popup(com.videogo.stickerbar.R.id.img_close).performClick();

        // Tapped again, the added content is not fetched anew: the popup is done at once.
        rows.getChildAt(0).performClick();
        // Content that is already added is not fetched again, so the popup opens finished, with
        // close visible.
        assertEquals("100%", ((TextView) popup(com.videogo.stickerbar.R.id.tv_save_progress)).getText().toString());
        assertEquals("Downloaded", ((TextView) popup(com.videogo.stickerbar.R.id.tv_save_title)).getText().toString());
        assertEquals(View.VISIBLE, popup(com.videogo.stickerbar.R.id.img_close).getVisibility());
        popup(com.videogo.stickerbar.R.id.img_close).performClick();

        // Back in the editor the bar has the content as a group of its own, its icon at its tab.
        store.onBackPressed();
        // The store's result code and intent are fed back to the editor by hand, using the request
        // that opened the store.
        shadowOf(editor).receiveResult(request, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        assertEquals(shipped + 1, bar.getAdapter().getCount());
        RecyclerView groups = editor.findViewById(R.id.video_sticker_group);
        // A 2000-pixel width makes the list bind the new tab at position shipped, the first one
        // after the shipped groups.
        layout(groups, 2000, 100);
        View tab = groups.findViewHolderForAdapterPosition(shipped).itemView;
        assertNotNull(((ImageView) tab.findViewById(R.id.video_sticker_group_icon)).getDrawable());
        tab.performClick();
        // Idling runs what the tab click posted, so the pager moves to the new group.
        shadowOf(Looper.getMainLooper()).idle();
        layout(bar, 1080, 600);
        RecyclerView page = null;
        // The page on screen is the child whose left edge equals the pager's scroll offset.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i).getLeft() == bar.getScrollX()) {
                page = (RecyclerView) bar.getChildAt(i);
            }
        }
        assertEquals(2, page.getAdapter().getItemCount());
        layout(page, 1080, 600);
        // Tapping the second sticker puts exactly one sticker on the canvas.
        page.findViewHolderForAdapterPosition(1).itemView.performClick();
        LVGifStickerCanvasView canvas = editor.findViewById(R.id.video_sticker_canvas);
        assertEquals(1, canvas.getStickersCount());

        // Within 12 hours the store is not asked again: the list kept from its answer shows.
        Files.move(folder.getRoot().toPath().resolve("served/sticker/Cute"), folder.getRoot().toPath().resolve("served/sticker/Fun"));
        // The served group has just been renamed "Fun", yet a new store still shows "Cute", so the
        // list comes from the kept answer and not from the server.
        StickerStoreActivity again = Robolectric.buildActivity(StickerStoreActivity.class).setup().get();
        TabLayout kept = again.findViewById(com.videogo.musiclibrary.R.id.library_tabs);
        waitFor(() -> kept.getTabCount() == 1);
        assertEquals("Cute", kept.getTabAt(0).getText().toString());
    }

    @Test
    public void failedAdLeavesThePopupWithoutItAndTheContentStillDownloads() throws Exception {
        // The ad is made to fail with "no fill"; the store is built directly, without the editor.
        MoPub.setLoadError("no fill");
        StickerStoreActivity store = Robolectric.buildActivity(StickerStoreActivity.class).setup().get();
        TabLayout tabs = store.findViewById(com.videogo.musiclibrary.R.id.library_tabs);
        waitFor(() -> tabs.getTabCount() == 1);
        RecyclerView rows = (RecyclerView) ((ViewPager) store.findViewById(com.videogo.musiclibrary.R.id.library_pager)).getChildAt(0);
        // Called only for its layout side effect, so that row 0 exists to be tapped.
        label(rows);
        rows.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the ad failed, its container is gone from the popup.
        assertEquals(View.GONE, popup(com.videogo.stickerbar.R.id.ly_back_ad_container).getVisibility());
        TextView progress = popup(com.videogo.stickerbar.R.id.tv_save_progress);
        File content = new File(Environment.getExternalStorageDirectory(), store.getPackageName() + ".sticker/.material/sticker/cat");
        // The download still completes to "100%" and the last file is unpacked, even though no ad
        // was shown.
        waitFor(() -> "100%".contentEquals(progress.getText()) && new File(content, "cat/2.data").isFile());
    }
}
