/*
 * A 3x3 convolution-style filter that runs GPUImage's sketch fragment shader unchanged; it adds
 * only the stored effect resource.
 */
package com.pribelio.videogo.video.effect;

import org.ixtarix.lib.filter.gpu.kernel.ConvolutionFilter3x3;
import org.ixtarix.slideshow.filtereffect.EffectFilter;
import org.ixtarix.slideshow.filtereffect.LVEffectRes;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;

/**
 * Draws the picture as a pencil sketch: dark lines where the 3x3 neighbourhood changes, white
 * elsewhere, through GPUImage's sketch shader.
 */
public class SketchEffect extends ConvolutionFilter3x3 implements EffectFilter {

	private LVEffectRes effect;

	public SketchEffect() {
		// The sketch shader reads the eight neighbour texture coordinates, the varyings a 3x3 base
		// supplies; only the fragment source is passed here.
		super(GPUImageSketchFilter.SKETCH_FRAGMENT_SHADER);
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
