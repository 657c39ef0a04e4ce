/*
 * Draws a textured particle overlay whose emitter position, direction, spread, size, color and
 * jitter depend on an effect type chosen through configure. setEffectType rebuilds the program,
 * loads the texture and writes the parameters into the ParticleSpawner through updateBatch.
 * renderFrame then spawns a burst while the active flag is set, plus periodic spawns counted in
 * frames, and draws with either the externally set time or the frame time. onDestroy frees the
 * texture and the program, and the spawner and particle batch are kept.
 */
package com.pribelio.videogo.video.effect;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;

import com.pribelio.videogo.application.VideoGoApplication;

import org.ixtarix.lib.filter.gpu.geometry.Geometry.Point3;
import org.ixtarix.lib.filter.gpu.geometry.Geometry.Vector3;
import org.ixtarix.lib.filter.gpu.geometry.TextureLoader;
import org.ixtarix.lib.filter.gpu.particles.ParticleRenderer;
import org.ixtarix.lib.filter.gpu.particles.batch.ParticleBatch;
import org.ixtarix.lib.filter.gpu.particles.batch.ParticleSpawner;
import org.ixtarix.lib.filter.gpu.particle.ParticleProgram;
import org.ixtarix.slideshow.filtereffect.EffectFilter;
import org.ixtarix.slideshow.filtereffect.LVEffectRes;

public class ParticleFilter extends ParticleRenderer implements EffectFilter{
	
	 	/**
	 	 * -1 marks that no texture is loaded; onDestroy deletes the texture only when this is not
	 	 * -1.
	 	 */
	 	private int textureId = -1;
	    private ParticleSpawner batch;
	    private ParticleBatch particles;
	    private ParticleProgram renderer;
	    private LVEffectRes effect;
	    
	    private int effectType = 0;
	    private int textureIndex = 0;
	    private Point3 origin = new Point3(0, 0, 0);
	    private Vector3 direction = new Vector3(0, 0.5f, 0);
	    private int color = Color.rgb(255, 50, 5);
	    private float angle = 360.0f;
	    private float speed = 2.0f;
	    private float size = 160.0f;
	    /**
	     * The gravity fields feed setPositionJitter, and the color fields feed setColorJitter, in
	     * updateBatch.
	     */
	    private float gravityX = 0;
	    private float gravityY = 0;
	    private float gravityZ = 0;
	    private float colorR = 255.0f;
	    private float colorG = 255.0f;
	    private float colorB = 255.0f;
	    private float lifetime = 50;
	    /**
	     * Records whether size and lifetime have been multiplied by scale, so the scaling is not
	     * repeated on later rebuilds.
	     */
	    private boolean initialized = false;
	    /**
	     * Multiplies size, lifetime and speed in setEffectType, for example a scale of 2 turns a
	     * size of 35 into 70.
	     */
	    private float scale = 1.0f ;
	    public ParticleFilter(){
	    	super(null);
	    }
	
	@Override
	public Context getContext() {	
		 return VideoGoApplication.getAppContext();
	}
	
   @Override
    public void onInit() {
    	super.onInit();    	
        int count = 6;
        // Sets the batch capacity, which is 20 for types 1 and 6 and 6 otherwise; it only counts
        // on the first init, because the batch is never recreated.
        if (effectType == 1 || effectType == 6) {
            count = 20;
        } else if (effectType == 2) {
            // keeps the default count
        } else if (effectType == 3) {
            // keeps the default count
        }
        if (particles == null) {
        	particles = new ParticleBatch(count);    		
    		startNanos = System.nanoTime();
    	}
    	if(startNanos == -1){
			startNanos = System.nanoTime();
		}   
    	// Builds the program and spawner when no program exists; with a program already present
    	// and an unchanged type, the call does nothing.
    	setEffectType(effectType);
    }

   private void updateBatch() {
        // The first call constructs the spawner from the current fields, and later calls update
        // the same spawner in place.
        if (batch == null) {
            batch = new ParticleSpawner(origin, direction, color, angle, speed, size);
        } else {
            batch.setLifetime(size);
            batch.setPosition(origin);
            batch.setDirection(direction);
            batch.setColor(color);
            batch.setRotationSpread(angle);
            batch.setScaleJitter(speed);
        }
        batch.setLifetimeJitter(lifetime);
        batch.setPositionJitter(gravityX, gravityY, gravityZ);
        batch.setColorJitter(colorR, colorG, colorB);
        batch.setLifetimeJitter(lifetime);
    }

   
    @Override
	public void onInitialized() {	
		super.onInitialized();
		
	}

    @Override
	protected void renderFrame(float time) {
		if (batch == null)
            updateBatch();
		// onInit also rebuilds the program through setEffectType, so a frame after onDestroy
		// recreates what it needs.
		if (particles == null || renderer == null)
            onInit();
		
		// A one-time burst of 5, 10 or 2 particles depending on the type; clearing the flag keeps
		// it from repeating on the next frame.
		if (active) {
            active = false;
            if (effectType == 1) {
                batch.spawn(particles, time, 5);
            } else if (effectType == 6) {
                batch.spawn(particles, time, 10);
            } else {
                batch.spawn(particles, time, 2);
            }
        }
        // Frame counter: it spawns when the count passes its threshold and then resets to 0. For
        // example, types 1 and 6 spawn 3 particles every 21 frames, type 3 spawns 3 every 31
        // frames, and the others spawn 1 every 21 frames.
        count++;
        if (effectType == 1 || effectType == 6) {
            if (count > 20) {
                count = 0;
                batch.spawn(particles, time, 3);
            }
        } else if (effectType == 3) {
            if (count > 30) {
                count = 0;
                batch.spawn(particles, time, 3);
            }
        } else {
            if (count > 20) {
                count = 0;
                batch.spawn(particles, time, 1);
            }
        }
        // an explicit start time switches to the externally set time in milliseconds
        float drawCurrentTime = 0.0f;
        // currentTime is in milliseconds, for example 2500 ms draws at 2.5.
        if(startTime >=0){
        	drawCurrentTime= currentTime/1000.0f;
        }else{
        	drawCurrentTime = time;
        }
        renderer.use();
        renderer.draw(mvpMatrix, drawCurrentTime ,textureId);
        particles.setVertexAttributes(renderer);
        particles.drawParticles();
        particles.unbindVertexAttributes(renderer);
	}

    public void setEffectType(int e) {
        // Rebuilds only when no program exists or the type actually changes. Each rebuild resets
        // position, direction, spread, speed and jitter to their defaults before the type's own
        // values are applied. color is not reset, so types 1, 5, 6 and others keep whatever color
        // was set last.
        if (renderer == null || effectType != e) {
           // reset the emitter position on every initialization
        	this.effectType = e;
        	origin = new Point3(0, 0, 0);
        	direction = new Vector3(0, 0.5f, 0);
        	angle = 360.0f;
        	speed = 2.0f;

            if (renderer != null) {
                renderer.release();
                renderer = null;
            }
            colorR = 255.0f;
            colorG = 255.0f;
            colorB = 255.0f;
            gravityX = 2;
            gravityY = 2;
            gravityZ = 2;
            // Type 1 emits from (0, 2) pointing down with a 5 degree spread, size 35, lifetime 15,
            // and jitter along x only.
            if (effectType == 1) {
                size = 35;
                lifetime = 15;               
                gravityX = 3;
                gravityY = 0;
                gravityZ = 0;
                renderer = ParticleProgram.createStyle(getContext(),0);
                origin = new Point3(0, 2, 0);
                direction = new Vector3(0, -0.5f, 0);;
                angle = 5;
            } else if (effectType == 2) {
                gravityX = 3;
                gravityY = 0;
                gravityZ = 0;
                renderer = ParticleProgram.createStyle(getContext(),0);
                origin = new Point3(0, -2, 0);
                direction = new Vector3(0, 0.5f, 0);;
                angle = 5;
                color = Color.rgb(220, 20, 5);
                colorR = 30;
                colorG = 0;
                colorB = 0;
            } else if (effectType == 3) {
            	gravityX = 0;
            	gravityY = 1;
                gravityZ = 0;
                renderer = ParticleProgram.createStyle(getContext(),0);
                origin = new Point3(-2, 1.5f, 0);
                direction = new Vector3(0.5f, 0, 0);;
                angle = 5;
                color = Color.rgb(220, 20, 5);
                colorR = 30;
                colorG = 0;
                colorB = 0;
            } else if (effectType == 4) {
                renderer = ParticleProgram.createStyle(getContext(),0);
                origin = new Point3(2.1f, 2.1f, 0);
                direction = new Vector3(-0.5f, -0.08f, 0);;
                angle = 0;
                color = Color.rgb(0, 50, 180);
                colorR = 0;
                colorG = 80;
                colorB = 140;
            } else if (effectType == 5) {
                renderer = ParticleProgram.createStyle(getContext(),0);
            } else if (effectType == 6) {
                size = 35;
                lifetime = 15;
                speed = 0.6f;               
                renderer = ParticleProgram.createStyle(getContext(),0);
            } else {
                renderer = ParticleProgram.createStyle(getContext(),0);
            }
            textureId = TextureLoader.loadTexture(getContext(),textureIndex);
            // speed is reset above on every build, so it is scaled every time; size and lifetime
            // once, and again whenever types 1 and 6 reset them
            if(!initialized || effectType == 1 || effectType == 6){
            	initialized = true;            	
            	// For example, with a scale of 2, type 6 goes from size 35, lifetime 15 and speed
            	// 0.6 to 70, 30 and 1.2.
            	size *= scale;
            	lifetime *= scale;
            }
            speed *= scale;
            updateBatch();
        }
    }

	@Override
	public void configure(Object... args) {
		// This only stores values, and the fields are written directly, so a later setEffectType
		// call sees no change. They take effect at the next rebuild, which happens when onInit
		// runs with no program. args[0] and args[1] must be Integers, and args[2] must be a Float.
		if(args.length >=2){
			effectType = (int) args[0];
			textureIndex = (int)args[1];
			if(args.length >=3){
				this.scale = (float)args[2];
			}
		}
	}

	@Override
	public void apply(Object... args) {
		// args[0]: whether to apply, args[1]: the time to use
		if(args.length>=1&&  args[0] instanceof Boolean){
			// Calls that do not pass Boolean true are ignored. The first true call fixes the start
			// time, which makes renderFrame switch to currentTime, and every true call updates
			// currentTime from args[1].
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
    
	  @Override
	    public void onDestroy() {
	        super.onDestroy();
	        // Both handles are reset after release so that a later init loads and builds new ones.
	        if (textureId != -1) {
	            GLES20.glDeleteTextures(1, new int[] {textureId}, 0);
	            textureId = -1;
	        }
	        if (renderer != null) {
	            renderer.release();
	            renderer = null;
	        }
	        this.effect = null;
	    }
	
}
