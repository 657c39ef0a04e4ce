/*
 * Runs GPUImage's colour-invert shader, which maps each RGB channel c to 1 - c and keeps alpha.
 */
package org.ixtarix.lib.filter.gpu.kernel;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * Inverts every colour.
 */
public class InvertFilter extends FilterSource {

    public InvertFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageColorInvertFilter.COLOR_INVERT_FRAGMENT_SHADER);
    }
}
