/*
 * Keeps 85% of each colour's distance from the dot product with W, scales red by 0.97 and blue by
 * 1.06, then adds 0.02 to every channel.
 */
package org.ixtarix.lib.filter.gpu.season;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * A preset of crisp, cool, slightly paler colours.
 */
public class WinterSnappyBabyFilter extends FilterSource {

    public WinterSnappyBabyFilter() {
        super(NO_FILTER_VERTEX_SHADER, colorShader("",
                "    color.rgb = mix(vec3(dot(color.rgb, W)), color.rgb, 0.85) * vec3(0.97, 1.0, 1.06) + 0.02;"));
    }
}
