/*
 * Wraps the GPUImage pixelation shader, whose block size is pixel times the per-pixel texture
 * step; the step is recomputed whenever the output size changes.
 */
package org.ixtarix.lib.filter.gpu.kernel;

import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * Draws the image in blocks of one output pixel.
 */
public class PixelationFilter extends FilterSource {

    public PixelationFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImagePixelationFilter.PIXELATION_FRAGMENT_SHADER);
        setUniform("pixel", 1.0f);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Each factor is the texture-coordinate width of one output pixel, e.g. 1/720 for a
        // 720-wide output; a zero size gives an infinite float, not an exception.
        setUniform("imageWidthFactor", 1.0f / width);
        setUniform("imageHeightFactor", 1.0f / height);
    }
}
