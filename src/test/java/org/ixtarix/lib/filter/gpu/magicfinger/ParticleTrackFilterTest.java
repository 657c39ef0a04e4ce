/*
 * Drives a ParticleTrackFilter under Robolectric, with GL calls captured by RecordingGLES20, using
 * a ParticleTrack built from hand-written parcels. Each step sets the frame time, draws, and reads
 * the point count of the last recorded draw. The test checks when particles appear, the position
 * and time data per particle, the rotation attribute and the current-time uniform. It also checks
 * that seeking back and then forward replays the track rather than adding to what was already
 * drawn. RecordingGLES20 keeps static state, so setUp clears it before every test.
 */
package org.ixtarix.lib.filter.gpu.magicfinger;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.os.Parcel;

import org.ixtarix.lib.filter.gpu.RecordingGLES20;
import org.ixtarix.lib.filter.gpu.core.GPUScaleUtils;
import org.ixtarix.lib.filter.gpu.magicfinger.model.MagicBean;
import org.ixtarix.lib.filter.gpu.magicfinger.model.ParticleTrack;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class ParticleTrackFilterTest {

    @Before
    public void setUp() {
        RecordingGLES20.reset();
    }

    /**
     * The writes must follow the exact order and types that MagicBean.CREATOR reads, because one
     * missing or extra write shifts every later field. The floats 0.5 and 0.25 are the values the
     * test later finds in a_rotation.
     */
    private static ParticleTrack roseTrack(List<ParticleTrack.Track> tracks) {
        Parcel beanParcel = Parcel.obtain();
        beanParcel.writeString("rose");
        beanParcel.writeString(null);
        beanParcel.writeString("lv_rose");
        beanParcel.writeInt(64);
        beanParcel.writeInt(64);
        beanParcel.writeInt(1);
        beanParcel.writeInt(1);
        beanParcel.writeLong(3000);
        beanParcel.writeFloat(0.5f);
        beanParcel.writeFloat(0.25f);
        for (int i = 0; i < 6; i++) {
            beanParcel.writeFloat(0);
        }
        beanParcel.writeInt(1);
        beanParcel.writeInt(1);
        // Rewinds the parcel so that createFromParcel reads from the first written value rather
        // than from the end.
        beanParcel.setDataPosition(0);
        MagicBean bean = MagicBean.CREATOR.createFromParcel(beanParcel);

        Parcel trackParcel = Parcel.obtain();
        // ParticleTrack's CREATOR reads a leading byte before the bean. writeParcelable also
        // records the bean's class, so the reading side can recreate a MagicBean.
        trackParcel.writeByte((byte) 0);
        trackParcel.writeParcelable(bean, 0);
        trackParcel.writeTypedList(tracks);
        trackParcel.setDataPosition(0);
        return ParticleTrack.CREATOR.createFromParcel(trackParcel);
    }

    /**
     * A heap buffer positioned at 0, so that onDraw reads the vertices from their start.
     */
    private static FloatBuffer buffer(float[] values) {
        FloatBuffer buffer = FloatBuffer.allocate(values.length);
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Clears the recorded draws first, so the last entry belongs to this frame. It returns 0 when
     * that last draw is not GL_POINTS, which means the frame was drawn without particles.
     */
    private static int drawFrame(ParticleTrackFilter filter, int time) {
        RecordingGLES20.draws.clear();
        filter.setFrameIndex(time);
        filter.onDraw(1, buffer(GPUScaleUtils.CUBE), buffer(GPUScaleUtils.TEXTURE_NO_ROTATION));
        RecordingGLES20.Draw last = RecordingGLES20.draws.get(RecordingGLES20.draws.size() - 1);
        return last.mode == GLES20.GL_POINTS ? last.count : 0;
    }

    @Test
    public void particlesAreSpawnedAlongTheTrackAsItsTimesPass() {
        ParticleTrack track = roseTrack(Arrays.asList(
                new ParticleTrack.Track(new PointF(0.1f, 0.2f), new PointF(0.1f, 0.2f), 100),
                new ParticleTrack.Track(new PointF(0.3f, 0.4f), new PointF(0.5f, 0.6f), 200),
                new ParticleTrack.Track(new PointF(-0.5f, 0.5f), new PointF(-0.5f, 0.5f), 300)));
        ParticleTrackFilter filter = new ParticleTrackFilter(RuntimeEnvironment.getApplication(), track);
        filter.initialize();
        filter.onOutputSizeChanged(100, 100);

        // At time 50 no track time has passed yet, because the first track is at 100.
        assertEquals(0, drawFrame(filter, 50));
        // A tap spawns one rose, a stroke three at its start.
        assertEquals(1, drawFrame(filter, 150));
        // By time 250 there are 4 particles: 1 from the tap at 100 and 3 from the stroke starting
        // at 200.
        assertEquals(4, drawFrame(filter, 250));

        // Each particle takes 15 floats in the position attribute: x and y at offsets 0 and 1, and
        // the spawn time at offset 6. Particle 0 is the tap, and particles 1 to 3 are the start of
        // the stroke.
        float[] data = RecordingGLES20.attribute("position");
        assertEquals(0.1f, data[0], 0f);
        assertEquals(0.2f, data[1], 0f);
        assertEquals(100f, data[6], 0f);
        for (int i = 1; i < 4; i++) {
            assertEquals(0.3f, data[i * 15], 0f);
            assertEquals(0.4f, data[i * 15 + 1], 0f);
            assertEquals(200f, data[i * 15 + 6], 0f);
        }
        // The bean's speed and spread turn the sprites.
        float[] rotation = RecordingGLES20.attribute("a_rotation");
        assertEquals(0.5f, rotation[0], 0f);
        assertEquals(0.25f, rotation[1], 0f);

        // The third track, a tap at 300, adds one particle: 4 + 1 = 5.
        assertEquals(5, drawFrame(filter, 350));
        // Index 1 is the second draw of the frame at 350, and its program holds the u_curTime
        // uniform.
        int program = RecordingGLES20.draws.get(1).program;
        assertEquals(350f, RecordingGLES20.uniform(program, "u_curTime")[0], 0f);

        // Going back before the first track and forward again draws the replayed particles only.
        assertEquals(0, drawFrame(filter, 50));
        // The count is 5 again rather than 10, so the filter rebuilds its particles from the track
        // instead of keeping the earlier ones.
        assertEquals(5, drawFrame(filter, 350));
    }
}
