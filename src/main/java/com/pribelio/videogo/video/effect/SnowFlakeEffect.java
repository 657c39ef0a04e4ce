/*
 * Draws falling snow: a ParticleSpawner places particles into a RandomizedParticleBatch, and a
 * SnowParticleProgram renders them. initialize builds the program once, sets the spawn origin,
 * scale and a random width-scaled speed, then creates or updates the spawner. renderFrame
 * initializes on demand, spawns a burst when the active flag is set and another every 11 frames,
 * works out the shader time and draws. onOutputSizeChanged rerolls the speed for the new width.
 * release drops the program but keeps the spawner, so the next frame re-runs initialize and
 * updates the existing spawner.
 */
package com.pribelio.videogo.video.effect;

import android.content.Context;

import com.pribelio.videogo.application.VideoGoApplication;

import java.util.Random;

import org.ixtarix.lib.filter.gpu.geometry.Geometry;
import org.ixtarix.lib.filter.gpu.particle.SnowParticleProgram;
import org.ixtarix.lib.filter.gpu.particles.ParticleRenderer;
import org.ixtarix.lib.filter.gpu.particles.batch.ParticleBatch;
import org.ixtarix.lib.filter.gpu.particles.batch.ParticleSpawner;
import org.ixtarix.lib.filter.gpu.particles.batch.RandomizedParticleBatch;
import org.ixtarix.slideshow.filtereffect.EffectFilter;
import org.ixtarix.slideshow.filtereffect.LVEffectRes;

public final class SnowFlakeEffect extends ParticleRenderer implements
        EffectFilter {

	private final ParticleBatch particles;
	private SnowParticleProgram program;

	private Geometry.Point3 origin;
	/**
	 * Passed to the spawner as particle lifetime, so it is recomputed whenever the width changes.
	 */
	private float speed = 10;
	private final Random random = new Random();
	private float scale;
	private int particleCount = 50;
	private ParticleSpawner emitter;
	private LVEffectRes effectRes;
	
	public SnowFlakeEffect() {
		this(null, 50);
	}

	public SnowFlakeEffect(Context context, int particles) {
		super(context);
		particleCount = particles;
		this.particles = new RandomizedParticleBatch(particles);
	}

	@Override
	public Context getContext() {
		return VideoGoApplication.getAppContext();
	}

    @Override
    public void initialize() {
       super.initialize();
        if (program != null)
            return;
        program = new SnowParticleProgram(getContext());
        if (startNanos == -1) {
            startNanos = System.nanoTime();
        }
        origin = new Geometry.Point3( 0.0f, 2.0f,  0.0f);
        scale = 1.0f;
        // nextInt(15) yields 0 to 14, so the base speed is 20 to 34. At width 1000 a base of 25
        // gives 50, and a width of 0 gives 0.
        speed = random.nextInt(15) + 20;;
        speed = speed * width/500.0f;
        updateEmitter();
    }

    @Override
    public void onOutputSizeChanged(int size1, int size2) {
        super.onOutputSizeChanged(size1, size2);
        // The spawner exists only after initialize, so a size change before that only updates the
        // superclass.
        if (emitter != null) {
            speed = random.nextInt(15) + 20;
            speed = speed * width/500.0f;
            emitter.setLifetime(speed);
        }
    }

    /**
     * The first call builds the spawner with direction (0, -0.5, 0) and a rotation spread of 90.
     * Later calls push the current lifetime, origin, spread and scale jitter into it. Both paths
     * then reset position and color jitter.
     */
    private void updateEmitter() {
        if (emitter == null) {
            emitter = new ParticleSpawner(origin, new Geometry.Vector3(
                    0f, -0.5f, 0f), -1, 90f, scale, speed);
        } else {
            emitter.setLifetime(speed);
            emitter.setPosition(origin);
            emitter.setRotationSpread(90f);
            emitter.setScaleJitter(scale);
        }
        emitter.setPositionJitter(2.0f, 5, 0.0f);
        emitter.setColorJitter(0f, 0f, 0f);
    }
    
    @Override
    public void release() {
       super.release();
        if (program != null) {
            program.release();
        }
        program = null;
        effectRes = null;
    }

    @Override
    protected void renderFrame(float timeDelta) {
        // Also covers frames after release, re-running the full setup, including a new random
        // speed.
        if (program == null) {
            initialize();
        }
        if (active) {
            active = false;
            if (emitter == null) {
                updateEmitter();
            }
            emitter.spawn(particles, timeDelta, 5);
        }
       
        // count is reset after passing 10, so 5 more particles are spawned every 11 frames.
        count ++;
        if (count > 10) {
        	count = 0;
        	emitter.spawn(particles, timeDelta, 5);
        }

        final float tMax = timeDelta;
        final float currentTime;
        // When a start time is set, the shader time is the millisecond counter in seconds, e.g.
        // 1500 gives 1.5; otherwise timeDelta is used.
        if (startTime >= 0) {
            currentTime = this.currentTime/1000f;
        } else {
            currentTime = tMax;
        }

        program.use();
        program.draw(mvpMatrix, currentTime);
        // The batch's attributes stay bound to the program only for this draw.
        particles.setVertexAttributes(program);
        particles.drawParticles();
        particles.unbindVertexAttributes(program);
    }

    @Override
    public void configure(Object... params) {
    }

    @Override
    public void apply(Object... params) {
    }
    
    @Override
    public LVEffectRes getEffect() {
		return effectRes;
	}
    
    @Override
    public void setEffect(LVEffectRes effect) {
		effectRes = effect;
	}
}
