/*
 * Blends 20% of a golden copy, the dot with W times (1.1, 0.9, 0.6), into each colour, keeping 80%
 * of the original.
 */
package org.ixtarix.lib.filter.gpu.season;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * A preset of a gentle golden tone.
 */
public class AutumnGentleFilter extends FilterSource {

    public AutumnGentleFilter() {
        super(NO_FILTER_VERTEX_SHADER, colorShader("",
                "    color.rgb = mix(color.rgb, dot(color.rgb, W) * vec3(1.1, 0.9, 0.6), 0.2);"));
    }
}
