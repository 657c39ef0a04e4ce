/*
 * Makes a 1 s clip and a 2 s clip, joins them with VideoConcatenator, and checks the returned
 * path, the total length and the streams of the result.
 */
package com.videogo.mediautils.video;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VideoConcatenatorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void joinsClipsEndToEnd() throws Exception {
        String first = new File(folder.getRoot(), "first.mp4").getPath();
        String second = new File(folder.getRoot(), "second.mp4").getPath();
        String out = new File(folder.getRoot(), "joined.mp4").getPath();
        FfmpegTool.clip(first, 1);
        FfmpegTool.clip(second, 2);

        assertEquals(out, VideoConcatenator.concatenate(Arrays.asList(first, second), out));

        // The joined length must equal the sum of the inputs within 0.15 s.
        assertEquals(FfmpegTool.duration(first) + FfmpegTool.duration(second), FfmpegTool.duration(out), 0.15);
        // ffprobe prints one codec_type per stream in stream order, so this expects exactly two
        // streams, audio first.
        assertEquals("audio\nvideo", FfmpegTool.probe(out, "stream=codec_type"));
    }
}
