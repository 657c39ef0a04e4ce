/*
 * Tests EffectGroupFilter and effect lookup under Robolectric with recorded GL calls. Effects are
 * taken by name from the EffectList catalogue, copied, given a span and turned into filters. The
 * group draws each frame with the effect whose span holds it, or with its own program when no span
 * does. A particle effect adds a point-sprite draw after the frame draw. The last test checks
 * which class EffectLibrary creates for each theme name.
 */
package org.ixtarix.slideshow.filtereffect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.opengl.GLES20;

import com.pribelio.videogo.video.effect.EffectList;

import org.ixtarix.lib.filter.gpu.RecordingGLES20;
import org.ixtarix.lib.filter.gpu.base.FilterSource;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class EffectGroupFilterTest {
    /**
     * A direct buffer of 32 bytes holds 8 zero floats, enough for a quad's four x,y pairs. Only
     * the choice of program and the uniforms are checked, so the contents do not matter.
     */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(32).asFloatBuffer();

    @Before
    public void setUp() {
        RecordingGLES20.reset();
    }

    /**
     * Copies the catalogue entry before setting the range, so the catalogue's own entry keeps its
     * span. An unknown name fails with the name as the message.
     */
    private static EffectFilter effect(String name, float start, float end) {
        EffectList catalogue = new EffectList();
        for (int i = 0; i < catalogue.size(); i++) {
            LVEffectRes res = catalogue.getEffect(i);
            if (res.getName().equals(name)) {
                LVEffectRes span = res.copy();
                span.setRange(start, end);
                return span.createFilter();
            }
        }
        throw new AssertionError(name);
    }

    /**
     * With 1000 frames as the whole range, Ghost's 0.1–0.4 covers frames 100 to 400 and Swirl's
     * 0.5–1.0 covers frames 500 to 1000. The method returns the program of the frame's last draw.
     */
    private int drawFrame(EffectGroupFilter group, int frame) {
        group.setFrameRange(1000, frame);
        group.onDraw(7, quad, quad);
        return RecordingGLES20.draws.get(RecordingGLES20.draws.size() - 1).program;
    }

    @Test
    public void eachFrameIsDrawnByTheEffectWhoseSpanHoldsItWithItsProgressRamp() {
        // Each created filter is both a FilterSource, for getProgram, and an EffectFilter, for
        // addEffect.
        FilterSource ghost = (FilterSource) effect("Ghost", 0.1f, 0.4f);
        FilterSource swirl = (FilterSource) effect("Swirl", 0.5f, 1.0f);
        EffectGroupFilter group = new EffectGroupFilter();
        group.addEffect((EffectFilter) ghost, true);
        group.addEffect((EffectFilter) swirl, true);
        group.initialize();
        group.onOutputSizeChanged(720, 1280);

        // Ghost cycles every 300 frames: frame 250 is 150 frames in, half way, so its zoom is 1.5.
        assertEquals(ghost.getProgram(), drawFrame(group, 250));
        assertArrayEquals(new float[]{1.5f}, RecordingGLES20.uniform(ghost.getProgram(), "mscale"), 1e-6f);
        // No span holds frame 450: the group draws the frame itself.
        assertEquals(group.getProgram(), drawFrame(group, 450));
        // Swirl: 300 of its 3000-frame cycle is progress 0.1, which turns it to 0.2.
        assertEquals(swirl.getProgram(), drawFrame(group, 800));
        assertArrayEquals(new float[]{0.2f}, RecordingGLES20.uniform(swirl.getProgram(), "mixturePercent"), 1e-6f);
    }

    @Test
    public void particleEffectDrawsItsSpritesOverTheFrame() {
        FilterSource hearts = (FilterSource) effect("Heart Fly", 0f, 1f);
        EffectGroupFilter group = new EffectGroupFilter();
        group.addEffect((EffectFilter) hearts, true);
        group.initialize();
        group.onOutputSizeChanged(720, 1280);

        drawFrame(group, 10);

        // Exactly two draws happen: the effect's program over input texture 7, then the GL_POINTS
        // sprite pass.
        assertEquals(2, RecordingGLES20.draws.size());
        RecordingGLES20.Draw frame = RecordingGLES20.draws.get(0);
        RecordingGLES20.Draw sprites = RecordingGLES20.draws.get(1);
        assertEquals(hearts.getProgram(), frame.program);
        assertEquals(7, frame.texture0);
        assertEquals(GLES20.GL_POINTS, sprites.mode);
        // The sprite is the entry's drawable, uploaded as its own texture.
        assertNotEquals(0, sprites.texture0);
        assertNotEquals(7, sprites.texture0);
    }

    @Test
    public void themeLibraryNamesTheEffectClasses() {
        // Several names share a class, such as Ghost and Horror with ZoomEffect and the particle
        // themes with ParticleFilter. Those entries differ only in their data, so only the class
        // name is compared, with the theme name as the failure message.
        EffectLibrary library = new EffectLibrary();
        String[][] expected = {
                {"Flare", "ParticleFilter"}, {"Music", "MusicEffect"}, {"MM", "FlareFilter"},
                {"2S", "HorizontalShiftFilter"}, {"3S", "ThirdsRepeatFilter"}, {"4S", "FourScreenEffect"},
                {"6S", "GridShiftFilter"}, {"9S", "TileZoomFilter"}, {"Mosic", "MosaicEffect"},
                {"Sketch", "SketchEffect"},
                {"Vintage", "SplitGrayFilter"}, {"Ghost", "ZoomEffect"}, {"Horror", "ZoomEffect"},
                {"Heart Fly", "ParticleFilter"}, {"Rose", "ParticleFilter"}, {"Star", "ParticleFilter"},
                {"Heart", "ParticleFilter"}, {"Mirror", "MirrorEffect"}, {"Lip", "ParticleFilter"},
                {"SnowFlake", "SnowFlakeEffect"}};
        for (String[] entry : expected) {
            EffectFilter filter = library.findEffect(entry[0]).createFilter();
            assertNotNull(entry[0], filter);
            assertEquals(entry[0], "com.pribelio.videogo.video.effect." + entry[1], filter.getClass().getName());
        }
    }
}
