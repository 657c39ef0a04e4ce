package com.pribelio.videogo.video.effect;

import org.ixtarix.lib.filter.gpu.kernel.PixelationFilter;
import org.ixtarix.slideshow.filtereffect.EffectFilter;
import org.ixtarix.slideshow.filtereffect.LVEffectRes;

/**
 * Draws the source in square blocks of BLOCK_SIZE output pixels.
 */
public class MosaicEffect extends PixelationFilter implements EffectFilter{
	static final float BLOCK_SIZE = 24.0f;
	private LVEffectRes effect;

	public MosaicEffect(){
		super();
		// Queued after the base's block size of 1, so this one is sent last.
		setUniform("pixel", BLOCK_SIZE);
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
