/*
 * Pushes the colour 20% beyond the original, away from the W grey, then raises red 8% and lowers
 * blue 10%.
 */
package org.ixtarix.lib.filter.gpu.film;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * A preset of richer colours with a red-orange warmth.
 */
public class FilmPaprikaFilter extends FilterSource {

    public FilmPaprikaFilter() {
        super(NO_FILTER_VERTEX_SHADER, colorShader("",
                "    color.rgb = mix(vec3(dot(color.rgb, W)), color.rgb, 1.2) * vec3(1.08, 0.98, 0.9);"));
    }
}
