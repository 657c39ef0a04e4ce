/*
 * A GPU filter that tiles its input. The vertex stage applies transformMatrix to the position and
 * passes the texture coordinate through unchanged. The fragment stage samples at the doubled
 * coordinate, wrapped back into range. It holds no state beyond the attached effect resource.
 */
package com.pribelio.videogo.video.effect;

import org.ixtarix.lib.filter.gpu.base.FilterSource;
import org.ixtarix.slideshow.filtereffect.EffectFilter;
import org.ixtarix.slideshow.filtereffect.LVEffectRes;

/**
 * Shows the whole source four times, in a 2 x 2 grid: each quarter samples its own position
 * doubled, so (0.75, 0.25) reads (0.5, 0.5).
 */
public class FourScreenEffect extends FilterSource implements EffectFilter{
	
	private LVEffectRes effect;
	public FourScreenEffect(){
		// fract wraps the doubled value into [0, 1). At x = 0.5 the value 1.0 becomes 0.0, so the
		// right-hand copy starts at the source's left edge.
		super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
				"#ifdef GL_FRAGMENT_PRECISION_HIGH \n   precision highp float;\n#else \n   precision mediump float;\n#endif \nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, fract(textureCoordinate.xy * 2.0));\n}");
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

	}

	@Override
	public void apply(Object... args) {

	}
}
