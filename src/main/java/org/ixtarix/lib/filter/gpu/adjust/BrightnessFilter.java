/*
 * Wraps GPUImage's brightness shader in a FilterSource, sending the offset as the brightness
 * uniform on the next draw.
 */
package org.ixtarix.lib.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * Adds brightness, -1 to 1, to every channel.
 */
public class BrightnessFilter extends FilterSource {

    public BrightnessFilter() {
        // An offset of 0 adds nothing, so the default leaves the image unchanged.
        this(0.0f);
    }

    public BrightnessFilter(float brightness) {
        super(NO_FILTER_VERTEX_SHADER, GPUImageBrightnessFilter.BRIGHTNESS_FRAGMENT_SHADER);
        setUniform("brightness", brightness);
    }
}
