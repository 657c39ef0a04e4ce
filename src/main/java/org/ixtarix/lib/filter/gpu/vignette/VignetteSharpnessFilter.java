package org.ixtarix.lib.filter.gpu.vignette;

import android.graphics.PointF;

/**
 * A vignette of sharpness, pushing each texel away from its neighbours by the amount.
 */
public class VignetteSharpnessFilter extends VignetteFilter {

    /**
     * Neighbours are a fixed 1/512 away in texture coordinates, whatever the image size; amount 0
     * changes nothing, and larger values add 4·amount times the difference from their mean.
     */
    public VignetteSharpnessFilter(PointF center, float inner, float outer, float start, float end) {
        super(center, inner, outer, start, end,
                "    color.rgb = clamp(color.rgb + amount * 4.0 * (color.rgb - around(1.0 / 512.0)), 0.0, 1.0);");
    }
}
