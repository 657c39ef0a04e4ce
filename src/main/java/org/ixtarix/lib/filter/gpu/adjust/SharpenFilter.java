/*
 * Wraps GPUImage's sharpen shaders, which also need the size of one pixel; that size is refreshed
 * whenever the output size changes.
 */
package org.ixtarix.lib.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * Sharpens edges against their four neighbours.
 */
public class SharpenFilter extends FilterSource {

    public SharpenFilter() {
        // The default of 0 applies no sharpening.
        this(0.0f);
    }

    /**
     * sharpness -4 to 4 (0 for none).
     */
    public SharpenFilter(float sharpness) {
        super(GPUImageSharpenFilter.SHARPEN_VERTEX_SHADER, GPUImageSharpenFilter.SHARPEN_FRAGMENT_SHADER);
        setUniform("sharpness", sharpness);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Gives the shader one pixel as a step in texture coordinates: a width of 1000 gives
        // 0.001. It is resent on every size change because it depends on the output size.
        setUniform("imageWidthFactor", 1.0f / width);
        setUniform("imageHeightFactor", 1.0f / height);
    }
}
