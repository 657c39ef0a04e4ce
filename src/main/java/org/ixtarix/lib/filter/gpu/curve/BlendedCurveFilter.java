/*
 * Applies its tone curve, then overlays the curve colour on the original channel by channel and
 * mixes the result back in by mixturePercent.
 */
package org.ixtarix.lib.filter.gpu.curve;

import org.ixtarix.lib.filter.gpu.kernel.ToneCurveFilter;

/**
 * Its tone curve blended over the image in overlay mode, mixed in by the opacity.
 */
public class BlendedCurveFilter extends ToneCurveFilter {

    public BlendedCurveFilter() {
        // step picks, per channel, a doubled multiply below 0.5 or a doubled screen at 0.5 and
        // above.
        super(curveShader("",
                "     lowp vec3 overlay = mix(2.0 * textureColor.rgb * curveColor,\n" +
                "             1.0 - 2.0 * (1.0 - textureColor.rgb) * (1.0 - curveColor), step(0.5, textureColor.rgb));\n" +
                "     color.rgb = mix(textureColor.rgb, overlay, mixturePercent);"));
    }
}
