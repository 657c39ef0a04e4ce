/*
 * Wraps GPUImage's hue shader, converting the angle to radians before it is queued as the
 * hueAdjust uniform.
 */
package org.ixtarix.lib.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * Turns every hue around the colour circle.
 */
public class HueFilter extends FilterSource {

    public HueFilter() {
        this(90.0f);
    }

    /**
     * Turns the hue by degrees.
     */
    public HueFilter(float degrees) {
        super(NO_FILTER_VERTEX_SHADER, GPUImageHueFilter.HUE_FRAGMENT_SHADER);
        // The remainder keeps the sign of degrees: 450 gives 90 and so π/2 radians, while -90
        // stays -90 and gives -π/2.
        setUniform("hueAdjust", (float) Math.toRadians(degrees % 360.0f));
    }
}
