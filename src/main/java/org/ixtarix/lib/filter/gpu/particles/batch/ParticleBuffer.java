/*
 * A generic particle ring buffer: subclasses choose the floats per particle, fill one slot through
 * writeVertex and describe the attribute layout. nextParticle claims the next slot, calls
 * writeVertex and uploads that range, so emit implementations set their fields and then call it
 * once per particle. bindAttributes must come before draw, and unbindAttributes undoes it.
 */
package org.ixtarix.lib.filter.gpu.particles.batch;

import android.opengl.GLES20;
import android.util.Log;

import org.ixtarix.lib.filter.gpu.buffer.FloatVertexBuffer;

public abstract class ParticleBuffer
{
    protected final float[] data;
    protected final int capacity;
    protected int count;
    private int writeIndex;

    protected final int componentCount;
    protected final int byteStride;
    protected final FloatVertexBuffer buffer;
    /**
     * Output size set by setSize; subclasses read it when emitting.
     */
    protected int width;
    protected int height;

    public ParticleBuffer(int capacity, int componentCount)
    {
        this.capacity = capacity;
        this.componentCount = componentCount;
        // Four bytes per float.
        byteStride = componentCount * 4;
        data = new float[capacity * componentCount];
        buffer = new FloatVertexBuffer(data);
    }

    protected void nextParticle()
    {
        // Once capacity is reached, count stays there and writing wraps, overwriting the oldest
        // slot.
        int offset = writeIndex * componentCount;
        ++writeIndex;
        if (count < capacity)
        {
            ++count;
        }
        if (writeIndex == capacity)
        {
            writeIndex = 0;
        }
        // The slot is written before the upload so the buffer receives the new values.
        writeVertex(offset);
        buffer.updateRange(data, offset, componentCount);
    }

    /**
     * Write the vertex attributes of the generated particle to the <code>data</code> float array.
     * @param offset the position in the float array to write the particle's data
     */
    protected abstract void writeVertex(int offset);

    /**
     * Emit a specific amount of particles
     * @param particles the amount of particles to emit
     */
    public abstract void emit(int particles, float ratio, int rows);

    protected abstract int[] getVertexLayout();

    protected void onBindAttributes(int[] locations) {}
    protected void onUnbindAttributes(int[] locations) {}

    /**
     * Draw all the particles and their attributes.
     */
    public void draw() {
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, count);
        // Logs the GL error code after every draw at error level, whatever its value.
        Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(GLES20.glGetError()) + "  " + getClass().getName());
    }

    public final void bindAttributes(int[] locations) {
        int byteOffset = 0;
        int[] layout = getVertexLayout();

        // Each location needs one layout entry, otherwise IllegalArgumentException is thrown.
        checkLengths(locations, layout);

        for (int i = 0; i < locations.length; i++) {
            // The running offset advances by each entry's component count, so layout
            // {1,1,1,1,1,2,1} yields offsets 0, 1, 2, 3, 4, 5 and 7.
            buffer.setAttribute(byteOffset, locations[i], layout[i], byteStride);
            byteOffset += layout[i];
        }
        onBindAttributes(locations);
    }

    private void checkLengths(int[] locations, int[] layout) {
        if (locations.length != layout.length) {
            throw new IllegalArgumentException("locations' length must be equals counts' length");
        }
    }

    public final void unbindAttributes(int[] locations){
        for (int location : locations) {
            buffer.disableAttribute(location);
        }
        onUnbindAttributes(locations);
    }

    public void setSize(int width, int height)
    {
        if (this.width == width && this.height == height)
        {
            return;
        }
        this.width = width;
        this.height = height;
    }
}
