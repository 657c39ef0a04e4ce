/*
 * Extends ParticleBatch with a second vertex buffer holding two random integers 0..3 per particle,
 * bound only to a SnowParticleProgram attribute.
 */
package org.ixtarix.lib.filter.gpu.particles.batch;

import java.util.Random;

import org.ixtarix.lib.filter.gpu.buffer.FloatVertexBuffer;
import org.ixtarix.lib.filter.gpu.geometry.Geometry;
import org.ixtarix.lib.filter.gpu.particle.ParticleProgram;
import org.ixtarix.lib.filter.gpu.particle.SnowParticleProgram;

public class RandomizedParticleBatch extends ParticleBatch {
    private final Random random = new Random();

    /**
     * Separate from the parent's private index but advanced and wrapped the same way, so both
     * buffers use the same slot for a particle.
     */
    private int writeIndex;
    private final float[] randomData;
    private final FloatVertexBuffer randomBuffer;

    public RandomizedParticleBatch(int capacity) {
        super(capacity);

        int componentCount = 2;

        randomData = new float[capacity * componentCount];
        randomBuffer = new FloatVertexBuffer(randomData);
    }

    @Override
    public void addParticle(Geometry.Point3 _position, int _color, Geometry.Vector3 _direction,
                            float _particleStartTime, float _lifetime) {
        super.addParticle(_position, _color, _direction, _particleStartTime, _lifetime);

        final int randomOffset = writeIndex * 2;

        writeIndex++;

        if (writeIndex == capacity) {
            writeIndex = 0;
        }

        randomData[randomOffset + 0] = random.nextInt(4);
        randomData[randomOffset + 1] = random.nextInt(4);

        // Uploads only this slot's two floats.
        randomBuffer.updateRange(randomData, randomOffset, 2);
    }

    @Override
    public void setVertexAttributes(ParticleProgram program) {
        super.setVertexAttributes(program);

        // Passing any other ParticleProgram type throws ClassCastException here and in
        // unbindVertexAttributes.
        SnowParticleProgram randProgram = (SnowParticleProgram) program;

        // Offset 0 and an 8-byte stride: two floats per particle in a tightly packed buffer.
        randomBuffer.setAttribute(0, randProgram.getLocationLocation(), 2, 8);
    }

    @Override
    public void unbindVertexAttributes(ParticleProgram program) {
        super.unbindVertexAttributes(program);
        randomBuffer.disableAttribute(((SnowParticleProgram) program).getLocationLocation());
    }
}
