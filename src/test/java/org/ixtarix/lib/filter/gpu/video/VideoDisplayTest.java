/*
 * Covers two parts of the video display path under Robolectric with recorded GL calls. The first
 * is a MultiPassFilterGroup that skips disabled filters and hands a two-input blur both the
 * previous pass's output and the original frame. The second is GPUVideoView recycling the bitmaps
 * of a filter it replaces. setUp clears the recorder before each test.
 */
package org.ixtarix.lib.filter.gpu.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;

import org.ixtarix.lib.filter.gpu.RecordingGLES20;
import org.ixtarix.lib.filter.gpu.base.FilterSource;
import org.ixtarix.lib.filter.gpu.base.GPUBitmapFilter;
import org.ixtarix.lib.filter.gpu.blur.GaussianBlurOffsetFilter;
import org.ixtarix.lib.filter.gpu.core.GPUScaleUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class VideoDisplayTest {

    @Before
    public void setUp() {
        RecordingGLES20.reset();
    }

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer buffer = FloatBuffer.allocate(values.length);
        buffer.put(values).position(0);
        return buffer;
    }

    @Test
    public void multiPassGroupSkipsDisabledPassesAndHandsTheFrameToTwoInputFilters() {
        FilterSource first = new FilterSource();
        FilterSource disabled = new FilterSource();
        disabled.setEnabled(false);
        GaussianBlurOffsetFilter last = GaussianBlurOffsetFilter.create(2);
        MultiPassFilterGroup group = new MultiPassFilterGroup(new ArrayList<>(Arrays.asList(first, disabled, last)));
        group.initialize();
        group.onOutputSizeChanged(8, 8);

        group.onDraw(77, buffer(GPUScaleUtils.CUBE), buffer(GPUScaleUtils.TEXTURE_NO_ROTATION));

        // The disabled pass records no draw, so only the first pass and the blur are recorded.
        assertEquals(2, RecordingGLES20.draws.size());
        assertEquals(first.getProgram(), RecordingGLES20.draws.get(0).program);
        assertEquals(77, RecordingGLES20.draws.get(0).texture0);
        RecordingGLES20.Draw blur = RecordingGLES20.draws.get(1);
        assertEquals(last.getProgram(), blur.program);
        // The blur receives the original frame 77 on texture unit 3. Unit 0 holds the first pass's
        // output, which is a different texture.
        assertEquals(77, blur.texture3);
        assertTrue(blur.texture0 != 77);
    }

    @Test
    public void newFilterRecyclesTheBitmapsOfTheOldOne() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // Reports OpenGL ES 2.0 as the device configuration (major version in the high 16 bits).
        // This is set before the view is constructed.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        GPUVideoView view = new GPUVideoView(context);
        GPUBitmapFilter overlay = new GPUBitmapFilter(FilterSource.NO_FILTER_FRAGMENT_SHADER);
        Bitmap map = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        overlay.setSourceBitmap(map);

        // Installing a filter leaves its bitmap alive. Replacing that filter recycles it, so the
        // caller must not draw with that bitmap afterwards.
        view.setFilter(overlay);
        assertFalse(map.isRecycled());
        view.setFilter(new FilterSource());
        assertTrue(map.isRecycled());
    }
}
