/*
 * Builds a filter from the GPUImage monochrome fragment shader and sets its intensity and colour
 * uniforms once, at construction.
 */
package org.ixtarix.lib.filter.gpu.kernel;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * Recolours the image in shades of one colour, mixed in by intensity.
 */
public class MonochromeFilter extends FilterSource {

    /**
     * color is RGBA; its alpha is not used.
     */
    public MonochromeFilter(float intensity, float[] color) {
        super(NO_FILTER_VERTEX_SHADER, GPUImageMonochromeFilter.MONOCHROME_FRAGMENT_SHADER);
        setUniform("intensity", intensity);
        // Only the first three entries are read, so color needs at least three; a shorter array
        // throws.
        setUniform("filterColor", color[0], color[1], color[2]);
    }
}
