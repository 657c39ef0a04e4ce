/*
 * At amount 0.5 every channel becomes 0.5; inner 0 with outer 1 keeps the centre and fully inverts
 * beyond end.
 */
package org.ixtarix.lib.filter.gpu.vignette;

import android.graphics.PointF;

/**
 * A vignette of inversion, mixing in the inverted colour by the amount.
 */
public class VignetteColorInvertFilter extends VignetteFilter {

    public VignetteColorInvertFilter(PointF center, float inner, float outer, float start, float end) {
        super(center, inner, outer, start, end,
                "    color.rgb = mix(color.rgb, 1.0 - color.rgb, amount);");
    }
}
