/*
 * Adds (0.05, 0, 0.03) scaled by the dot product with W, so the red and blue lift grows with it.
 */
package org.ixtarix.lib.filter.gpu.sweet;

import org.ixtarix.lib.filter.gpu.kernel.ToneCurveFilter;

/**
 * Its tone curve, then pink highlights.
 */
public class SweetRomanceFilter extends ToneCurveFilter {

    public SweetRomanceFilter() {
        super(curveShader("", "     color.rgb += vec3(0.05, 0.0, 0.03) * dot(color.rgb, W);"));
    }
}
