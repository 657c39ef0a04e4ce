/*
 * Runs the music library activity against a local MaterialServer that serves files from a per-test
 * temporary folder. startServer puts two copies of the bundled tune there, stores the server's
 * host where the app reads it and initialises ResourceLoader. Each test then builds the activity
 * and waits on its online and local pages. The download test clicks through to a DownloadService
 * request, runs that service by hand and waits for the tune to show in the local list.
 */
package com.pribelio.videogo.video.music.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.videogo.base.util.PrefsUtil;
import com.videogo.musiclibrary.R;
import com.videogo.musiclibrary.resource.MusicResource;
import com.videogo.musiclibrary.resource.ResourceLoader;
import com.videogo.musiclibrary.server.MaterialServer;
import com.videogo.musiclibrary.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static com.videogo.musiclibrary.ui.MusicLibraryTesting.findRow;
import static com.videogo.musiclibrary.ui.MusicLibraryTesting.page;
import static com.videogo.musiclibrary.ui.MusicLibraryTesting.titles;
import static com.videogo.musiclibrary.ui.MusicLibraryTesting.waitFor;

/** The library against the replacement materials server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class VGroupMusicLibraryActivityTest {

    /**
     * A new folder for each test, so each server starts with just the two files written in
     * startServer.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MaterialServer server;
    private byte[] tune;

    @Before
    public void startServer() throws Exception {
        // The same bytes back both served files and are compared with the downloaded file later.
        tune = Files.readAllBytes(Paths.get("src/main/assets/music/At_The_Fair.mp3"));
        Files.write(folder.getRoot().toPath().resolve("Night_Walk.mp3"), tune);
        Files.write(folder.getRoot().toPath().resolve("Sunny_Day.mp3"), tune);
        server = new MaterialServer(folder.getRoot());
        // server.start returns the host string. It is saved under the materials_server preferences
        // so the library fetches its list from this server.
        PrefsUtil.saveString(RuntimeEnvironment.getApplication(), "materials_server", "host", server.start());
        // The app's start installs the library's own tune first, so MusicDbHelper makes the database.
        ResourceLoader.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        // Stopped after every test so the next test's server starts fresh.
        server.stop();
    }

    @Test
    public void showsLocalTuneAndOnlineListFromServer() throws Exception {
        VGroupMusicLibraryActivity activity = Robolectric.buildActivity(VGroupMusicLibraryActivity.class).setup().get();

        ListView online = page(activity, 0);
        // The online list isn't ready right after setup, so waitFor polls until a served tune
        // appears.
        waitFor(() -> titles(online).contains("Sunny_Day"));
        // The library's own tune is listed online as well, and Night_Walk comes before Sunny_Day.
        assertTrue(titles(online).contains("Lukewarm_Banjo"));
        assertTrue(titles(online).indexOf("Night_Walk") < titles(online).indexOf("Sunny_Day"));
        MusicResource sunny = (MusicResource) online.getAdapter().getItem(titles(online).indexOf("Sunny_Day"));
        // An online tune not yet downloaded reports state 1; once local, the download test expects
        // 0.
        assertEquals(1, sunny.getDownloadState());
        assertEquals(14000, sunny.getDuration());
        ListView local = page(activity, 1);
        assertTrue(titles(local).contains("Lukewarm_Banjo"));
        // A served tune isn't local until it has been downloaded.
        assertTrue(!titles(local).contains("Sunny_Day"));
    }

    @Test
    public void downloadEndsInLocalTab() throws Exception {
        ActivityController<VGroupMusicLibraryActivity> controller = Robolectric.buildActivity(VGroupMusicLibraryActivity.class).setup();
        VGroupMusicLibraryActivity activity = controller.get();
        ListView online = page(activity, 0);
        waitFor(() -> titles(online).contains("Sunny_Day"));

        View row = findRow(online, "Sunny_Day");
        // Not downloaded yet, it doesn't open to play.
        online.performItemClick(row, titles(online).indexOf("Sunny_Day"), 0);
        assertEquals(View.GONE, row.findViewById(R.id.expandable_content).getVisibility());
        row.findViewById(R.id.down_btn_container).performClick();
        // A second tap while it downloads starts nothing more.
        row.findViewById(R.id.down_btn_container).performClick();
        // getNextStartedService removes the intent it returns, so the null that follows shows the
        // second tap started no service.
        Intent request = Shadows.shadowOf(activity.getApplication()).getNextStartedService();
        assertNotNull(request);
        assertNull(Shadows.shadowOf(activity.getApplication()).getNextStartedService());
        assertEquals(DownloadService.ACTION_DOWNLOAD, request.getAction());

        List<Integer> progress = new ArrayList<>();
        // Registered before the service runs, so every progress broadcast is recorded, not just
        // the later ones.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progress.add(intent.getIntExtra("progress", 0));
            }
        }, new IntentFilter(DownloadService.ACTION_UPDATE_PROGRESS));
        // Robolectric records started services without running them, so the service is built and
        // given the request directly.
        Robolectric.buildService(DownloadService.class, request).create().startCommand(0, 1);
        ListView local = page(activity, 1);
        waitFor(() -> titles(local).contains("Sunny_Day"));

        MusicResource sunny = (MusicResource) local.getAdapter().getItem(titles(local).indexOf("Sunny_Day"));
        assertEquals(0, sunny.getDownloadState());
        // The saved file must hold exactly the served bytes.
        assertArrayEquals(tune, Files.readAllBytes(new File(sunny.getLocalPath()).toPath()));
        // More than two updates ending at 100 show that progress was reported along the way and
        // finished complete.
        assertTrue(progress.size() > 2);
        assertEquals(100, (int) progress.get(progress.size() - 1));
    }
}
