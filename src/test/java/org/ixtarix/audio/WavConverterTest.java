/*
 * Converts 1000 zero bytes of raw PCM with WavConverter at 44100 Hz, in stereo and then in mono,
 * and checks each field of the resulting 44-byte RIFF/WAVE header for 16-bit PCM.
 */
package org.ixtarix.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WavConverterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ByteBuffer convert(int channels) throws Exception {
        File pcm = folder.newFile();
        Files.write(pcm.toPath(), new byte[1000]);
        File wav = new File(folder.getRoot(), "out" + channels + ".wav");
        assertTrue(WavConverter.getInstance().convert(pcm.getPath(), wav.getPath(), 44100, 256, channels));
        byte[] bytes = Files.readAllBytes(wav.toPath());
        // 1044 bytes is the 44-byte header followed by the 1000 data bytes.
        assertEquals(1044, bytes.length);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void headerDescribesSixteenBitPcm() throws Exception {
        ByteBuffer stereo = convert(2);
        assertEquals("RIFF", new String(stereo.array(), 0, 4));
        // The RIFF chunk size counts everything after its first 8 bytes: 1000 + 36 = 1036.
        assertEquals(1000 + 36, stereo.getInt(4));
        assertEquals("WAVEfmt ", new String(stereo.array(), 8, 8));
        assertEquals(16, stereo.getInt(16));
        assertEquals(1, stereo.getShort(20));
        assertEquals(2, stereo.getShort(22));
        assertEquals(44100, stereo.getInt(24));
        // The byte rate is 44100 samples × 2 channels × 2 bytes = 176400, and the block align is 2
        // × 2 = 4.
        assertEquals(44100 * 4, stereo.getInt(28));
        assertEquals(4, stereo.getShort(32));
        assertEquals(16, stereo.getShort(34));
        assertEquals("data", new String(stereo.array(), 36, 4));
        assertEquals(1000, stereo.getInt(40));

        ByteBuffer mono = convert(1);
        assertEquals(1, mono.getShort(22));
        // For mono the byte rate halves to 88200 and the block align to 2.
        assertEquals(44100 * 2, mono.getInt(28));
        assertEquals(2, mono.getShort(32));
    }
}
