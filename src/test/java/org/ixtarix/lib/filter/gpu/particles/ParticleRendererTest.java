/*
 * Checks that ParticleRenderer, subclassed here to record the seconds passed to renderFrame,
 * measures time from its start time, draws the input texture and keeps the output width.
 */
package org.ixtarix.lib.filter.gpu.particles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.ixtarix.lib.filter.gpu.RecordingGLES20;
import org.ixtarix.lib.filter.gpu.core.GPUScaleUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class ParticleRendererTest {

    @Test
    public void particlesAreDrawnOverTheFrameAtTheVideoClock() {
        // There is no @Before in this class, so the recorder is cleared here.
        RecordingGLES20.reset();
        List<Float> frames = new ArrayList<>();
        ParticleRenderer effect = new ParticleRenderer(RuntimeEnvironment.getApplication()) {
            @Override
            protected void renderFrame(float seconds) {
                frames.add(seconds);
            }
        };
        effect.initialize();
        effect.onOutputSizeChanged(200, 100);
        FloatBuffer cube = FloatBuffer.wrap(GPUScaleUtils.CUBE);
        FloatBuffer texture = FloatBuffer.wrap(GPUScaleUtils.TEXTURE_NO_ROTATION);

        // The first draw comes before any current time is set and gives 0.0. After that, 2500 −
        // 1000 = 1500 ms gives 1.5 seconds.
        effect.setStartTime(1000);
        effect.onDraw(5, cube, texture);
        effect.setCurrentTime(2500);
        effect.onDraw(5, cube, texture);

        assertArrayEquals(new Object[]{0.0f, 1.5f}, frames.toArray());
        // The first recorded draw binds the texture id passed to onDraw on unit 0.
        assertEquals(5, RecordingGLES20.draws.get(0).texture0);
        assertEquals(200, effect.width);
    }
}
