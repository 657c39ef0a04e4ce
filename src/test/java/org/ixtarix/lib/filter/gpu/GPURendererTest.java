/*
 * Checks GPURenderer and GPUScaleUtils against the recording GLES20 shadow. render is expected to
 * run a FilterGroup's enabled steps in order, each reading the previous step's output, and to
 * return a bitmap the size of the input. The tests read back the programs, textures and uniforms
 * each draw used. They also check that GPUProcessor.process delivers its result through the main
 * looper, that release recycles group bitmaps only when asked to, and the quad and texture
 * coordinates produced for the scale types, rotations and flips.
 */
package org.ixtarix.lib.filter.gpu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import org.ixtarix.lib.filter.gpu.base.FilterGroup;
import org.ixtarix.lib.filter.gpu.base.FilterSource;
import org.ixtarix.lib.filter.gpu.base.GPUBitmapFilter;
import org.ixtarix.lib.filter.gpu.core.GPUScaleUtils;
import org.ixtarix.lib.filter.gpu.kernel.EmbossFilter;
import org.ixtarix.lib.filter.gpu.kernel.ToneCurveFilter;
import org.ixtarix.lib.filter.gpu.params.Rotation;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class GPURendererTest {

    @Before
    public void setUp() {
        RecordingGLES20.reset();
    }

    @Test
    public void photoChainInitialisesSizesAndDrawsInOrder() {
        ToneCurveFilter curve = new ToneCurveFilter();
        // The opacity of 0.6 is expected to reach the shader as mixturePercent.
        curve.setOpacity(0.6f);
        EmbossFilter emboss = new EmbossFilter(2.0f);
        FilterGroup group = new FilterGroup(new ArrayList<>(Arrays.<FilterSource>asList(curve, emboss)));
        Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);

        // The result must match the input's 8x6 size, and the input must stay unrecycled.
        Bitmap result = GPURenderer.render(photo, group);

        assertEquals(8, result.getWidth());
        assertEquals(6, result.getHeight());
        // One draw per step, in the group's order.
        assertEquals(2, RecordingGLES20.draws.size());
        RecordingGLES20.Draw first = RecordingGLES20.draws.get(0);
        RecordingGLES20.Draw second = RecordingGLES20.draws.get(1);
        assertEquals(curve.getProgram(), first.program);
        assertEquals(emboss.getProgram(), second.program);
        assertEquals(GLES20.GL_TRIANGLE_STRIP, first.mode);
        // The curve reads the uploaded photo, the emboss reads the curve's framebuffer.
        assertNotEquals(0, first.texture0);
        // A different texture on unit 0 shows that the emboss samples the curve's output rather
        // than the photo.
        assertNotEquals(first.texture0, second.texture0);
        assertArrayEquals(new float[]{0.6f}, RecordingGLES20.uniform(curve.getProgram(), "mixturePercent"), 0f);
        // texelWidth is 1 divided by the width: 1/8. In the expected convolution matrix, the
        // entries other than the centre are 0, ±2 or ±4 at intensity 2.0, while the centre stays
        // 1.
        assertArrayEquals(new float[]{1 / 8f}, RecordingGLES20.uniform(emboss.getProgram(), "texelWidth"), 1e-6f);
        assertArrayEquals(new float[]{-4, -2, 0, -2, 1, 2, 0, 2, 4},
                RecordingGLES20.uniform(emboss.getProgram(), "convolutionMatrix"), 0f);
        assertFalse(photo.isRecycled());
    }

    @Test
    public void disabledFilterIsSkipped() {
        FilterSource skipped = new FilterSource();
        skipped.setEnabled(false);
        FilterSource drawn = new FilterSource();
        // The enabled step comes first and the disabled one second, so the single draw must belong
        // to drawn.
        FilterGroup group = new FilterGroup(new ArrayList<>(Arrays.asList(drawn, skipped)));

        GPURenderer.render(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), group);

        assertEquals(1, RecordingGLES20.draws.size());
        assertEquals(drawn.getProgram(), RecordingGLES20.draws.get(0).program);
    }

    @Test
    public void processHandsTheResultToTheMainThread() throws InterruptedException {
        Bitmap[] result = new Bitmap[1];
        GPUProcessor.process(Bitmap.createBitmap(5, 3, Bitmap.Config.ARGB_8888), new FilterSource(),
                bitmap -> result[0] = bitmap);

        // Polls up to 500 times at 10 ms each, about five seconds in all, idling the main looper
        // every round so a callback posted to it gets to run. If nothing arrives, result[0] stays
        // null and the width check below fails with a NullPointerException.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(5, result[0].getWidth());
        assertEquals(3, result[0].getHeight());
    }

    @Test
    public void releaseWithRecycleRecyclesTheBitmapsOfTheGroup() {
        GPUBitmapFilter overlay = new GPUBitmapFilter(FilterSource.NO_FILTER_FRAGMENT_SHADER);
        Bitmap map = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        overlay.setSourceBitmap(map);
        FilterGroup group = new FilterGroup(new ArrayList<>(Arrays.<FilterSource>asList(new FilterSource(), overlay)));

        // release(false) must leave the overlay's source bitmap alone; only release(true) recycles
        // it.
        GPURenderer.release(group, false);
        assertFalse(map.isRecycled());
        GPURenderer.release(group, true);
        assertTrue(map.isRecycled());
    }

    @Test
    public void centerInsideShrinksTheQuadAndCenterCropCropsTheTexture() {
        // A 200x100 image in a 100x100 output.
        float[][] inside = GPUScaleUtils.adjust(GPUScaleUtils.ScaleType.CENTER_INSIDE, Rotation.NORMAL,
                false, false, 200, 100, 100, 100);
        // A 200x100 image fitted inside a 100x100 output becomes 100x50, half the height. So the
        // quad spans −0.5..0.5 in y and the full −1..1 in x, and the texture coordinates stay
        // unchanged.
        assertArrayEquals(new float[]{-1, -0.5f, 1, -0.5f, -1, 0.5f, 1, 0.5f}, inside[0], 1e-6f);
        assertArrayEquals(GPUScaleUtils.TEXTURE_NO_ROTATION, inside[1], 0f);

        float[][] crop = GPUScaleUtils.adjust(GPUScaleUtils.ScaleType.CENTER_CROP, Rotation.NORMAL,
                false, false, 200, 100, 100, 100);
        assertArrayEquals(GPUScaleUtils.CUBE, crop[0], 0f);
        // Cropping keeps the full quad instead. The image scales to 200x100, so only its middle
        // half shows, and the x coordinates 0 and 1 become 0.25 and 0.75.
        assertArrayEquals(new float[]{0.25f, 1, 0.75f, 1, 0.25f, 0, 0.75f, 0}, crop[1], 1e-6f);
    }

    @Test
    public void rotationTurnsAndFlipsTheTextureCoordinates() {
        // Starting from the unrotated corner order (0,1), (1,1), (0,0), (1,0) seen in the crop
        // case: the second flag swaps y between 0 and 1, and the first flag swaps x.
        assertArrayEquals(new float[]{1, 1, 1, 0, 0, 1, 0, 0},
                GPUScaleUtils.getRotation(Rotation.ROTATION_90, false, false), 0f);
        assertArrayEquals(new float[]{0, 0, 1, 0, 0, 1, 1, 1},
                GPUScaleUtils.getRotation(Rotation.NORMAL, false, true), 0f);
        assertArrayEquals(new float[]{1, 1, 0, 1, 1, 0, 0, 0},
                GPUScaleUtils.getRotation(Rotation.NORMAL, true, false), 0f);
    }
}
