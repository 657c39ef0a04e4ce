/*
 * Blends 35% of a brown copy, the dot product with W scaled by (1.0, 0.78, 0.6), into each curved
 * colour.
 */
package org.ixtarix.lib.filter.gpu.retro;

import org.ixtarix.lib.filter.gpu.kernel.ToneCurveFilter;

/**
 * Its tone curve, then a chestnut-brown tone.
 */
public class RetroChestnutBrownFilter extends ToneCurveFilter {

    public RetroChestnutBrownFilter() {
        super(curveShader("", "     color.rgb = mix(color.rgb, dot(color.rgb, W) * vec3(1.0, 0.78, 0.6), 0.35);"));
    }
}
