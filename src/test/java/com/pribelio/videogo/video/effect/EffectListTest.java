/*
 * Checks the effect catalogue EffectList. Each named entry must build the expected filter class,
 * bound back to its entry, and must have a thumbnail asset. The mirror filter must pass its mode
 * to the shader, and the three zoom entries must map progress to scale. GL calls go to the
 * RecordingGLES20 shadow, which keeps uniforms per program and is reset before every test.
 */
package com.pribelio.videogo.video.effect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.ixtarix.lib.filter.gpu.RecordingGLES20;
import org.ixtarix.lib.filter.gpu.base.FilterSource;
import org.ixtarix.slideshow.filtereffect.EffectFilter;
import org.ixtarix.slideshow.filtereffect.LVEffectRes;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class EffectListTest {
    /**
     * Each test gets a fresh catalogue, and create looks entries up in it by name.
     */
    private final EffectList catalogue = new EffectList();

    @Before
    public void setUp() {
        RecordingGLES20.reset();
    }

    /**
     * A linear search by display name; a missing name fails the test with that name as the
     * message.
     */
    private EffectFilter create(String name) {
        for (int i = 0; i < catalogue.size(); i++) {
            if (catalogue.getEffect(i).getName().equals(name)) {
                return catalogue.getEffect(i).createFilter();
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void everyEntryCreatesItsEffectConfiguredFromTheEntry() throws IOException {
        Map<String, Class<?>> expected = new LinkedHashMap<>();
        // names and classes are parallel arrays, so index i of one belongs to index i of the
        // other.
        String[] names = {"Flare", "ColorGhost", "Ghost", "Horror", "Heartbeat", "Swirl", "Mosaic",
                "Vintage", "Mirror", "Heart Fly", "Rose", "Lip", "Music", "SnowFlake", "2-Screen",
                "3-Screen", "4-Screen", "6-Screen", "9-Screen"};
        Class<?>[] classes = {FlareFilter.class, SplitGrayFilter.class, ZoomEffect.class, ZoomEffect.class,
                ZoomEffect.class, SwirlEffect.class, MosaicEffect.class, SplitGrayFilter.class,
                MirrorEffect.class, ParticleFilter.class, ParticleFilter.class, ParticleFilter.class,
                MusicEffect.class, SnowFlakeEffect.class, HorizontalShiftFilter.class,
                ThirdsRepeatFilter.class, FourScreenEffect.class, GridShiftFilter.class, TileZoomFilter.class};
        for (int i = 0; i < names.length; i++) {
            expected.put(names[i], classes[i]);
        }
        // Matching sizes leave no room for an extra catalogue entry. Order isn't checked, since
        // each entry is looked up by name.
        assertEquals(expected.size(), catalogue.size());
        for (int i = 0; i < catalogue.size(); i++) {
            LVEffectRes res = catalogue.getEffect(i);
            EffectFilter filter = res.createFilter();
            // The entry name is the failure message. A name missing from the map yields null,
            // which fails assertSame.
            assertSame(res.getName(), expected.get(res.getName()), filter.getClass());
            assertSame(res, filter.getEffect());
            // The thumbnail the effect bar shows.
            RuntimeEnvironment.getApplication().getAssets().open(res.getLabel()).close();
        }
        // Horror and ColorGhost share their classes with other entries and differ by these fields,
        // which the catalogue sets.
        assertEquals(1, ((ZoomEffect) create("Horror")).scaleType);
        assertEquals(2, ((SplitGrayFilter) create("ColorGhost")).procType);
        assertEquals(1600, catalogue.getEffect(3).getIndex());
    }

    @Test
    public void mirrorSendsTheCatalogueModeToItsShader() {
        // 32 bytes hold 8 floats, enough for a four-vertex 2D quad. One buffer serves as both
        // vertex arguments because only the uniform is checked.
        FloatBuffer quad = ByteBuffer.allocateDirect(32).asFloatBuffer();
        FilterSource mirror = (FilterSource) create("Mirror");
        mirror.initialize();
        mirror.onOutputSizeChanged(400, 200);
        // 7 is passed as the texture id, and drawing is what sends the uniform recorded below.
        mirror.onDraw(7, quad, quad);
        // The catalogue's mirror is mode 1: the left half onto the right.
        assertArrayEquals(new float[]{1f}, RecordingGLES20.uniform(mirror.getProgram(), "mode"), 0f);
    }

    @Test
    public void zoomModesRampTheirScaleOverProgress() {
        ZoomEffect ghost = (ZoomEffect) create("Ghost");
        ZoomEffect horror = (ZoomEffect) create("Horror");
        ZoomEffect heartbeat = (ZoomEffect) create("Heartbeat");
        // Ghost's scale is 1 plus progress in every row, so 0.3 gives 1.3. Horror rises and falls
        // back, 0.6 at 0.3 but 0.5 at 0.75, while heartbeat falls from 1.5 toward 1.
        float[][] cases = {
                // progress, ghost, horror, heartbeat
                {0.1f, 1.1f, 0.2f, 1.5f},
                {0.3f, 1.3f, 0.6f, 1.2f},
                {0.75f, 1.75f, 0.5f, 1f},
        };
        for (float[] c : cases) {
            ghost.setProgress(c[0]);
            horror.setProgress(c[0]);
            heartbeat.setProgress(c[0]);
            // mscale is read right after setProgress, so the scale must be computed there and not
            // when drawing.
            assertEquals(c[1], ghost.mscale, 1e-5f);
            assertEquals(c[2], horror.mscale, 1e-5f);
            assertEquals(c[3], heartbeat.mscale, 1e-5f);
        }
    }
}
