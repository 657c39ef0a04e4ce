package com.pribelio.videogo.video.effect;

import org.ixtarix.lib.filter.gpu.base.FilterSource;
import org.ixtarix.slideshow.filtereffect.EffectFilter;
import org.ixtarix.slideshow.filtereffect.LVEffectRes;

/**
 * Draws the whole source shrunk into a 2x2 grid. Each half of each axis is stretched back to the
 * full 0..1 range. For example, x = 0.25 reads 0.5 and x = 0.75 reads 0.5.
 */
public class FourScreenEffect extends FilterSource implements EffectFilter{
	private LVEffectRes effect;
	public FourScreenEffect(){
		super(NO_FILTER_VERTEX_SHADER,
				"#ifdef GL_FRAGMENT_PRECISION_HIGH \n   precision highp float;\n#else \n   precision mediump float;\n#endif \nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main()\n{\n     vec2 uv = textureCoordinate.xy;\n     if (uv.x < 0.5) {\n         uv.x = uv.x * 2.0;\n     }else{\n         uv.x = (uv.x - 0.5) * 2.0;\n     }\n     if (uv.y < 0.5) {\n         uv.y = uv.y * 2.0;\n     }else{\n         uv.y = (uv.y - 0.5) * 2.0;\n     }\n     gl_FragColor = texture2D(inputImageTexture, uv);\n}");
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
