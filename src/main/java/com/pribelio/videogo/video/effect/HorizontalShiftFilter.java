/*
 * Shows the central half of the image twice, side by side. The fragment shader shifts x by +0.25
 * in the left half and by -0.25 in the right half, so both halves sample x in [0.25, 0.75] while y
 * is unchanged. For example, x 0.1 samples 0.35, and x 0.6 samples 0.35 as well. configure and
 * apply do nothing, and the effect resource is only held for callers.
 */
package com.pribelio.videogo.video.effect;

import org.ixtarix.lib.filter.gpu.base.FilterSource;
import org.ixtarix.slideshow.filtereffect.EffectFilter;
import org.ixtarix.slideshow.filtereffect.LVEffectRes;

public class HorizontalShiftFilter extends FilterSource implements EffectFilter{
	
	private LVEffectRes effect;
	public HorizontalShiftFilter(){
		super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
				"#ifdef GL_FRAGMENT_PRECISION_HIGH \n   precision highp float;\n#else \n   precision mediump float;\n#endif \nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main()\n{\n     vec2 uv = textureCoordinate.xy;\n     float x;\n     if (uv.x >= 0.0 && uv.x <= 0.5) {\n          x = uv.x + 0.25;\n     }else{\n          x = uv.x - 0.25;\n     }\n     gl_FragColor = texture2D(inputImageTexture, vec2(x, uv.y));\n}");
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
