/*
 * Wraps GPUImage's exposure shader in a FilterSource, with the value sent as the exposure uniform
 * on the next draw.
 */
package org.ixtarix.lib.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * Multiplies colours by 2 to the power exposure, -10 to 10.
 */
public class ExposureFilter extends FilterSource {

    public ExposureFilter() {
        // The default of 1.0 doubles every channel, since 2 to the power 1 is 2.
        this(1.0f);
    }

    public ExposureFilter(float exposure) {
        super(NO_FILTER_VERTEX_SHADER, GPUImageExposureFilter.EXPOSURE_FRAGMENT_SHADER);
        setUniform("exposure", exposure);
    }
}
