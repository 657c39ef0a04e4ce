/*
 * Checks that AudioComposer mixes two sine tones into a 10-second stereo AAC file, each tone at
 * its place, by measuring loudness in time windows. Each tone file is made with FfmpegTool and
 * registered with ShadowMediaExtractor, with its decoded 16-bit PCM as the track data. The
 * composer then reads the tones through the shadowed extractor. The result is decoded back to mono
 * 8 kHz samples so the root mean square can be compared between windows.
 */
package org.ixtarix.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import com.videogo.mediautils.video.FfmpegTool;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.audioutils.jninative.AudioComposeItem;
import org.cyvirix.audioutils.jninative.AudioConvertParam;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioComposerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A tone file; the device's extractor and decoder hand its samples on as 16-bit PCM. */
    private AudioComposeItem tone(String name, int frequency, int seconds, int durationMs) throws Exception {
        String path = new File(folder.getRoot(), name).getPath();
        // Uses ffmpeg's lavfi sine source for the given number of seconds, written as 2 channels
        // at 44100 Hz.
        FfmpegTool.ffmpeg("-f", "lavfi", "-i", "sine=frequency=" + frequency + ":duration=" + seconds, "-ac", "2", "-ar", "44100", path);
        MediaFormat format = MediaFormat.createAudioFormat("audio/raw", 44100, 2);
        // KEY_DURATION is in microseconds: 10000 ms becomes 10,000,000.
        format.setLong(MediaFormat.KEY_DURATION, durationMs * 1000L);
        // The track's sample data is ffmpeg's raw little-endian 16-bit decode of the same file.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, FfmpegTool.ffmpeg("-i", path, "-f", "s16le", "-"));
        AudioComposeItem item = new AudioComposeItem();
        item.fileName = path;
        item.mAudioDurationMs = durationMs;
        return item;
    }

    /** Root mean square of the mono samples between two times. */
    private static double rms(short[] samples, double from, double to) {
        double sum = 0;
        // The output is resampled to 8000 samples per second, so for example 0.5 s to 1.5 s maps
        // to samples 4000 to 12000, a mean over 8000 squares.
        int a = (int) (from * 8000), b = (int) (to * 8000);
        for (int i = a; i < b; i++) {
            sum += samples[i] * (double) samples[i];
        }
        return Math.sqrt(sum / (b - a));
    }

    @Test
    public void mixesTheTonesAtTheirPlaces() throws Exception {
        AudioConvertParam params = new AudioConvertParam();
        params.audioList = new ArrayList<>();
        params.audioList.add(tone("tone.wav", 440, 10, 10000));
        AudioComposeItem tune = tone("tune.m4a", 880, 4, 4000);
        // The tune is placed at 2000 ms and cut at 3000 ms; the checks below expect it to sound
        // between 2.5 s and 4.5 s and to be gone by 5.3 s.
        tune.composeStartMs = 2000;
        tune.mCutEndMs = 3000;
        params.audioList.add(tune);
        params.durationMs = 10000;
        params.outputFileName = new File(folder.getRoot(), "mix.m4a").getPath();

        List<Float> progress = new ArrayList<>();
        List<String> results = new ArrayList<>();
        AudioComposer composer = new AudioComposer(null, params, new File(folder.getRoot(), "tmp").getPath());
        composer.setListener(new AudioComposer.ComposeListener() {
            @Override
            public void onProgress(float value) {
                progress.add(value);
            }

            @Override
            public void onFailed() {
                results.add("failed");
            }

            @Override
            public void onSuccess(String outputFileName) {
                results.add(outputFileName);
            }
        });
        // The results are read right after start returns, so the whole mix, including the
        // callbacks, is expected to finish within this call.
        composer.start();

        assertEquals(List.of(params.outputFileName), results);
        assertTrue(progress.get(progress.size() - 1) > 0.99f);
        assertEquals("aac\n2", FfmpegTool.probe(params.outputFileName, "stream=codec_name,channels"));
        assertEquals(10.0, FfmpegTool.duration(params.outputFileName), 0.1);
        ShortBuffer pcm = ByteBuffer.wrap(FfmpegTool.ffmpeg("-i", params.outputFileName, "-ac", "1", "-ar", "8000", "-f", "s16le", "-"))
                .order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        short[] samples = new short[pcm.remaining()];
        pcm.get(samples);
        // The span from 7 s to 9 s holds only the 440 Hz tone and serves as the baseline loudness.
        double alone = rms(samples, 7, 9);
        // Before the tune starts, the loudness must match the baseline within 10%.
        assertEquals(alone, rms(samples, 0.5, 1.5), alone * 0.1);
        // Where both tones play, the loudness must be more than 1.3 times the baseline.
        assertTrue(rms(samples, 2.5, 4.5) > alone * 1.3);
        // After the tune ends, the loudness falls back to the baseline within 10%.
        assertEquals(alone, rms(samples, 5.3, 5.9), alone * 0.1);
    }
}
