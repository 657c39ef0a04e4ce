/*
 * Wraps GPUImage's vibrance shader, sending the amount as the vibrance uniform on the next draw.
 */
package org.ixtarix.lib.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageVibranceFilter;
import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * Raises the saturation of dull colours more than that of vivid ones; negative values lower it.
 */
public class VibranceFilter extends FilterSource {

    public VibranceFilter() {
        // A value of 0 leaves saturation as it is.
        this(0.0f);
    }

    public VibranceFilter(float vibrance) {
        super(NO_FILTER_VERTEX_SHADER, GPUImageVibranceFilter.VIBRANCE_FRAGMENT_SHADER);
        setUniform("vibrance", vibrance);
    }
}
