/*
 * Weights the centre texel 1 and the four-neighbour mean 4, so every texel counts equally; amount
 * is an offset in texture coordinates, and 0 changes nothing.
 */
package org.ixtarix.lib.filter.gpu.vignette;

import android.graphics.PointF;

/**
 * A vignette of blur, averaging with the texels the amount away.
 */
public class VignetteGsBlurFilter extends VignetteFilter {

    public VignetteGsBlurFilter(PointF center, float inner, float outer, float start, float end) {
        super(center, inner, outer, start, end,
                "    color.rgb = (color.rgb + 4.0 * around(amount)) / 5.0;");
    }
}
