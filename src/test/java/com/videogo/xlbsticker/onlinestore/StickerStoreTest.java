package com.videogo.xlbsticker.onlinestore;

import static com.videogo.musiclibrary.ui.MusicLibraryTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.videogo.musiclibrary.helper.NetworkUtil;
import com.videogo.musiclibrary.server.MaterialServer;
import com.videogo.stickerbar.R;
import com.videogo.xlbsticker.onlinestore.download.DownloadTask;
import com.videogo.xlbsticker.onlinestore.material.MaterialContent;
import com.videogo.xlbsticker.onlinestore.material.MaterialGroup;
import com.videogo.xlbsticker.onlinestore.material.MaterialParser;
import com.videogo.xlbsticker.onlinestore.widget.LockAdDownloadView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerStoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MaterialServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        Path cat = folder.newFolder("served", "sticker", "Cute", "cat").toPath();
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/vs_btn_stickerbar_added.png"));
        Files.createDirectories(cat.resolve("icon/cat"));
        for (String name : new String[]{"1.data", "2.data", "icon.png", "icon/cat/1.data", "icon/cat/2.data"}) {
            Files.write(cat.resolve(name), png);
        }
        server = new MaterialServer(new File(folder.getRoot(), "served"));
        base = server.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    }

    @After
    public void tearDown() {
        server.stop();
    }


    private static String label(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return ((TextView) list.getChildAt(0).findViewById(R.id.txt_download)).getText().toString();
    }

    @Test
    public void downloadAGroupAndSeeItsIcons() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(StickerStoreUtils.isNetworkAvailable(activity));
        assertTrue(StickerStoreUtils.shouldUpdate(activity));
        // The sticker bar asks a mirror; here the server on this machine stands for it.
        String url = StickerStoreUtils.buildRequestUrl(activity.getPackageName(), "sticker")
                .replaceFirst("http://s\\d\\.sticker-store\\.example", base);
        List<MaterialGroup> groups = MaterialParser.parseGroups(activity, NetworkUtil.requestString(url), "sticker", false);
        StickerStoreUtils.saveUpdateTime(activity);
        assertFalse(StickerStoreUtils.shouldUpdate(activity));
        assertEquals(1, groups.size());
        assertEquals("Cute", groups.get(0).getName());
        final MaterialContent cat = groups.get(0).getContents().get(0);

        // The group's rows: not yet downloaded; the row's icon is kept beside the content.
        RecyclerView rows = new RecyclerView(activity);
        rows.setLayoutManager(new LinearLayoutManager(activity));
        PhotoStickerAdapter photoAdapter = new PhotoStickerAdapter(activity, groups.get(0));
        rows.setAdapter(photoAdapter);
        activity.setContentView(rows);
        assertEquals("Get", label(rows));
        waitFor(() -> new File(cat.getLabel()).isFile());

        // Downloading shows the popup with its ad space, then unzips the content.
        final LockAdDownloadView popup = new LockAdDownloadView(activity, rows);
        popup.showDownload(cat, "cat", true);
        assertEquals(View.VISIBLE, popup.adContainer.getVisibility());
        final boolean[] done = new boolean[1];
        cat.download(activity, new DownloadTask.DownloadListener() {
            @Override
            public void onResult(Object result) {
                if ((Boolean) result) {
                    cat.unzip();
                    done[0] = true;
                }
            }

            @Override
            public void onProgress(Integer... progress) {
                popup.setProgress(progress[0]);
            }

            @Override
            public void onError() {
            }
        });
        waitFor(() -> done[0]);
        TextView shown = ((View) popup.adContainer.getParent()).findViewById(R.id.tv_save_progress);
        waitFor(() -> "100%".contentEquals(shown.getText()));
        assertTrue(cat.isFileCached("1.data"));
        assertTrue(new File(cat.getFilePath(), "2.data").isFile());
        photoAdapter.notifyDataSetChanged();
        assertEquals("Added", label(rows));

        // Its icons in the sticker bar's grid.
        RecyclerView icons = new RecyclerView(activity);
        icons.setLayoutManager(new LinearLayoutManager(activity));
        StickerStoreAdapter iconAdapter = new StickerStoreAdapter(activity, cat);
        icons.setAdapter(iconAdapter);
        assertEquals(2, iconAdapter.getItemCount());
        icons.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        icons.layout(0, 0, 480, 2000);
        final ImageView second = icons.getChildAt(1).findViewById(R.id.img_main);
        waitFor(() -> second.getDrawable() != null);
    }
}
