/*
 * Amounts above 1 push colours further from the dot product with W, raising saturation past the
 * original.
 */
package org.ixtarix.lib.filter.gpu.vignette;

import android.graphics.PointF;

/**
 * A vignette of saturation: at 0 grey, at 1 unchanged.
 */
public class VignetteGrayscaleFilter extends VignetteFilter {

    public VignetteGrayscaleFilter(PointF center, float inner, float outer, float start, float end) {
        super(center, inner, outer, start, end,
                "    color.rgb = mix(vec3(dot(color.rgb, W)), color.rgb, amount);");
    }
}
