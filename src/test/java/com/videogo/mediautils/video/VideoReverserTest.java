/*
 * Runs VideoReverser under Robolectric against real clips made by ffmpeg. startReverser registers
 * the clip's size and duration with the shadow metadata retriever, records the listener's
 * callbacks in events, and starts the reverser. One test then runs the ReverseService the reverser
 * asked for by hand, and compares the first frame of the output with the source's last frame. The
 * other test marks the service as running and checks that cancel stops it.
 */
package com.videogo.mediautils.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class VideoReverserTest {
    /**
     * Byte size of one frame as frames() produces it: 32 × 24 pixels at one grey byte each, 768
     * bytes.
     */
    private static final int FRAME = 32 * 24;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Callbacks in the order they arrive; the tests read its last entry and search it for
     * "progress" and "complete".
     */
    private final List<String> events = new ArrayList<>();

    private VideoReverser startReverser(String source, String out) throws Exception {
        // the device's retriever reads these from the file
        String[] size = FfmpegTool.probe(source, "stream=width,height").split("\n");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, size[0]);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, size[1]);
        // Seconds become whole milliseconds by truncation: 2.0334 s is stored as "2033".
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf((int) (FfmpegTool.duration(source) * 1000)));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoReverser reverser = new VideoReverser(activity, source, out, 0, 0, true, 640);
        reverser.setListener(new VideoReverser.ReverseListener() {
            @Override
            public void onProgress(int percent) {
                events.add("progress");
            }

            @Override
            public void onComplete() {
                events.add("complete");
            }

            @Override
            public void onStopped(int state) {
                events.add("stopped " + state);
            }
        });
        // start must return 0 before anything else in these tests is checked.
        assertEquals(0, reverser.start());
        // Advancing the main looper by 100 ms runs work the reverser posted there during start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return reverser;
    }

    /** Small grey frames of the video, one after another. */
    private static byte[] frames(String video) throws Exception {
        // Decodes every video frame, drops the audio, scales to 32x24 grey and writes the raw
        // bytes to standard output, so the result is a whole number of FRAME-sized blocks.
        return FfmpegTool.ffmpeg("-i", video, "-an", "-s", "32x24", "-pix_fmt", "gray", "-f", "rawvideo", "-");
    }

    @Test
    public void reversedClipStartsWithTheSourcesLastFrame() throws Exception {
        String source = new File(folder.getRoot(), "clip.mp4").getPath();
        String out = new File(folder.getRoot(), "reversed.mp4").getPath();
        FfmpegTool.clip(source, 2);
        VideoReverser reverser = startReverser(source, out);

        // Robolectric only records the start request; the service is built and started from this
        // Intent on the next line.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ReverseService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ReverseService.class, started).create().startCommand(0, 1);
        // Polls for up to 60 s of real time, idling the main looper each pass so callbacks posted
        // there reach the listener.
        long end = System.currentTimeMillis() + 60_000;
        while (!events.contains("complete") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("complete", events.get(events.size() - 1));
        assertTrue(events.contains("progress"));

        byte[] in = frames(source);
        byte[] reversed = frames(out);
        // Equal byte counts mean the reversed clip has as many frames as the source.
        assertEquals(in.length, reversed.length);
        byte[] last = Arrays.copyOfRange(in, in.length - FRAME, in.length);
        byte[] first = Arrays.copyOf(reversed, FRAME);
        // Mean difference below 4 between the source's last frame and the output's first frame.
        assertTrue(difference(last, first) < 4);
        // The source's first frame must differ from that output frame by more than 10, so the
        // check above cannot pass on a clip that never changes.
        assertTrue(difference(Arrays.copyOf(in, FRAME), first) > 10);
        // Each stream of the output must use the same codec as the matching stream of the source.
        assertEquals(FfmpegTool.probe(source, "stream=codec_name"), FfmpegTool.probe(out, "stream=codec_name"));
        reverser.cancel();
    }

    @Test
    public void cancelStopsTheRunningService() throws Exception {
        String source = new File(folder.getRoot(), "clip.mp4").getPath();
        FfmpegTool.clip(source, 1);
        VideoReverser reverser = startReverser(source, new File(folder.getRoot(), "reversed.mp4").getPath());
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, ReverseService.class);
        // Makes the shadow ActivityManager report ReverseService as running, though this test
        // never starts it.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(running));

        reverser.cancel();

        // Robolectric records stopService calls; the next recorded one must name ReverseService.
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(ReverseService.class.getName(), stopped.getComponent().getClassName());
    }

    /** Mean absolute difference of two grey frames. */
    private static double difference(byte[] a, byte[] b) {
        long sum = 0;
        for (int i = 0; i < a.length; i++) {
            // Masking with 0xff reads each byte as 0..255, so 250 and 5 differ by 245 rather than
            // by a sum of signed values.
            sum += Math.abs((a[i] & 0xff) - (b[i] & 0xff));
        }
        // The sum is divided by a's length; b must be at least as long as a.
        return (double) sum / a.length;
    }
}
