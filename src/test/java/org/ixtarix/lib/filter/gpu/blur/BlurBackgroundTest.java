/*
 * Checks the blur filters and the transition filter against the recording GLES20 shadow. The first
 * test renders a three-step group of pass-through source, RectBlurFilter and
 * GaussianBlurOffsetFilter onto a 40x30 bitmap. It checks that the last pass gets the photo on
 * texture unit 3 and that the offsets are scaled by the image size. Other tests parse the
 * generated blur fragment shader to check its weights, check that the transition's progress
 * uniform is clamped, and match text in the generated transition shader.
 */
package org.ixtarix.lib.filter.gpu.blur;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.PointF;

import org.ixtarix.lib.filter.gpu.GPURenderer;
import org.ixtarix.lib.filter.gpu.RecordingGLES20;
import org.ixtarix.lib.filter.gpu.base.FilterGroup;
import org.ixtarix.lib.filter.gpu.base.FilterSource;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class BlurBackgroundTest {

    @Before
    public void setUp() {
        RecordingGLES20.reset();
    }

    @Test
    public void blurredBackgroundKeepsTheSharpPhotoInsideTheRect() {
        // The chain the slideshow builds to fill the frame around a photo.
        FilterSource source = new FilterSource();
        RectBlurFilter blur1 = RectBlurFilter.create(4);
        GaussianBlurOffsetFilter blur2 = GaussianBlurOffsetFilter.create(4);
        blur1.setBlurScale(1.5f);
        blur1.setRect(0.1f, 0.2f, 0.9f, 0.8f);
        blur2.setBlurSize(1.5f);
        blur2.setRectangle(0.1f, 0.2f, 0.9f, 0.8f);
        // The group starts from an empty list and the steps are appended in order, so the source's
        // draw comes first.
        FilterGroup group = new FilterGroup(new ArrayList<>());
        group.addFilter(source);
        group.addFilter(blur1);
        group.addFilter(blur2);

        GPURenderer.render(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), group);

        assertEquals(3, RecordingGLES20.draws.size());
        // The first draw reads the uploaded photo on unit 0.
        int photoTexture = RecordingGLES20.draws.get(0).texture0;
        RecordingGLES20.Draw last = RecordingGLES20.draws.get(2);
        assertEquals(blur2.getProgram(), last.program);
        // The second pass of the blur gets the group's input, the photo, as its second texture.
        assertEquals(photoTexture, last.texture3);
        // The offset is the blur scale divided by a dimension: 1.5 / 30 = 0.05 for the height. For
        // the width, 1.5 / 40 = 0.0375.
        assertArrayEquals(new float[]{1.5f / 30}, RecordingGLES20.uniform(blur1.getProgram(), "texelHeightOffset"), 1e-6f);
        assertArrayEquals(new float[]{1.5f / 40}, RecordingGLES20.uniform(blur2.getProgram(), "texelWidthOffset"), 1e-6f);
        assertArrayEquals(new float[]{0.1f, 0.2f, 0.9f, 0.8f}, RecordingGLES20.uniform(blur2.getProgram(), "imgRect"), 1e-6f);
    }

    @Test
    public void blurShaderWeightsAddUpToOne() {
        RectBlurFilter.create(3).initialize();

        // Index 1 is the second source recorded since reset, taken here as the fragment shader of
        // the program initialize builds.
        String fragment = RecordingGLES20.shaderSources.get(1);
        // Captures each number written after ") * " and before ";", which is how the weighted
        // samples appear in the source. The weights must sum to 1 within 0.001. An odd count above
        // one fits a centre sample with pairs on either side.
        Matcher weights = Pattern.compile("\\) \\* (\\d\\.\\d+);").matcher(fragment);
        float sum = 0;
        int taps = 0;
        while (weights.find()) {
            sum += Float.parseFloat(weights.group(1));
            taps++;
        }
        assertEquals(1.0f, sum, 0.001f);
        assertTrue(taps > 1 && taps % 2 == 1);
    }

    @Test
    public void transitionProgressIsSentClampedToOne() {
        BlendTransitionFilter transition = new BlendTransitionFilter();
        PointF origin = new PointF(0, 0);
        // Scale 1, no movement, and all three points at the origin.
        transition.setScaleAndMove(1.0f, 0.0f, 0.0f);
        transition.setPoints(origin, origin, origin);
        Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        GPURenderer.render(frame, transition);

        // The first render sent the default progress. Only the last value is kept, so the expected
        // 1.0 has to come from clamping this 1.5.
        transition.setTransPercent(1.5f);
        GPURenderer.render(frame, transition);

        assertArrayEquals(new float[]{1.0f}, RecordingGLES20.uniform(transition.getProgram(), "transPercent"), 0f);
    }

    @Test
    public void transitionShaderScalesPointsOnlyForImages() {
        // The flag set to true adds the lines that scale points by mscale; with it false, no
        // mscale appears at all.
        String image = GpuTransitionShader.buildShaderSource(5, true);
        String plain = GpuTransitionShader.buildShaderSource(5, false);

        assertTrue(image.contains("pt1.x = ((mscale - 1.0)*0.5 + pt1.x)/mscale + moveXY.x;"));
        assertTrue(!plain.contains("mscale"));
        assertTrue(plain.contains("texture2D(inputImageTexture2, pt2)"));
        // A type with no case gets the first one.
        assertEquals(GpuTransitionShader.buildShaderSource(1, false), GpuTransitionShader.buildShaderSource(999, false));
    }
}
