/*
 * Blends 20% of a brown copy, the dot product with W scaled by (1.0, 0.85, 0.7), into each curved
 * colour.
 */
package org.ixtarix.lib.filter.gpu.retro;

import org.ixtarix.lib.filter.gpu.kernel.ToneCurveFilter;

/**
 * Its tone curve, then a light brown tone.
 */
public class RetroDelicateBrownFilter extends ToneCurveFilter {

    public RetroDelicateBrownFilter() {
        super(curveShader("", "     color.rgb = mix(color.rgb, dot(color.rgb, W) * vec3(1.0, 0.85, 0.7), 0.2);"));
    }
}
