/*
 * Mixes every pixel 18% towards a fixed pale blue-grey, so a black pixel's red becomes 0.135.
 */
package org.ixtarix.lib.filter.gpu.fade;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * A preset of a fade into a cool haze.
 */
public class FadeCoolHazeFilter extends FilterSource {

    public FadeCoolHazeFilter() {
        super(NO_FILTER_VERTEX_SHADER, colorShader("",
                "    color.rgb = mix(color.rgb, vec3(0.75, 0.8, 0.88), 0.18);"));
    }
}
