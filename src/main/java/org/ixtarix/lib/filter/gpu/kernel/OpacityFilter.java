/*
 * Wraps the GPUImage opacity fragment shader; the opacity uniform is set once here, and the class
 * offers no way to change it later.
 */
package org.ixtarix.lib.filter.gpu.kernel;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter;
import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * Scales the alpha of the image by opacity.
 */
public class OpacityFilter extends FilterSource {

    public OpacityFilter(float opacity) {
        super(NO_FILTER_VERTEX_SHADER, GPUImageOpacityFilter.OPACITY_FRAGMENT_SHADER);
        setUniform("opacity", opacity);
    }
}
