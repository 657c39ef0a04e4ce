/*
 * Shows the middle third of the image three times across the frame, at full height. The fragment
 * shader shifts x below 1/3 up by 1/3 and x above 2/3 down by 1/3, so every column samples x in
 * [1/3, 2/3] and y is unchanged. For example, x 0.1 samples 0.433, and x 0.9 samples 0.567.
 * configure and apply do nothing, and the effect resource is only kept for callers.
 */
package com.pribelio.videogo.video.effect;

import org.ixtarix.lib.filter.gpu.base.FilterSource;
import org.ixtarix.slideshow.filtereffect.EffectFilter;
import org.ixtarix.slideshow.filtereffect.LVEffectRes;

public class ThirdsRepeatFilter extends FilterSource implements EffectFilter{
	
	private LVEffectRes effect;
	public ThirdsRepeatFilter(){
		super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
				"#ifdef GL_FRAGMENT_PRECISION_HIGH \n   precision highp float;\n#else \n   precision mediump float;\n#endif \nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main()\n{\n     vec2 uv = textureCoordinate.xy;\n     float x;\n     if (uv.x < 1.0 / 3.0) {\n          uv.x = uv.x + 1.0 / 3.0;\n     }else if (uv.x > 2.0 / 3.0) {\n          uv.x = uv.x - 1.0 / 3.0;\n     }\n     gl_FragColor = texture2D(inputImageTexture, uv);\n}");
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
