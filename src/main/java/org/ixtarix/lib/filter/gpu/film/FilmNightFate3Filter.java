/*
 * Darkens red to 81% and green to 86% while blue stays, so white becomes (0.81, 0.86, 1.0).
 */
package org.ixtarix.lib.filter.gpu.film;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * A preset of a darker, bluish night tone.
 */
public class FilmNightFate3Filter extends FilterSource {

    public FilmNightFate3Filter() {
        super(NO_FILTER_VERTEX_SHADER, colorShader("",
                "    color.rgb *= vec3(0.81, 0.86, 1.0);"));
    }
}
