/*
 * Draws flare sprites as GL point particles, each textured from one cell of a texture atlas. The
 * constructor hands vertex and fragment shader source to ParticleProgram, then reads extra uniform
 * and attribute locations from the linked program and loads the sprite texture, so construction
 * needs a current GL context. drawParticles draws with that texture and sets the atlas size
 * uniform. getAttributeLocations gives a caller the order in which to bind vertex attributes, and
 * release deletes the texture once.
 */
package com.pribelio.videogo.video.effect;

import android.content.Context;
import android.opengl.GLES20;

import com.pribelio.videogo.R;

import org.ixtarix.lib.filter.gpu.geometry.TextureLoader;
import org.ixtarix.lib.filter.gpu.particle.ParticleProgram;

public class FlareParticleEffect extends ParticleProgram {

	/**
	 * -1 means no texture is held; release tests it so the texture is deleted at most once.
	 */
	private int textureId = -1;
	private final int lenLocation;
	private final int radiusLocation;
	private final int thetaLocation;
	private final int vThetaLocation;
	private final int locationAttrib;
	private final int vPointSizeLocation;
	
	public FlareParticleEffect(Context context) {

		// The vertex shader moves each point along its direction by its age (u_Time minus start
		// time) and grows its size by a_VPointSize per second; ages below 0 or above 8 seconds
		// fall back to the base size. The fragment shader picks atlas cell a_Location from a u_Len
		// by u_Len grid and pulses brightness every second: at age 0.25 s the factor is 0.5 +
		// 250/500 = 1.0, at 0.75 s it is 1.0 - 250/500 * 0.5 = 0.75. A negative location x selects
		// cell (0, 0).
		super(
				context,
				"#ifdef GL_FRAGMENT_PRECISION_HIGH \n"
						+ "   precision highp float;\n" + "#else \n"
						+ "   precision mediump float;\n" + "#endif \n" 
						+ "uniform mat4 u_Matrix;\n"
						+ "uniform float u_Time;\n"
						+ "\n"
						+ "attribute vec3 a_Position;  \n"
						+ "attribute vec3 a_DirectionVector;\n"
						+ "attribute float a_Radius;\n"
						+ "attribute float a_ParticleStartTime;\n"
						+ "attribute float a_PointSize;\n"
						+ "attribute float a_VPointSize;\n"
						+ "attribute float a_Theta;\n"
						+ "attribute float a_VTheta;\n"
						+ "attribute vec2 a_Location;\n"
						+ "\n"
						+ "varying float v_ElapsedTime;\n"
						+ "varying vec2 v_TextureLoc;\n"
						+ "\n"
						+ "void main()\n"
						+ "{\n"
						+ "    v_TextureLoc = a_Location;\n"
						+ "    v_ElapsedTime = u_Time - a_ParticleStartTime;\n"
						+ "    vec3 currentPosition = a_Position + (a_DirectionVector * v_ElapsedTime);\n"
						+ "    gl_Position = u_Matrix * vec4(currentPosition, 1.0);\n"
						+ "    if (v_ElapsedTime < 0.0 || v_ElapsedTime > 8.0) v_ElapsedTime = 0.0;\n"
						+ "    gl_PointSize = a_PointSize + a_VPointSize * v_ElapsedTime;\n"
						+ "}",
						"#ifdef GL_FRAGMENT_PRECISION_HIGH \n"
								+ "   precision highp float;\n" + "#else \n"
								+ "   precision mediump float;\n" + "#endif \n"
								+ "uniform sampler2D u_TextureUnit;\n"
								+ "uniform float u_Len;\n"
								+ "\n"
								+ "varying vec2 v_TextureLoc;\n"
								+ "varying float v_ElapsedTime;\n"
								+ "void main()\n"
								+ "{\n"
								+ "    vec2 loc = v_TextureLoc;\n"
								+ "    if (loc.x < 0.0)  loc = vec2(0.0);\n"
								+ "  mediump  float t1 = mod(v_ElapsedTime * 1000.0,1000.0);\n"
								+ "   if(t1 < 500.0){\n"
								+ "        t1 = 0.5 + t1 / 500.0;\n"
								+ "   }else{\n"
								+ "        t1 = 1.0 - (t1 - 500.0)/500.0 * 0.5;\n" 
								+ "   }\n"
								+ "   mediump vec4 color = texture2D(u_TextureUnit, gl_PointCoord / u_Len + loc / u_Len) * t1;\n"
								+ "    gl_FragColor = color;\n" 
								+ "}");
		// These lookups run after super because the program id only exists once the superclass has
		// built the program.
		lenLocation = GLES20.glGetUniformLocation(programId, "u_Len");
		radiusLocation = GLES20.glGetAttribLocation(programId, "a_Radius");
		thetaLocation = GLES20.glGetAttribLocation(programId, "a_Theta");
		vThetaLocation = GLES20.glGetAttribLocation(programId, "a_VTheta");
		locationAttrib = GLES20.glGetAttribLocation(programId, "a_Location");
		vPointSizeLocation = GLES20.glGetAttribLocation(programId, "a_VPointSize");
		// getDrawableRes is called during construction, so an override in a subclass runs before
		// that subclass's own fields are initialised.
		textureId = TextureLoader.loadTexture(context, getDrawableRes());
	}
	
	public void drawParticles(float[] orthom, float currentTime) {
		super.draw(orthom, currentTime, textureId);
		// u_Len receives getComponentCount. With 2, the atlas is read as a 2 by 2 grid, and cell
		// (1, 0) covers texture x from 0.5 to 1.0.
		GLES20.glUniform1f(lenLocation, getComponentCount());
	}

	@Override
	public void release() {
		super.release();
		if (textureId != -1) {
			int []textures = {textureId};
			GLES20.glDeleteTextures(1, textures, 0);
			textureId = -1;
		}
	}

	/**
	 * Locations come back in a fixed order: point size, start time, atlas location, size growth,
	 * position, direction. A caller binding vertex data by index relies on this order.
	 */
	public int[] getAttributeLocations() {
		return new int [] {getPointSizeLocation(), getParticleStartTimeLocation(), locationAttrib,
				vPointSizeLocation, getPositionLocation(), getDirectionLocation() };
	}

	protected int getDrawableRes() {
		return R.drawable.lv_effect_flare;
	}

	public int getComponentCount() {
		return 2;
	}
}
