/*
 * A GPU filter that folds the texture coordinate across the centre line before sampling. configure
 * stores the mode, onInit finds the uniform's location, and onInitialized uploads the value. In
 * this class, configure has to run before initialization for the mode to reach the shader.
 */
package com.pribelio.videogo.video.effect;

import android.opengl.GLES20;

import org.ixtarix.lib.filter.gpu.base.FilterSource;
import org.ixtarix.slideshow.filtereffect.EffectFilter;
import org.ixtarix.slideshow.filtereffect.LVEffectRes;

/**
 * Mirrors one half of the source onto the other. Mode 1 (the first configure argument) mirrors the
 * left half to the right, so x = 0.8 reads 0.2; mode 0 mirrors the top half to the bottom.
 */
public class MirrorEffect extends FilterSource implements EffectFilter{
	
	private LVEffectRes effect;
	/**
	 * Default 0 selects the top-bottom fold.
	 */
	private int mode = 0;
	private int modeLocation;
	public MirrorEffect(){
		super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
				"#ifdef GL_FRAGMENT_PRECISION_HIGH \n   precision highp float;\n#else \n   precision mediump float;\n#endif \nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nuniform float mode;\nvoid main()\n{\n     vec2 uv = textureCoordinate.xy;\n     if (mode > 0.5) {\n         if (uv.x > 0.5) uv.x = 1.0 - uv.x;\n     } else {\n         if (uv.y > 0.5) uv.y = 1.0 - uv.y;\n     }\n     gl_FragColor = texture2D(inputImageTexture, uv);\n}");
	}

	@Override
	public void onInit() {
		super.onInit();
		modeLocation = GLES20.glGetUniformLocation(getProgram(), "mode");
	}

	@Override
	public void onInitialized() {
		super.onInitialized();
		// The int is sent as a float and compared with 0.5, so 1 gives the left-right fold.
		setFloat(modeLocation, mode);
	}

	public int getMode() {
		return mode;
	}

	@Override
	public LVEffectRes getEffect() {

		return effect;
	}

	@Override
	public void setEffect(LVEffectRes e) {
		this.effect = e;
	}

	@Override
	public void configure(Object... args) {
		// A missing or non-Integer first argument, such as a Long, leaves the mode unchanged.
		if (args.length > 0 && args[0] instanceof Integer) {
			// Any value above 0 picks the left-right fold; 0 or below picks top-bottom.
			mode = (Integer) args[0];
		}
	}

	@Override
	public void apply(Object... args) {

	}
}
