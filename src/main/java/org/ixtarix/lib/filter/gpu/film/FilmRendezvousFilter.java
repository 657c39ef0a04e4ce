/*
 * Mixes every pixel 10% towards a fixed cream colour, so white's blue channel falls to 0.982.
 */
package org.ixtarix.lib.filter.gpu.film;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * A preset of a light cream veil.
 */
public class FilmRendezvousFilter extends FilterSource {

    public FilmRendezvousFilter() {
        super(NO_FILTER_VERTEX_SHADER, colorShader("",
                "    color.rgb = mix(color.rgb, vec3(0.96, 0.9, 0.82), 0.1);"));
    }
}
