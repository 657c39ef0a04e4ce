/*
 * Wraps GPUImage's contrast shader in a FilterSource, with the factor sent as the contrast uniform
 * on the next draw.
 */
package org.ixtarix.lib.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * Scales colours away from mid grey by contrast, 0 to 4 (1 for none).
 */
public class ContrastFilter extends FilterSource {

    public ContrastFilter() {
        // The default of 1.2 raises contrast slightly instead of leaving the image as it is.
        this(1.2f);
    }

    public ContrastFilter(float contrast) {
        super(NO_FILTER_VERTEX_SHADER, GPUImageContrastFilter.CONTRAST_FRAGMENT_SHADER);
        setUniform("contrast", contrast);
    }
}
