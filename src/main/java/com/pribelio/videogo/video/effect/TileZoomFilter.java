/*
 * Tiles the whole image three times in each direction, making a 3 by 3 grid of reduced copies. The
 * fragment shader finds which third each coordinate falls in, subtracts that third's start and
 * multiplies by 3, mapping every cell back onto 0 to 1. For example, x 0.5 gives (0.5 - 0.333) × 3
 * ≈ 0.5, and x 0.9 gives (0.9 - 0.667) × 3 ≈ 0.7, and y is handled the same way. configure and
 * apply do nothing, and the effect resource is only stored for callers.
 */
package com.pribelio.videogo.video.effect;

import org.ixtarix.lib.filter.gpu.base.FilterSource;
import org.ixtarix.slideshow.filtereffect.EffectFilter;
import org.ixtarix.slideshow.filtereffect.LVEffectRes;

public class TileZoomFilter extends FilterSource implements EffectFilter{
	private LVEffectRes effect;
	public TileZoomFilter(){
		super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
				"#ifdef GL_FRAGMENT_PRECISION_HIGH \n   precision highp float;\n#else \n   precision mediump float;\n#endif \nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main()\n{\n     vec2 uv = textureCoordinate.xy;\n      if (uv.x < 1.0 / 3.0) {\n         uv.x = uv.x * 3.0;\n     }else if (uv.x < 2.0 / 3.0) {\n         uv.x = (uv.x - 1.0 / 3.0) * 3.0;\n     }else{\n         uv.x = (uv.x - 2.0 / 3.0) * 3.0;\n     }\n      if (uv.y < 1.0 / 3.0) {\n         uv.y = uv.y * 3.0;\n     }else if (uv.y < 2.0 / 3.0) {\n         uv.y = (uv.y - 1.0 / 3.0) * 3.0;\n     }else{\n         uv.y = (uv.y - 2.0 / 3.0) * 3.0;\n     }\n     gl_FragColor = texture2D(inputImageTexture, uv);\n}");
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
