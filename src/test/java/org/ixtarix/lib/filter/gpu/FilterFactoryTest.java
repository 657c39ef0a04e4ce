/*
 * Checks the preset factory against the recording GLES20 shadow. One test walks every
 * GPUFilterType. Types in NO_CASE must make createFilter throw IllegalStateException, and every
 * other type must build a filter that issues at least one draw when rendered onto a 4x4 bitmap.
 * Failures are collected in a list, so a single run reports all of them. The other tests open the
 * returned FilterGroup through chain and check particular presets: step types and positions,
 * distinct HSL step instances, uniforms sent to LOMO26's first step, and whether two lookup
 * presets' 512x512 maps differ from an identity map and from each other.
 */
package org.ixtarix.lib.filter.gpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.ixtarix.lib.filter.gpu.adjust.HslAdjustFilter;
import org.ixtarix.lib.filter.gpu.base.FilterGroup;
import org.ixtarix.lib.filter.gpu.base.FilterSource;
import org.ixtarix.lib.filter.gpu.kernel.LookupTextureFilter;
import org.ixtarix.lib.filter.gpu.kernel.ToneCurveFilter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class FilterFactoryTest {
    /**
     * Types the factory has no case for. The first test expects createFilter to throw for every
     * one of them.
     */
    private static final Set<GPUFilterType> NO_CASE = EnumSet.of(GPUFilterType.F0, GPUFilterType.GRAYSCALE,
            GPUFilterType.LOOKUP_AMATORKA, GPUFilterType.FADE_MIST, GPUFilterType.FILM_MARINE,
            GPUFilterType.FILM_NASHVILLE, GPUFilterType.FILM_PRO_7, GPUFilterType.FOOD_CUPCAKE,
            GPUFilterType.FOOD_CUSTARD, GPUFilterType.FOOD_ICE_COLD, GPUFilterType.FOOD_PASTA,
            GPUFilterType.FOOD_WARM_SHARP);

    private Context context;

    @Before
    public void setUp() {
        // The shadow's recordings are static and shared by every test class that uses it.
        // Resetting here keeps one test's draws and uniforms from showing up in the next.
        RecordingGLES20.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void everyPresetBuildsAndDrawsThroughGl() {
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        List<GPUFilterType> failed = new ArrayList<>();
        for (GPUFilterType type : GPUFilterType.values()) {
            if (NO_CASE.contains(type)) {
                try {
                    FilterFactory.createFilter(context, type);
                    // Reaching this line means createFilter did not throw, which counts as a
                    // failure for a NO_CASE type.
                    failed.add(type);
                } catch (IllegalStateException expected) {
                    // the code's own throw for a type without a case
                }
                continue;
            }
            // Cleared per type so that the isEmpty check below sees only this preset's draws.
            RecordingGLES20.draws.clear();
            FilterSource filter = FilterFactory.createFilter(context, type);
            GPURenderer.render(photo, filter);
            if (RecordingGLES20.draws.isEmpty()) {
                failed.add(type);
            }
        }
        assertTrue("presets failing: " + failed, failed.isEmpty());
    }

    private static List<FilterSource> chain(FilterSource filter) {
        // Throws ClassCastException if the preset is not a FilterGroup.
        return ((FilterGroup) filter).getFilters();
    }

    @Test
    public void f50KeepsItsCurveChain() {
        List<FilterSource> f50 = chain(FilterFactory.createFilter(context, GPUFilterType.F50));
        assertEquals(1, f50.size());
        assertTrue(f50.get(0) instanceof ToneCurveFilter);
    }

    @Test
    public void hslStepsAreAddedOnceEach() {
        List<FilterSource> lomo9 = chain(FilterFactory.createFilter(context, GPUFilterType.LOMO9));
        // LOMO9's HSL step is expected specifically at index 1.
        assertTrue(lomo9.get(1) instanceof HslAdjustFilter);

        List<FilterSource> wakeUp = chain(FilterFactory.createFilter(context, GPUFilterType.SWEET_WAKE_UP));
        List<FilterSource> hsl = new ArrayList<>();
        for (FilterSource step : wakeUp) {
            if (step instanceof HslAdjustFilter) {
                // Each HSL step must be a different instance from the earlier ones. One object
                // added three times would fail here even though the count of three would still
                // hold.
                for (FilterSource seen : hsl) {
                    assertNotSame(seen, step);
                }
                hsl.add(step);
            }
        }
        assertEquals(3, hsl.size());
    }

    @Test
    public void lomo26BalancesItsHighlights() {
        FilterSource lomo26 = FilterFactory.createFilter(context, GPUFilterType.LOMO26);
        GPURenderer.render(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), lomo26);

        // uniform returns the last value sent while this program was in use, so it is read only
        // after render has run.
        int balance = chain(lomo26).get(0).getProgram();
        float[] highlights = RecordingGLES20.uniform(balance, "highlightsShift");
        assertEquals(0.175f, highlights[2], 0f);
        assertEquals(-0.49f, RecordingGLES20.uniform(balance, "shadowsShift")[0], 0f);
        // The first highlight component must not equal the shadow shift. This catches the
        // highlights being filled with the shadow values.
        assertFalse(highlights[0] == -0.49f);
    }

    /** The 512x512 map of the preset's lookup step, as ARGB pixels. */
    private static int[] lookupMap(FilterSource preset) {
        for (FilterSource step : chain(preset)) {
            if (step instanceof LookupTextureFilter) {
                // getPixels with stride 512 reads the whole map row by row, and it throws
                // IllegalArgumentException if the map is smaller than 512x512.
                Bitmap map = ((LookupTextureFilter) step).getBitmap();
                int[] pixels = new int[512 * 512];
                map.getPixels(pixels, 0, 512, 0, 0, 512, 512);
                return pixels;
            }
        }
        // Fails the test with a message when the preset has no lookup step.
        throw new AssertionError("no lookup step");
    }

    /** Mean difference per channel between two maps. */
    private static double distance(int[] a, int[] b) {
        // Adds the absolute differences of bits 0–7, 8–15 and 16–23 of each pixel, which are blue,
        // green and red for ARGB ints; alpha is left out. The sum is then divided by three times
        // the pixel count. For example, two one-pixel maps that differ by 30 in red alone give 30
        // / 3 = 10.
        long sum = 0;
        for (int i = 0; i < a.length; i++) {
            for (int shift = 0; shift < 24; shift += 8) {
                sum += Math.abs((a[i] >> shift & 0xff) - (b[i] >> shift & 0xff));
            }
        }
        return sum / (a.length * 3.0);
    }

    @Test
    public void lookupPresetsChangeColoursTheirOwnWay() {
        int[] icy = lookupMap(FilterFactory.createFilter(context, GPUFilterType.HUDSON));
        int[] as = lookupMap(FilterFactory.createFilter(context, GPUFilterType.VSCO1));
        // The identity map: red and green across each 64x64 tile, blue from tile to tile.
        int[] identity = new int[512 * 512];
        for (int y = 0; y < 512; y++) {
            for (int x = 0; x < 512; x++) {
                // Integer division truncates. Take pixel (70, 130): red = 6·255/63 = 24, green =
                // 2·255/63 = 8, and it lies in tile row 2, column 1, so blue = 17·255/63 = 68.
                identity[y * 512 + x] = Color.rgb(x % 64 * 255 / 63, y % 64 * 255 / 63, (y / 64 * 8 + x / 64) * 255 / 63);
            }
        }
        // A mean gap above 10 out of 255 per channel counts as a real change of colour.
        assertTrue(distance(icy, identity) > 10);
        assertTrue(distance(as, identity) > 10);
        assertTrue(distance(icy, as) > 10);
    }
}
