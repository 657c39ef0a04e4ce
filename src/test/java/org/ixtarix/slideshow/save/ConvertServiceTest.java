/*
 * An end-to-end test of ConvertService under Robolectric. Real media files are made with ffmpeg in
 * a temporary folder, and MediaExtractor is replaced by DeviceExtractor, which serves
 * ffmpeg-decoded PCM. The service is started with a VideoConvertParam that has been through a
 * parcel. The test idles the main looper until the service broadcasts a state other than DOING,
 * then probes the output with ffmpeg for duration, streams, overlay pixels and side bars.
 * DeviceExtractor's maps are static and never cleared, so paths registered by one test stay
 * registered for later tests in the same JVM.
 */
package org.ixtarix.slideshow.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.Parcel;

import com.videogo.mediautils.video.FfmpegTool;
import com.videogo.videoeditor.resouce.LVInputRes;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyvirix.slideshow.save.VideoConvertParam;
import org.ixtarix.instafilter.resource.FilteredBitmapResource;
import org.ixtarix.lib.filter.gpu.GPUFilterType;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConvertServiceTest.DeviceExtractor.class)
public class ConvertServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Places the file in the rule's folder, which JUnit deletes after each test.
     */
    private String file(String name) {
        return new File(folder.getRoot(), name).getPath();
    }

    /**
     * The device's extractor finds the file's AAC sound; Robolectric's codec, which hands its input
     * on, is the decoder, so the samples are the sound as 16-bit PCM.
     */
    public static void decodable(String path) throws Exception {
        // Registers the path as a 44.1 kHz stereo AAC track whose duration is in microseconds; for
        // example, a 3-second file gives 3,000,000. The sound is interleaved signed 16-bit
        // little-endian PCM. This must run before the service opens the path, or getTrackCount
        // reports no track.
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        format.setLong(MediaFormat.KEY_DURATION, (long) (FfmpegTool.duration(path) * 1_000_000));
        DeviceExtractor.tracks.put(path, format);
        DeviceExtractor.sounds.put(path, FfmpegTool.ffmpeg("-i", path, "-vn", "-ac", "2", "-ar", "44100", "-f", "s16le", "-"));
    }

    /**
     * Test stand-in for the device's MediaExtractor (Robolectric's has no sample times and no
     * seek): a file's one audio track in samples of 128 frames, which fill one of Robolectric's
     * codec buffers, each with its time; a seek goes to the sample at or before the time.
     */
    @Implements(MediaExtractor.class)
    public static class DeviceExtractor {
        static final Map<String, MediaFormat> tracks = new HashMap<>();
        static final Map<String, byte[]> sounds = new HashMap<>();
        /**
         * 512 bytes is 128 frames of 2 channels at 2 bytes each.
         */
        private static final int SAMPLE = 512;
        private byte[] sound;
        private MediaFormat track;
        /**
         * Index of the current sample, starting at 0 for each extractor.
         */
        private int sample;

        @Implementation
        protected void setDataSource(String path) {
            track = tracks.get(path);
            sound = sounds.get(path);
        }

        @Implementation
        protected int getTrackCount() {
            return track == null ? 0 : 1;
        }

        @Implementation
        protected MediaFormat getTrackFormat(int index) {
            return track;
        }

        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            // The last sample may be short; for example, 1000 bytes of sound are read as 512 and
            // then 488.
            int at = sample * SAMPLE;
            if (at >= sound.length) {
                return -1;
            }
            int size = Math.min(SAMPLE, sound.length - at);
            // Copies the bytes at the offset, then sets position and limit so that the reader sees
            // exactly size bytes.
            buffer.position(offset);
            buffer.put(sound, at, size);
            buffer.position(offset);
            buffer.limit(offset + size);
            return size;
        }

        @Implementation
        protected long getSampleTime() {
            // Converts the sample's first frame to microseconds. For example, sample 10 is 1280
            // frames, and 1280 × 1,000,000 / 44100 = 29024 after integer division. The result is
            // −1 once the index is past the end.
            return sample * SAMPLE < sound.length ? sample * (SAMPLE / 4) * 1_000_000L / 44100 : -1;
        }

        @Implementation
        protected int getSampleFlags() {
            // Every sample is marked as a sync sample, so any seek target is valid.
            return MediaExtractor.SAMPLE_FLAG_SYNC;
        }

        @Implementation
        protected boolean advance() {
            // Returns false at the same index where getSampleTime starts giving −1.
            sample++;
            return sample * SAMPLE < sound.length;
        }

        @Implementation
        protected void seekTo(long timeUs, int mode) {
            // Microseconds become frames, then a sample index by integer division, which rounds
            // down to the sample at or before the time. For example, 1,000,000 µs gives 44100 /
            // 128 = 344. The index is clamped to the last sample, and the mode is ignored.
            sample = (int) Math.min(timeUs * 44100 / 1_000_000 / (SAMPLE / 4), (sound.length - 1) / SAMPLE);
        }
    }

    private static LVInputRes clip(String path, long start, long end) {
        LVInputRes res = new LVInputRes();
        res.sourcePath = path;
        res.startTime = start;
        res.endTime = end;
        return res;
    }

    /** Starts ConvertService with the param and returns the states it broadcasts, up to its outcome. */
    private List<Integer> save(VideoConvertParam param) throws Exception {
        List<Integer> states = new ArrayList<>();
        // Collects every broadcast state in arrival order, or −1 when the extra is absent.
        // Broadcasts are delivered on the main looper, which the loop below idles.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra("state", -1));
            }
        }, new IntentFilter(ConvertService.ACTION_INTENT_RECEIVER));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConvertService.class);
        intent.putExtra("param", param);
        // the service runs in its own process (":convert"), so the param reaches it parcelled
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Starts the service with start id 1. The states arrive later, which is why the loop below
        // waits for them.
        Robolectric.buildService(ConvertService.class, received).create().startCommand(0, 1);
        // Waits at most 90 seconds. If the time runs out, the states so far are returned, so the
        // test fails on its assertion instead of hanging.
        long end = System.currentTimeMillis() + 90_000;
        while ((states.isEmpty() || states.get(states.size() - 1) == ConvertService.INTENT_RECEIVER_STATE_DOING)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return states;
    }

    @Test
    public void savesTheTrimmedClipsWithOverlayAndMusic() throws Exception {
        String first = file("first.mp4");
        String second = file("second.mp4");
        String tune = file("tune.m4a");
        String sticker = file("sticker.png");
        // The first clip is trimmed to 400–2400 ms, which is 2 s, and the second is used whole at
        // 2 s, so the output should last 4 s.
        FfmpegTool.clip(first, 3);
        FfmpegTool.clip(second, 2);
        // A 1-second tone as AAC music, and a one-frame 40×40 picture in the colour that
        // isOverlayColour recognises.
        FfmpegTool.ffmpeg("-f", "lavfi", "-i", "sine=frequency=880:duration=1", "-c:a", "aac", tune);
        FfmpegTool.ffmpeg("-f", "lavfi", "-i", "color=c=0x00FFFF:s=40x40", "-frames:v", "1", sticker);
        decodable(first);
        decodable(second);
        decodable(tune);

        VideoConvertParam param = new VideoConvertParam();
        param.inputResList = new ArrayList<>();
        LVInputRes filtered = clip(first, 400, 2400);
        FilteredBitmapResource filter = new FilteredBitmapResource();
        filter.setFilterType(GPUFilterType.F10);
        filtered.setFilter(filter);
        param.inputResList.add(filtered);
        // An end time of −1 keeps the clip to its end, which is how the two clips add up to the 4
        // s checked below.
        LVInputRes turned = clip(second, 0, -1);
        turned.rotation = 90;
        param.inputResList.add(turned);
        param.musicPath = tune;
        param.outputWidth = 320;
        param.outputHeight = 240;
        param.outputFps = 10;
        param.imageList = new ArrayList<>();
        LVideoImage image = new LVideoImage();
        image.imageFileName = sticker;
        // The overlay covers 20–60 on both axes, so its middle is pixel (40,40). It is shown from
        // 0 to 1000 ms, which is why it is sampled at 0.5 s and at 1.5 s.
        image.i_overlayX = 20;
        image.i_overlayY = 20;
        image.i_width = 40;
        image.i_height = 40;
        image.i_startMSec = 0;
        image.i_endMSec = 1000;
        param.imageList.add(image);
        param.outputPath = file("out/saved.mp4");

        List<Integer> states = save(param);

        assertEquals(ConvertService.INTENT_RECEIVER_STATE_FINISHED, (int) states.get(states.size() - 1));
        assertEquals(4.0, FfmpegTool.duration(param.outputPath), 0.2);
        // The probe prints one field per line: the h264 video stream at 320 wide, then the stereo
        // AAC stream.
        assertEquals("h264\nvideo\n320\naac\naudio\n2", FfmpegTool.probe(param.outputPath, "stream=codec_name,codec_type,width,channels"));
        assertEquals(4.0, Double.parseDouble(FfmpegTool.probe(param.outputPath, "stream=duration").split("\n")[1]), 0.2);
        // the overlay's middle is its colour while it is shown, and not after
        assertTrue(isOverlayColour(pixel(param.outputPath, 0.5, 40, 40)));
        assertTrue(!isOverlayColour(pixel(param.outputPath, 1.5, 40, 40)));
        // the second clip, turned upright, leaves black bars at the sides of the wide output
        byte[] side = pixel(param.outputPath, 2.5, 300, 120);
        assertTrue((side[0] & 0xff) < 30 && (side[1] & 0xff) < 30 && (side[2] & 0xff) < 30);
    }

    private static byte[] pixel(String video, double at, int x, int y) throws Exception {
        // Seeks to the given second, takes one frame as rgb24 and crops a 1×1 area, so the result
        // is the R, G and B bytes of that pixel.
        return FfmpegTool.ffmpeg("-ss", String.valueOf(at), "-i", video, "-frames:v", "1",
                "-vf", "format=rgb24,crop=1:1:" + x + ":" + y, "-f", "rawvideo", "-");
    }

    private static boolean isOverlayColour(byte[] rgb) {
        // The mask turns the signed bytes into 0–255. The thresholds allow for the colour drift
        // that encoding causes.
        return (rgb[0] & 0xff) < 60 && (rgb[1] & 0xff) > 200 && (rgb[2] & 0xff) > 200;
    }

    @Test
    public void aClipWithoutPicturesEndsTheSave() throws Exception {
        String tune = file("tune.m4a");
        FfmpegTool.ffmpeg("-f", "lavfi", "-i", "sine=frequency=880:duration=1", "-c:a", "aac", tune);
        VideoConvertParam param = new VideoConvertParam();
        param.inputResList = new ArrayList<>();
        // The only input is an audio file, so the save has no pictures. The only expected state is
        // STOPED_VIDEO_DESTROY, and no output file must be written.
        param.inputResList.add(clip(tune, 0, -1));
        param.outputPath = file("saved.mp4");

        List<Integer> states = save(param);

        assertEquals(List.of(ConvertService.INTENT_RECEIVER_STATE_STOPED_VIDEO_DESTROY), states);
        assertTrue(!new File(param.outputPath).exists());
    }
}
