/*
 * Blends 40% of a sepia copy (the dot with W times (1.07, 0.95, 0.74)), then maps c to c·0.95 +
 * 0.04, so 0 becomes 0.04 and 1 becomes 0.99.
 */
package org.ixtarix.lib.filter.gpu.retro;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * A preset of a faded sepia tone.
 */
public class RetroVintageFilter extends FilterSource {

    public RetroVintageFilter() {
        super(NO_FILTER_VERTEX_SHADER, colorShader("",
                "    color.rgb = mix(color.rgb, dot(color.rgb, W) * vec3(1.07, 0.95, 0.74), 0.4) * 0.95 + 0.04;"));
    }
}
