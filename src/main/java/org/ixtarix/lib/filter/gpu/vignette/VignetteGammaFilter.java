/*
 * Amount 1 leaves colours unchanged; amount 2 maps 0.5 to 0.25 and amount 0.5 maps 0.25 to 0.5.
 */
package org.ixtarix.lib.filter.gpu.vignette;

import android.graphics.PointF;

/**
 * A vignette of gamma, raising colours to the power of the amount.
 */
public class VignetteGammaFilter extends VignetteFilter {

    public VignetteGammaFilter(PointF center, float inner, float outer, float start, float end) {
        super(center, inner, outer, start, end,
                "    color.rgb = pow(color.rgb, vec3(amount));");
    }
}
