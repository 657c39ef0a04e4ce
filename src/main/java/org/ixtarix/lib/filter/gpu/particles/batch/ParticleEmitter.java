/*
 * Fills a ParticleBuffer with eight randomized floats per particle: x position, speed, angle,
 * spin, scale, two texture-cell indices and drift.
 */
package org.ixtarix.lib.filter.gpu.particles.batch;

import java.util.Random;

public class ParticleEmitter extends ParticleBuffer {
    private final Random random = new Random();
    private float speed;
    private float scale;

    private float posX;
    private float angle;
    private float spin;
    private int[] textureCell = new int[2];
    private float drift;

    public ParticleEmitter(int capacity) {
        super(capacity, 1 + 1 + 1 + 1 + 1 + 2 + 1);
    }

    @Override
    protected void writeVertex(int offset)
    {
        data[offset++] = posX;
        data[offset++] = speed;
        data[offset++] = angle;
        data[offset++] = spin;
        data[offset++] = scale;
        data[offset++] = textureCell[0];
        data[offset++] = textureCell[1];
        data[offset++] = drift;
    }

    @Override
    protected int[] getVertexLayout() {
        return new int[] {1,1,1,1,1,2,1};
    }

    @Override
    public void emit(int particles,float ratio,int rows)
    {
        for (int i = 0 ; i < particles ; ++i)
        {
            // Speed is uniform in [12.5, 27.5), then scaled by width/600, so a 1200-wide output
            // doubles it; while width is still 0 it stays 0.
            speed = (random.nextFloat() - 0.5f) * 15.0f + (float) 20;
            speed = speed * width /600;
            scale = ratio;
            // x falls in [0.8, 2.0); angle is a whole degree 0..359 and spin -10..9 degrees, both
            // converted to radians.
            posX = (random.nextFloat() - 0.5f) * 6f / 5.0f+ 1.4f;
            angle = (float) (random.nextInt(360) * Math.PI / 180);
            spin = (float) ((random.nextInt(20) - 10)*Math.PI / 180);
            // rows must be positive or nextInt throws; each index lies in 0..rows-1.
            textureCell[0] = random.nextInt(rows);
            textureCell[1] = random.nextInt(rows);
            // Drift lies in [-8, 2).
            drift = (random.nextFloat() - 0.8f) * 10.0f;
            nextParticle();
        }
    }

}
