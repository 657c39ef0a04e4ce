/*
 * Sends one factor per channel to GPUImage's RGB shader; 1 for all three leaves the image
 * unchanged.
 */
package org.ixtarix.lib.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * Multiplies each channel by its own factor.
 */
public class RgbFilter extends FilterSource {

    /**
     * There is no no-argument constructor, so FilterLoader's create cannot build this class.
     */
    public RgbFilter(float red, float green, float blue) {
        super(NO_FILTER_VERTEX_SHADER, GPUImageRGBFilter.RGB_FRAGMENT_SHADER);
        setUniform("red", red);
        setUniform("green", green);
        setUniform("blue", blue);
    }
}
