/*
 * Amount 1 leaves colours unchanged, 0 gives flat 0.5 grey, and at 2 a channel of 0.75 reaches
 * 1.0.
 */
package org.ixtarix.lib.filter.gpu.vignette;

import android.graphics.PointF;

/**
 * A vignette of contrast, scaling colours away from mid grey by the amount.
 */
public class VignetteContrastFilter extends VignetteFilter {

    public VignetteContrastFilter(PointF center, float inner, float outer, float start, float end) {
        super(center, inner, outer, start, end,
                "    color.rgb = clamp((color.rgb - 0.5) * amount + 0.5, 0.0, 1.0);");
    }
}
