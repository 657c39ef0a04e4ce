/*
 * Wraps GPUImage's gamma shader in a FilterSource, sending the exponent as the gamma uniform.
 */
package org.ixtarix.lib.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * Raises colours to the power gamma, 0 to 3 (1 for none).
 */
public class GammaFilter extends FilterSource {

    public GammaFilter() {
        // The default is 1.2, not the neutral 1: a mid value of 0.5 becomes about 0.435.
        this(1.2f);
    }

    public GammaFilter(float gamma) {
        super(NO_FILTER_VERTEX_SHADER, GPUImageGammaFilter.GAMMA_FRAGMENT_SHADER);
        setUniform("gamma", gamma);
    }
}
