/*
 * A GPU filter that snaps every texture coordinate to the centre of its block before sampling. The
 * block count is fixed, and there are no uniforms to set.
 */
package com.pribelio.videogo.video.effect;

import org.ixtarix.lib.filter.gpu.base.FilterSource;
import org.ixtarix.slideshow.filtereffect.EffectFilter;
import org.ixtarix.slideshow.filtereffect.LVEffectRes;

/**
 * Pixelates the source into 40 x 40 blocks, each the colour of its centre: x = 0.01 reads
 * 0.0125.
 */
public class MosaicEffect extends FilterSource implements EffectFilter{
	
	private LVEffectRes effect;
	public MosaicEffect(){
		// floor picks the block index and + 0.5 its centre: x = 0.99 gives floor(39.6) = 39, read
		// at 39.5 / 40 = 0.9875. The count is the same on both axes, so blocks are square only on
		// a square source.
		super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
				"#ifdef GL_FRAGMENT_PRECISION_HIGH \n   precision highp float;\n#else \n   precision mediump float;\n#endif \nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main()\n{\n     vec2 uv = (floor(textureCoordinate.xy * 40.0) + 0.5) / 40.0;\n     gl_FragColor = texture2D(inputImageTexture, uv);\n}");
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
