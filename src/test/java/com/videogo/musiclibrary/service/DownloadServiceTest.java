/*
 * Drives DownloadService against a local MaterialServer serving a copy of the bundled tune and
 * listens to the progress broadcasts it sends. One test starts from a partial file and an offset
 * and checks that only the rest is fetched and appended. The other asks for a missing file and
 * checks the failure report.
 */
package com.videogo.musiclibrary.service;

import static com.videogo.musiclibrary.ui.MusicLibraryTesting.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.videogo.musiclibrary.server.MaterialServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every progress broadcast, in arrival order; the tests read the first and last entries.
     */
    private final List<Intent> updates = new ArrayList<>();
    private MaterialServer server;
    private String base;
    private byte[] tune;

    @Before
    public void setUp() throws Exception {
        File served = folder.newFolder("served");
        tune = Files.readAllBytes(Paths.get("src/main/assets/music/At_The_Fair.mp3"));
        Files.write(new File(served, "Tune.mp3").toPath(), tune);
        server = new MaterialServer(served);
        // The value start returns is the prefix of every URL requested below.
        base = server.start();
        // Registered on the application's LocalBroadcastManager for ACTION_UPDATE_PROGRESS only,
        // so other broadcasts are not recorded.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter(DownloadService.ACTION_UPDATE_PROGRESS));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent download(String url, File dir, long offset) {
        Intent request = new Intent(DownloadService.ACTION_DOWNLOAD)
                .putExtra("url", url).putExtra("fileDir", dir.getAbsolutePath()).putExtra("fileName", "out.mp3");
        // With an offset of 0 the extra is left out entirely, so the service sees no offset.
        if (offset > 0) {
            request.putExtra("offset", offset);
        }
        // The service is built and started directly with startId 1, not through startService.
        Robolectric.buildService(DownloadService.class, request).create().startCommand(0, 1);
        return request;
    }

    @Test
    public void resumesAfterThePartialFile() throws Exception {
        File dir = folder.newFolder("out");
        // A 10,000-byte file of zeros stands for a download cut off after 10,000 bytes.
        Files.write(new File(dir, "out.mp3").toPath(), new byte[10000]);

        download(base + "/files/Tune.mp3", dir, 10000);
        // Waits until the latest broadcast carries state true.
        waitFor(() -> !updates.isEmpty() && updates.get(updates.size() - 1).getBooleanExtra("state", false));

        byte[] expected = tune.clone();
        // The expected file keeps the zeros in its first 10,000 bytes and has the tune's bytes
        // after them, which holds only if the service appended from the offset and left the start
        // alone.
        Arrays.fill(expected, 0, 10000, (byte) 0);
        assertArrayEquals(expected, Files.readAllBytes(new File(dir, "out.mp3").toPath()));
        // The first reported progress must already count the existing bytes: for a 200,000-byte
        // tune, 10000 * 100 / 200000 is 5, so the first value must be at least 5.
        assertTrue(updates.get(0).getIntExtra("progress", 0) >= 10000 * 100 / tune.length);
        Intent done = updates.get(updates.size() - 1);
        assertEquals(100, done.getIntExtra("progress", 0));
        assertEquals(dir.getAbsolutePath(), done.getStringExtra("fileDir"));
        assertEquals("out.mp3", done.getStringExtra("fileName"));
    }

    @Test
    public void missingFileReportsFailure() throws Exception {
        download(base + "/files/Missing.mp3", folder.newFolder("out"), 0);
        waitFor(() -> !updates.isEmpty());

        // A failed download is reported as progress -1 and state false in the first broadcast.
        assertEquals(-1, updates.get(0).getIntExtra("progress", 0));
        assertFalse(updates.get(0).getBooleanExtra("state", true));
    }
}
