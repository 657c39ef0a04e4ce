/*
 * Blends 25% of a rust copy, the dot with W times (1.1, 0.75, 0.5), into each curved colour.
 */
package org.ixtarix.lib.filter.gpu.sweet;

import org.ixtarix.lib.filter.gpu.kernel.ToneCurveFilter;

/**
 * Its tone curve, then a rust tint.
 */
public class SweetRustyTintFilter extends ToneCurveFilter {

    public SweetRustyTintFilter() {
        super(curveShader("", "     color.rgb = mix(color.rgb, dot(color.rgb, W) * vec3(1.1, 0.75, 0.5), 0.25);"));
    }
}
