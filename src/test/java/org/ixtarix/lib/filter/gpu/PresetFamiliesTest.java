/*
 * Checks that individual filter classes turn their constructor and setter arguments into the
 * uniform values their shaders receive. draw renders a 4x4 bitmap through one filter and returns
 * its program. RecordingGLES20.uniform then reads the last value sent under that program. The
 * tests cover white balance, hue, the hue vignette, a lomo table, colour tuning, tint, and a
 * screen blend whose colour must be bound as a second texture.
 */
package org.ixtarix.lib.filter.gpu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.PointF;

import org.ixtarix.lib.filter.gpu.adjust.HueFilter;
import org.ixtarix.lib.filter.gpu.adjust.WhiteBalanceFilter;
import org.ixtarix.lib.filter.gpu.base.FilterSource;
import org.ixtarix.lib.filter.gpu.blend.ScreenBlendFilter;
import org.ixtarix.lib.filter.gpu.kernel.TintFilter;
import org.ixtarix.lib.filter.gpu.scene.ColorTuningFilter;
import org.ixtarix.lib.filter.gpu.vignette.LomoDatFilter;
import org.ixtarix.lib.filter.gpu.vignette.VignetteHueFilter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class PresetFamiliesTest {

    @Before
    public void setUp() {
        RecordingGLES20.reset();
    }

    /**
     * Uniforms are only recorded while render runs, so this must be called before any of them are
     * read.
     */
    private static int draw(FilterSource filter) {
        GPURenderer.render(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), filter);
        return filter.getProgram();
    }

    @Test
    public void adjustFiltersConvertTheirParameters() {
        WhiteBalanceFilter cool = new WhiteBalanceFilter(4500.0f, 40.0f);
        int program = draw(cool);
        // 4500 lies 500 below 5000, and with the factor 0.0004 that gives −0.2. A tint of 40
        // becomes 0.4. In the warm case, 7000 lies 2000 above 5000, and the factor 0.00006 gives
        // 0.12.
        assertArrayEquals(new float[]{0.0004f * -500}, RecordingGLES20.uniform(program, "temperature"), 1e-6f);
        assertArrayEquals(new float[]{0.4f}, RecordingGLES20.uniform(program, "tint"), 1e-6f);

        WhiteBalanceFilter warm = new WhiteBalanceFilter(7000.0f);
        assertArrayEquals(new float[]{0.00006f * 2000}, RecordingGLES20.uniform(draw(warm), "temperature"), 1e-6f);

        HueFilter hue = new HueFilter(-7.0f);
        // Degrees are sent as radians, so −7 becomes about −0.1222.
        assertArrayEquals(new float[]{(float) Math.toRadians(-7)}, RecordingGLES20.uniform(draw(hue), "hueAdjust"), 1e-6f);
    }

    @Test
    public void vignetteRunsFromItsInnerToItsOuterValue() {
        // Centre, inner value, outer value, start and end each reach their uniform unchanged.
        VignetteHueFilter vignette = new VignetteHueFilter(new PointF(0.4f, 0.6f), 0.0f, 60.0f, 0.3f, 0.75f);
        int program = draw(vignette);
        assertArrayEquals(new float[]{0.4f, 0.6f}, RecordingGLES20.uniform(program, "vignetteCenter"), 0f);
        assertArrayEquals(new float[]{0.0f}, RecordingGLES20.uniform(program, "innerValue"), 0f);
        assertArrayEquals(new float[]{60.0f}, RecordingGLES20.uniform(program, "outerValue"), 0f);
        assertArrayEquals(new float[]{0.3f}, RecordingGLES20.uniform(program, "vignetteStart"), 0f);
        assertArrayEquals(new float[]{0.75f}, RecordingGLES20.uniform(program, "vignetteEnd"), 0f);
    }

    @Test
    public void lomoTableTurnsItsVignetteOnByConfiguration() {
        LomoDatFilter lomo = new LomoDatFilter(new PointF(0.5f, 0.5f), 0.2f, 0.75f);
        // Reads 768 zero bytes as the table. The third argument, TRUE, is what sets vignetteOn to
        // 1.0.
        lomo.configure(new java.io.ByteArrayInputStream(new byte[768]), "dat", Boolean.TRUE);
        assertArrayEquals(new float[]{1.0f}, RecordingGLES20.uniform(draw(lomo), "vignetteOn"), 0f);
    }

    @Test
    public void toneAndTintAreSentPerBandAndChannel() {
        ColorTuningFilter night = new ColorTuningFilter();
        night.setTone(0.05882353f, 1.8f, 0.75686276f, 0.0f, 1.0f);
        int program = draw(night);
        // The first three arguments reach bandAdjust[0] unchanged, and bandAdjust[1] is expected
        // as {0, 1, 1}.
        assertArrayEquals(new float[]{0.05882353f, 1.8f, 0.75686276f}, RecordingGLES20.uniform(program, "bandAdjust[0]"), 0f);
        assertArrayEquals(new float[]{0.0f, 1.0f, 1.0f}, RecordingGLES20.uniform(program, "bandAdjust[1]"), 0f);

        TintFilter tint = new TintFilter(0xFF336699);
        tint.setIntensity(0.45f);
        program = draw(tint);
        // The colour's red, green and blue bytes are 51, 102 and 153, which divided by 255 give
        // 0.2, 0.4 and 0.6; alpha is not sent.
        assertArrayEquals(new float[]{0.2f, 0.4f, 0.6f}, RecordingGLES20.uniform(program, "tint"), 1e-6f);
        assertArrayEquals(new float[]{0.45f}, RecordingGLES20.uniform(program, "intensity"), 0f);
    }

    @Test
    public void blendGetsItsColourAsSecondTexture() {
        ScreenBlendFilter blend = FilterLoader.load(RuntimeEnvironment.getApplication(), 0x33780900, ScreenBlendFilter.class);
        // The loaded filter's bitmap holds the given colour at its first pixel, alpha included.
        assertEquals(0x33780900, blend.getBitmap().getPixel(0, 0));
        draw(blend);
        assertEquals(1, RecordingGLES20.draws.size());
        // The colour was uploaded as a texture of its own and bound on unit 3 for the draw.
        assertEquals(false, RecordingGLES20.draws.get(0).texture3 == 0);
    }
}
