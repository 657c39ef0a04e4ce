/*
 * Checks how ToneCurveFilter builds its 256-entry, four-bytes-per-entry lookup table. acv writes
 * curve files in memory. They are parsed into control points and splined, with the first curve
 * applied on top of each channel's own curve. A 768-byte table stream is read as 256 red, then 256
 * green, then 256 blue values, and a shorter stream ends in EOFException. Two presets from the
 * filter bar must each give a table different from a fresh filter's and from each other.
 */
package org.ixtarix.lib.filter.gpu.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pribelio.videogo.video.FilterList;

import org.ixtarix.instafilter.FilterHelper;
import org.ixtarix.instafilter.resource.FilteredBitmapResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ToneCurveFilterTest {

    /** An .acv file: each curve a list of (x, y) points in 0..255, written as (y, x). */
    private static byte[] acv(int[][]... curves) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // A leading short and the curve count come first. Then each curve is written as its point
        // count followed by its points, all as big-endian shorts through DataOutputStream.
        out.writeShort(4);
        out.writeShort(curves.length);
        for (int[][] curve : curves) {
            out.writeShort(curve.length);
            for (int[] point : curve) {
                out.writeShort(point[1]);
                out.writeShort(point[0]);
            }
        }
        return bytes.toByteArray();
    }

    private static int texel(ToneCurveFilter filter, int index, int channel) {
        // Four bytes per index, with channel 0 to 3. The & 0xff turns the signed byte into 0..255.
        return filter.toneCurveTable[index * 4 + channel] & 0xff;
    }

    @Test
    public void acvCurvesAreParsedAndSplinedIntoTheTable() throws IOException {
        int[][] straight = {{0, 0}, {255, 255}};
        int[][] darkerMidtones = {{0, 0}, {128, 64}, {255, 255}};
        int[][] invert = {{0, 255}, {255, 0}};
        ToneCurveFilter filter = new ToneCurveFilter();
        filter.setFromCurveFileInputStream(new ByteArrayInputStream(acv(darkerMidtones, invert, straight, straight)));

        // Control points are scaled into 0..1, so 128 becomes 128/255 ≈ 0.502.
        assertEquals(128 / 255f, filter.controlPoints[0][1].x, 1e-6f);
        assertEquals(64 / 255f, filter.controlPoints[0][1].y, 1e-6f);
        // Green and blue go through the composite curve alone: through its points, smooth between.
        assertEquals(0, texel(filter, 0, 1));
        // The spline passes through (128, 64), so index 128 reads 64.
        assertEquals(64, texel(filter, 128, 2));
        assertEquals(255, texel(filter, 255, 1));
        for (int i = 1; i < 256; i++) {
            assertTrue(texel(filter, i, 1) >= texel(filter, i - 1, 1));
        }
        // Red is inverted first, then the composite applies.
        assertEquals(255, texel(filter, 0, 0));
        assertEquals(0, texel(filter, 255, 0));
        // Red is inverted first, so 128 becomes 255 − 128 = 127. The composite then maps that like
        // green at index 127.
        assertEquals(texel(filter, 127, 1), texel(filter, 128, 0));
        // The alpha byte is 255 at every index.
        assertEquals(255, texel(filter, 77, 3));
    }

    @Test
    public void datTableIsReadChannelByChannel() throws IOException {
        byte[] table = new byte[768];
        for (int i = 0; i < 256; i++) {
            table[i] = (byte) (255 - i);
            table[256 + i] = (byte) i;
            table[512 + i] = (byte) (i / 2);
        }
        ToneCurveFilter filter = new ToneCurveFilter();
        filter.setFromTableInputStream(new ByteArrayInputStream(table));

        // At index 10: red is reversed, 255 − 10 = 245; green is identity, 10; blue is halved, 10
        // / 2 = 5.
        assertEquals(245, texel(filter, 10, 0));
        assertEquals(10, texel(filter, 10, 1));
        assertEquals(5, texel(filter, 10, 2));
    }

    @Test
    public void barFiltersEachChangeTheTableTheirOwnWay() {
        Context context = RuntimeEnvironment.getApplication();
        FilterList bar = new FilterList(context);
        // Angle and Romance, built from the entries' types as the editor does when one is picked.
        ToneCurveFilter angle = (ToneCurveFilter) FilterHelper.createFilter(context,
                ((FilteredBitmapResource) bar.getItem(1)).getFilterType());
        ToneCurveFilter romance = (ToneCurveFilter) FilterHelper.createFilter(context,
                ((FilteredBitmapResource) bar.getItem(5)).getFilterType());

        // A fresh filter's table serves as the unchanged baseline.
        byte[] identity = new ToneCurveFilter().toneCurveTable;
        assertFalse(Arrays.equals(identity, angle.toneCurveTable));
        assertFalse(Arrays.equals(identity, romance.toneCurveTable));
        assertFalse(Arrays.equals(angle.toneCurveTable, romance.toneCurveTable));
    }

    @Test(expected = EOFException.class)
    public void shortDatTableIsRejected() throws IOException {
        // 700 bytes is fewer than the 768 the read needs, so the stream runs out partway through.
        new ToneCurveFilter().setFromTableInputStream(new ByteArrayInputStream(new byte[700]));
    }
}
