/*
 * Runs its tone curve, keeps 85% of the colour against the W grey, then raises red 3% and lowers
 * blue 5%.
 */
package org.ixtarix.lib.filter.gpu.film;

import org.ixtarix.lib.filter.gpu.kernel.ToneCurveFilter;

/**
 * Its tone curve, then a slight fade of colour and a warm cast.
 */
public class Film18Filter extends ToneCurveFilter {

    public Film18Filter() {
        super(curveShader("", "     color.rgb = mix(vec3(dot(color.rgb, W)), color.rgb, 0.85) * vec3(1.03, 1.0, 0.95);"));
    }
}
