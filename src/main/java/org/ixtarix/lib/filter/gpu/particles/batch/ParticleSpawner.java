/*
 * Generates particles around a configurable position and direction and writes them into a
 * ParticleBatch. For each particle, spawn rotates the base direction by random Euler angles and
 * scales it, offsets the position, perturbs and wraps the color channels, and jitters the lifetime
 * before calling addParticle. The setters only change fields, so their effect appears on the next
 * spawn call.
 */
package org.ixtarix.lib.filter.gpu.particles.batch;

import android.graphics.Color;
import android.opengl.Matrix;

import java.util.Random;

import org.ixtarix.lib.filter.gpu.geometry.Geometry;

public class ParticleSpawner {

    private Geometry.Point3 position; // where to spawn
    private Geometry.Vector3 direction; // where to go
    private int color;
    private float rotationSpread;
    private float scaleJitter;
    private final Random random = new Random();
    private float[] rotationMatrix = new float[16];
    private float[] baseDirection = new float[4];
    private float[] rotatedDirection = new float[4];
    private float spreadX = 0, spreadY = 0, spreadZ = 0;
    /**
     * With these defaults each color channel shifts by -127..127 after truncation, and lifetime by
     * -9..9.
     */
    private float colorJitterR = 255, colorJitterG = 255, colorJitterB = 255;
    private float lifetimeJitter = 20;
    private float lifetime;

    public ParticleSpawner(Geometry.Point3 position, Geometry.Vector3 direction, int color,
                           float rotationSpread, float scaleJitter, float lifetime) {
        this.position = position;
        this.direction = direction;
        this.color = color;
        this.rotationSpread = rotationSpread;
        this.scaleJitter = scaleJitter;
        // spawn rotates this copy, which setDirection renews. The w component stays 0, so the
        // multiply applies only rotation.
        baseDirection[0] = direction.x;
        baseDirection[1] = direction.y;
        baseDirection[2] = direction.z;
        this.lifetime = lifetime;
    }

    public void setPosition(Geometry.Point3 position) {
        this.position = position;
    }

    public void setDirection(Geometry.Vector3 direction) {
        this.direction = direction;
        baseDirection[0] = direction.x;
        baseDirection[1] = direction.y;
        baseDirection[2] = direction.z;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setRotationSpread(float rotationSpread) {
        this.rotationSpread = rotationSpread;
    }

    public void setScaleJitter(float scaleJitter) {
        this.scaleJitter = scaleJitter;
    }

    public void setPositionJitter(float x, float y, float z) {
        spreadX = x;
        spreadY = y;
        spreadZ = z;
    }

    public void setColorJitter(float r, float g, float b) {
        colorJitterR = r;
        colorJitterG = g;
        colorJitterB = b;
    }

    public void setLifetime(float lifetime) {
        this.lifetime = lifetime;
    }

    public void setLifetimeJitter(float lifetimeJitter) {
        this.lifetimeJitter = lifetimeJitter;
    }

    public void spawn(ParticleBatch batch, float currentTime, int amount) {

        for (int i = 0; i < amount; ++i) {
            // Each Euler angle, in degrees, lies in (-spread/2, spread/2); a spread of 30 tilts up
            // to 15 degrees per axis.
            Matrix.setRotateEulerM(rotationMatrix, 0,
                    (random.nextFloat() - 0.5f) * rotationSpread,
                    (random.nextFloat() - 0.5f) * rotationSpread,
                    (random.nextFloat() - 0.5f) * rotationSpread);

            Matrix.multiplyMV(rotatedDirection, 0, rotationMatrix, 0, baseDirection, 0);

            // Scale lies in [1, 1 + scaleJitter) and stretches the rotated direction.
            float scale = 1f + (random.nextFloat() * scaleJitter);

            Geometry.Vector3 dir = new Geometry.Vector3(
                    rotatedDirection[0] * scale,
                    rotatedDirection[1] * scale,
                    rotatedDirection[2] * scale);

            // A null position is replaced by the origin and kept for later particles.
            if (position == null)
                position = new Geometry.Point3(0f, 0f, 0f);

            // Each coordinate moves by up to half its spread either way.
            Geometry.Point3 jitteredPos = new Geometry.Point3(
                    position.x + (random.nextFloat() - 0.5f) * spreadX,
                    position.y + (random.nextFloat() - 0.5f) * spreadY,
                    position.z + (random.nextFloat() - 0.5f) * spreadZ);

            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);

            r += (int) ((random.nextFloat() - 0.5f) * colorJitterR);
            g += (int) ((random.nextFloat() - 0.5f) * colorJitterG);
            b += (int) ((random.nextFloat() - 0.5f) * colorJitterB);

            // Out-of-range channels wrap by 255 rather than clamp: red 250 shifted by +20 becomes
            // 15.
            if (r < 0) r += 255;
            else if (r > 255) r -= 255;

            if (g < 0) g += 255;
            else if (g > 255) g -= 255;

            if (b < 0) b += 255;
            else if (b > 255) b -= 255;

            int col = Color.argb(255, r, g, b);

            float life = 0f;
            life += lifetime;
            // Jitter is truncated to whole units, then life is raised to at least 10; lifetime 5
            // with no jitter gives 10.
            life += (int) ((random.nextFloat() - 0.5f) * lifetimeJitter);
            if (life < 10) life = 10;

            // Add the particle to the batch, with its start time slightly in the past.
            batch.addParticle(jitteredPos, col, dir, currentTime - 0.02f, life);
        }
    }
}
