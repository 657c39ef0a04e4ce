/*
 * Stores particles in a fixed-size ring of interleaved floats and mirrors each write into a GPU
 * vertex buffer. addParticle packs one particle's position, normalized color, direction, start
 * time and lifetime into its slot and uploads just that range. setVertexAttributes maps the five
 * fields onto a ParticleProgram's attributes, drawParticles issues one point per stored particle,
 * and unbindVertexAttributes disables them again.
 */
package org.ixtarix.lib.filter.gpu.particles.batch;

import android.graphics.Color;
import android.opengl.GLES20;

import org.ixtarix.lib.filter.gpu.buffer.FloatVertexBuffer;
import org.ixtarix.lib.filter.gpu.geometry.Geometry;
import org.ixtarix.lib.filter.gpu.particle.ParticleProgram;

public class ParticleBatch {

    private static final int POSITION_COMPONENT_COUNT = 3;
    private static final int COLOR_COMPONENT_COUNT = 3;
    private static final int DIRECTION_VECTOR_COMPONENT_COUNT = 3;
    private static final int PARTICLE_START_TIME_COMPONENT_COUNT = 1;
    private static final int POINT_SIZE_COMPONENT_COUNT = 1;

    /**
     * Eleven floats per particle; STRIDE is the same in bytes, 44.
     */
    private static final int TOTAL_COMPONENT_COUNT =
            POSITION_COMPONENT_COUNT
                    + COLOR_COMPONENT_COUNT
                    + DIRECTION_VECTOR_COMPONENT_COUNT
                    + PARTICLE_START_TIME_COMPONENT_COUNT
                    + POINT_SIZE_COMPONENT_COUNT;

    private static final int STRIDE = TOTAL_COMPONENT_COUNT * 4;

    /**
     * Slot the next particle goes into; wraps to 0 at capacity.
     */
    private int writeIndex;
    private final float[] data;
    private final FloatVertexBuffer buffer;
    protected final int capacity;
    /**
     * Number of valid slots, growing to capacity and then staying there.
     */
    private int count;

    public ParticleBatch(int capacity) {
        this.data = new float[capacity * TOTAL_COMPONENT_COUNT];
        buffer = new FloatVertexBuffer(data);
        this.capacity = capacity;
    }

    public void addParticle(Geometry.Point3 position, int color,
                            Geometry.Vector3 direction, float particleStartTime, float lifetime) {
        final int particleOffset = writeIndex * TOTAL_COMPONENT_COUNT;

        writeIndex++;

        // count saturates at capacity; with capacity 3 the fourth particle lands in slot 0 while
        // count stays 3.
        if (count < capacity) {
            count++;
        }

        if (writeIndex == capacity) {
            // Start overwriting the oldest particles in the buffer.
            writeIndex = 0;
        }

        int currentOffset = particleOffset;

        data[currentOffset++] = position.x;
        data[currentOffset++] = position.y;
        data[currentOffset++] = position.z;

        // Color bytes are scaled into 0..1, e.g. 255 becomes 1.0.
        data[currentOffset++] = Color.red(color) / 255f;
        data[currentOffset++] = Color.green(color) / 255f;
        data[currentOffset++] = Color.blue(color) / 255f;

        data[currentOffset++] = direction.x;
        data[currentOffset++] = direction.y;
        data[currentOffset++] = direction.z;

        data[currentOffset++] = particleStartTime;
        // The last component, bound to the program's point-size location, holds the lifetime.
        data[currentOffset++] = lifetime;

        // Only the 11 floats of this slot are uploaded, not the whole array.
        buffer.updateRange(data, particleOffset, TOTAL_COMPONENT_COUNT);
    }

    public void setVertexAttributes(ParticleProgram program) {
        // Offsets are counted in floats: 0, 3, 6, 9 and 10, matching the write order in
        // addParticle.
        this.buffer.setAttribute(0, program.getPositionLocation(), POSITION_COMPONENT_COUNT, STRIDE);
        this.buffer.setAttribute(POSITION_COMPONENT_COUNT, program.getColorLocation(),  COLOR_COMPONENT_COUNT ,STRIDE);
        this.buffer.setAttribute(POSITION_COMPONENT_COUNT + COLOR_COMPONENT_COUNT, program.getDirectionLocation(),
                        DIRECTION_VECTOR_COMPONENT_COUNT, STRIDE);
        this.buffer.setAttribute(POSITION_COMPONENT_COUNT + COLOR_COMPONENT_COUNT + DIRECTION_VECTOR_COMPONENT_COUNT,
                        program.getParticleStartTimeLocation(), PARTICLE_START_TIME_COMPONENT_COUNT
                , STRIDE);
        this.buffer.setAttribute(POSITION_COMPONENT_COUNT + COLOR_COMPONENT_COUNT + DIRECTION_VECTOR_COMPONENT_COUNT +
                PARTICLE_START_TIME_COMPONENT_COUNT, program.getPointSizeLocation(), POINT_SIZE_COMPONENT_COUNT, STRIDE);
    }

    public void drawParticles() {
        // Draws slots 0..count-1; once the ring is full every slot holds a particle, so draw order
        // no longer follows age.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, count);
    }

    public void unbindVertexAttributes(ParticleProgram program) {
        if (buffer != null) {
            // Disable the vertex arrays.
            buffer.disableAttribute(program.getPositionLocation());
            buffer.disableAttribute(program.getColorLocation());
            buffer.disableAttribute(program.getDirectionLocation());
            buffer.disableAttribute(program.getParticleStartTimeLocation());
            buffer.disableAttribute(program.getPointSizeLocation());
        }
    }
}
