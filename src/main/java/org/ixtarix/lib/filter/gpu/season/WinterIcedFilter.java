/*
 * Keeps 70% of each curved colour's distance from the dot with W, then scales red by 0.95 and blue
 * by 1.1.
 */
package org.ixtarix.lib.filter.gpu.season;

import org.ixtarix.lib.filter.gpu.kernel.ToneCurveFilter;

/**
 * Its tone curve, then icy, paler colours.
 */
public class WinterIcedFilter extends ToneCurveFilter {

    public WinterIcedFilter() {
        super(curveShader("", "     color.rgb = mix(vec3(dot(color.rgb, W)), color.rgb, 0.7) * vec3(0.95, 1.0, 1.1);"));
    }
}
