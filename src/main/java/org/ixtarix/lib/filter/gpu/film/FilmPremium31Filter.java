/*
 * Stretches contrast 1.08 times about 0.5, then shifts red up 0.02, green up 0.01 and blue down
 * 0.02.
 */
package org.ixtarix.lib.filter.gpu.film;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * A preset of a little more contrast and warmth.
 */
public class FilmPremium31Filter extends FilterSource {

    public FilmPremium31Filter() {
        super(NO_FILTER_VERTEX_SHADER, colorShader("",
                "    color.rgb = (color.rgb - 0.5) * 1.08 + 0.5 + vec3(0.02, 0.01, -0.02);"));
    }
}
