/*
 * Amount 0 leaves colours unchanged, 1 doubles them and -1 halves them; 0.6 at amount 1 clamps to
 * 1.0.
 */
package org.ixtarix.lib.filter.gpu.vignette;

import android.graphics.PointF;

/**
 * A vignette of exposure, multiplying colours by 2 to the power of the amount.
 */
public class VignetteExposureFilter extends VignetteFilter {

    public VignetteExposureFilter(PointF center, float inner, float outer, float start, float end) {
        super(center, inner, outer, start, end,
                "    color.rgb = clamp(color.rgb * pow(2.0, amount), 0.0, 1.0);");
    }
}
