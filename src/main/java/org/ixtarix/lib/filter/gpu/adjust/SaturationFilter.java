/*
 * Wraps GPUImage's saturation shader, sending the factor as the saturation uniform on the next
 * draw.
 */
package org.ixtarix.lib.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * Mixes colours with their luminance: saturation 0 is grey, 1 unchanged, 2 doubled.
 */
public class SaturationFilter extends FilterSource {

    public SaturationFilter() {
        // The default of 1 leaves colours unchanged.
        this(1.0f);
    }

    public SaturationFilter(float saturation) {
        super(NO_FILTER_VERTEX_SHADER, GPUImageSaturationFilter.SATURATION_FRAGMENT_SHADER);
        setUniform("saturation", saturation);
    }
}
