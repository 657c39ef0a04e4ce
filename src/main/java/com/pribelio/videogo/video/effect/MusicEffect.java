/*
 * Renders a particle overlay: a ParticleEmitter buffer is filled in bursts and drawn each frame
 * with a MusicParticleProgram. initialize builds the program once and records the start time, and
 * onOutputSizeChanged passes the output size on to the buffer. renderFrame emits particles, works
 * out the shader time and draws. release frees the program and clears the effect descriptor; the
 * program is rebuilt on the next initialize or renderFrame.
 */
package com.pribelio.videogo.video.effect;

import android.content.Context;
import android.util.Log;

import com.pribelio.videogo.application.VideoGoApplication;

import org.ixtarix.lib.filter.gpu.particle.MusicParticleProgram;
import org.ixtarix.lib.filter.gpu.particles.ParticleRenderer;
import org.ixtarix.lib.filter.gpu.particles.batch.ParticleBuffer;
import org.ixtarix.lib.filter.gpu.particles.batch.ParticleEmitter;
import org.ixtarix.slideshow.filtereffect.EffectFilter;
import org.ixtarix.slideshow.filtereffect.LVEffectRes;

public class MusicEffect extends ParticleRenderer implements
        EffectFilter {

	private final ParticleBuffer particles;
	private MusicParticleProgram program;
	private LVEffectRes effectRes;
	/**
	 * Size of the first burst, emitted when the active flag is set.
	 */
	private final int particleCount;
	
	/**
	 * Uses a null context and 40 particles. The program is built from getContext, which returns
	 * the application context whatever was passed here.
	 */
	public MusicEffect() {
		 this(null, 40);
	}

	public MusicEffect(Context context, int particles) {
		super(context);
		particleCount = particles;
		this.particles = new ParticleEmitter(particles);
	}

	@Override
	public Context getContext() {
		return VideoGoApplication.getAppContext();
	}

    @Override
    public void initialize() {
       super.initialize();
        // A second initialize keeps the existing program and start time.
        if (program != null)
            return;
        program = new MusicParticleProgram(getContext());
        if (startNanos == -1) {
            startNanos = System.nanoTime();
        }
    }

    @Override
    public void onOutputSizeChanged(int size1, int size2) {
        super.onOutputSizeChanged(size1, size2);
        particles.setSize(size1, size2);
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
        // Recreates the program when a frame arrives after release or before initialize.
        if (program == null) {
            program = new MusicParticleProgram(getContext());
            Log.i("SolarSystem", "onBlendParticle: program is null, why?");
        }
        if (active) {
            active = false;
            particles.emit(particleCount, timeDelta, program.getLenValue());
        }
        // count rises once per frame and is reset after passing 80, so 8 more particles are
        // emitted every 81 frames.
        count ++;
        if (count > 80) {
        	count = 0;
        	particles.emit(8, timeDelta, program.getLenValue());
        }

        final float tMax = timeDelta;
        final float currentTime;
        // When a start time is set, the shader time is the millisecond counter in seconds, e.g.
        // 2500 becomes 2.5; otherwise the frame's timeDelta is used.
        if (startTime >= 0) {
            currentTime = this.currentTime/1000f;
        } else {
            currentTime = tMax;
        }
        program.use();
        program.draw(mvpMatrix, currentTime);

        // The buffer's attributes are bound to the program's locations only around the draw call
        // and unbound right after.
        particles.bindAttributes(program.getAttribLocations());
        particles.draw();
        particles.unbindAttributes(program.getAttribLocations());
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
