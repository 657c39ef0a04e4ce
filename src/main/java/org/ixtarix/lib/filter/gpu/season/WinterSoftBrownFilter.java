/*
 * Blends 30% of a brown copy, the dot with W times (1.0, 0.85, 0.7), into each curved colour.
 */
package org.ixtarix.lib.filter.gpu.season;

import org.ixtarix.lib.filter.gpu.kernel.ToneCurveFilter;

/**
 * Its tone curve, then a soft brown tone.
 */
public class WinterSoftBrownFilter extends ToneCurveFilter {

    public WinterSoftBrownFilter() {
        super(curveShader("", "     color.rgb = mix(color.rgb, dot(color.rgb, W) * vec3(1.0, 0.85, 0.7), 0.3);"));
    }
}
