/*
 * Wraps the GPUImage posterize shader with colorLevels fixed at 10; there is no setter, so every
 * instance posterizes alike.
 */
package org.ixtarix.lib.filter.gpu.kernel;

import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * Reduces each channel to ten levels.
 */
public class PosterizeFilter extends FilterSource {

    public PosterizeFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImagePosterizeFilter.POSTERIZE_FRAGMENT_SHADER);
        setUniform("colorLevels", 10.0f);
    }
}
