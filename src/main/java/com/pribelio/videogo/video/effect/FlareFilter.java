/*
 * Draws a particle overlay in which at most one new particle is emitted per half time unit and
 * drawn with a FlareParticleEffect program. onInit builds the program and starts the clock,
 * onOutputSizeChanged gives the particle buffer its size, and renderFrame emits, draws and unbinds
 * on every frame. Time can also be driven from outside through apply, which records a start time
 * once and then a current time on each call. onDestroy releases the program and clears the effect,
 * so a later onInit or renderFrame builds a new one.
 */
package com.pribelio.videogo.video.effect;

import android.content.Context;
import android.util.Log;

import com.videogo.base.util.DisplayUtil;
import com.pribelio.videogo.application.VideoGoApplication;

import org.ixtarix.lib.filter.gpu.particles.ParticleRenderer;
import org.ixtarix.slideshow.filtereffect.EffectFilter;
import org.ixtarix.slideshow.filtereffect.LVEffectRes;

public class FlareFilter extends ParticleRenderer implements EffectFilter{	    
	private FlareParticleEffect renderer;
	private LVEffectRes effect;

	/**
	 * Particle buffer whose capacity is fixed at construction; it needs the output size from
	 * onOutputSizeChanged before it draws.
	 */
	private final RandomParticleEffect particles;

	private final int particleCount;
	/**
	 * Starting far below any real time makes the first renderFrame's difference exceed 0.5, so the
	 * first frame always emits a particle.
	 */
	private float lastBlend = Integer.MIN_VALUE;
	
	public FlareFilter(){
		// The null context is not used to build the program: onInit and renderFrame take their
		// context from getContext, which returns the application context.
		this(null,40);
	}
	
	public FlareFilter(Context context,int particleCount){
		super(context);
		this.particleCount = particleCount;
	
		particles = new RandomParticleEffect(particleCount);
	}
    
	@Override
	public Context getContext() {	
		 return VideoGoApplication.getAppContext();
	}
    @Override
    public void onInit() {  
        super.onInit();
        // onInit may run more than once, and the program is only built when none exists.
        if (renderer != null)
            return;
         renderer = new FlareParticleEffect(getContext());
         // A startNanos of -1 means the clock has not started; it is set only then, so a repeated
         // init keeps the running animation time.
         if(startNanos == -1){
 			startNanos = System.nanoTime();
 		}        
    }
    @Override
    public void onOutputSizeChanged(int width, int height) {  
        super.onOutputSizeChanged(width, height);
        particles.setSize(width, height);        
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    	if(renderer != null){
    		renderer.release();
    	}
       renderer= null;
       this.effect = null;
    }
  
    
    @Override
	protected void renderFrame(float currentTime) {
    	if (renderer == null) {
            renderer = new FlareParticleEffect(getContext());
            Log.i("FlareSystem", "onBlendParticle: program is null, why?");
        }
        // emit a new particle at most every half time unit
        if (currentTime - lastBlend > 0.5f) {
            // Emits one particle, laid out by the program's component count, with a size of screen
            // width divided by 2.5, for example 1080 / 2.5 = 432.
            particles.emitParticles(1, currentTime, renderer.getComponentCount(), DisplayUtil.getScreenWidth(getContext()) / 2.5f);
            lastBlend = currentTime;
        }
        renderer.use();
        renderer.drawParticles(mvpMatrix, currentTime);
        
        // Attributes are bound to this program's locations just for this draw and unbound right
        // after it.
        particles.bindAttributes(renderer.getAttributeLocations());
        particles.draw();
        if (renderer != null) {
            particles.unbindAttributes(renderer.getAttributeLocations());
        }
	}

	@Override
	public void configure(Object... args) {

	}
	@Override
	public void apply(Object... args) {
		// args[0]: whether to apply, args[1]: the time to use
		if(args.length>=1&&  args[0] instanceof Boolean){
			if((Boolean)args[0]){
				if(this.startTime <0){
					this.setStartTime((int)args[1]);
				}
				this.setCurrentTime((int)args[1]);
			}
		}

	}

	@Override
	public LVEffectRes getEffect() {
		return this.effect;
	}

	@Override
	public void setEffect(LVEffectRes effect) {
		   this.effect = effect;
	}



	
}
