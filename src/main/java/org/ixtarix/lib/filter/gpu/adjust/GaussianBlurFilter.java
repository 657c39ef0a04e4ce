/*
 * Builds a separable Gaussian blur as a two-member FilterGroup. The first Pass steps only
 * horizontally and draws into a group framebuffer. The second reads that result and steps only
 * vertically into the caller's target.
 */
package org.ixtarix.lib.filter.gpu.adjust;

import java.util.ArrayList;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import org.ixtarix.lib.filter.gpu.base.FilterGroup;
import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * Gaussian blur in two passes, across and then down.
 */
public class GaussianBlurFilter extends FilterGroup {

    public GaussianBlurFilter() {
        // 1/512 is about 0.00195, which is one texel on a texture 512 wide.
        this(1.0f / 512);
    }

    /**
     * blurSize is the step between samples in texture coordinates.
     */
    public GaussianBlurFilter(float blurSize) {
        // The list must be mutable, because addFilter appends to it.
        super(new ArrayList<FilterSource>());
        addFilter(new Pass(blurSize, 0.0f));
        addFilter(new Pass(0.0f, blurSize));
    }

    /**
     * A zero offset on one axis makes the shader sample along the other axis only.
     */
    private static class Pass extends FilterSource {
        Pass(float stepX, float stepY) {
            super(GPUImageGaussianBlurFilter.VERTEX_SHADER, GPUImageGaussianBlurFilter.FRAGMENT_SHADER);
            setUniform("texelWidthOffset", stepX);
            setUniform("texelHeightOffset", stepY);
        }
    }
}
