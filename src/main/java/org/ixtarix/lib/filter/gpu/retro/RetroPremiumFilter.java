/*
 * Keeps 80% of each curved colour's distance from the dot product with W, then adds 0.04 red and
 * 0.02 green.
 */
package org.ixtarix.lib.filter.gpu.retro;

import org.ixtarix.lib.filter.gpu.kernel.ToneCurveFilter;

/**
 * Its tone curve, then paler colours warmed up.
 */
public class RetroPremiumFilter extends ToneCurveFilter {

    public RetroPremiumFilter() {
        super(curveShader("", "     color.rgb = mix(vec3(dot(color.rgb, W)), color.rgb, 0.8) + vec3(0.04, 0.02, 0.0);"));
    }
}
