/*
 * Stores particles as 11 floats each, in the layout given by getVertexLayout. emitParticles sets
 * scratch fields for one particle at a time and then calls nextParticle, which uses writeVertex to
 * copy them into the data array.
 */
package com.pribelio.videogo.video.effect;

import org.ixtarix.lib.filter.gpu.particles.batch.ParticleBuffer;

import java.util.Random;

public class RandomParticleEffect extends ParticleBuffer {
	private final Random random = new Random();
	private float size;
	private float elapsedTime;
	private int[] offsets = new int[2];
	private float drift;

	private float[] position = new float[3];
	private float[] color = new float[3];

	private float[][] positionTable = new float[][] { { -2.5f, -2f, 0.0f },
			{ 2.5f, -2f, 0.0f }, { 0.0f, -2f, 0.0f }, { -2.5f, 0f, 0.0f },
			{ 2.5f, 0f, 0.0f } };

	private float[][] colorTable = new float[][] { { 0.5f, 0.5f, 0.0f },
			{ -0.5f, 0.5f, 0.0f }, { 0.0f, 0.5f, 0.0f }, { 0.5f, 0.5f, 0.0f },
			{ -0.5f, 0.5f, 0.0f }, };

	@Override
	protected void writeVertex(int offset) {
		// Write order must match getVertexLayout: size, start time, two atlas offsets, drift, then
		// three position and three color values. That makes 11 floats in all, the count passed to
		// the superclass.
		data[offset++] = size;
		data[offset++] = elapsedTime;
		data[offset++] = offsets[0];
		data[offset++] = offsets[1];
		data[offset++] = drift;
		data[offset++] = position[0];
		data[offset++] = position[1];
		data[offset++] = position[2];
		data[offset++] = color[0];
		data[offset++] = color[1];
		data[offset++] = color[2];
	}

	@Override
	protected int[] getVertexLayout() {
		return new int[] { 1, 1, 2, 1, 3, 3 };
	};

	@Override
	public void emit(int particleCount, float timeDelta, int len) {
		emitParticles(particleCount, timeDelta, len, 20.0F);
	}

	public void emitParticles(int particleCount, float timeDelta, int len, float  baseSize) {
		float sizeBase = baseSize;
		for (int i = 0; i < particleCount; i++) {
			size = sizeBase;
			// Size grows with output width: a base of 20 stays 20 at width 600 and becomes 40 at
			// width 1200.
			size = size * width/600.0f;
			elapsedTime = timeDelta;
			// Position and color come from the same table row, cycling through the five rows by
			// count.
			int ii = count % positionTable.length;
			position = positionTable[ii];
			color = colorTable[ii];
			// nextInt needs len above 0, and offsets fall in 0 to len - 1.
			offsets[0] =  random.nextInt(len);
			offsets[1] =  random.nextInt(len);
			// Drift falls in [-8, 2).
			drift = (random.nextFloat() - 0.8f) * 10f;
			nextParticle();
		}
	}

	public RandomParticleEffect(int capacity) {
		super(capacity, 11);
	}
}
