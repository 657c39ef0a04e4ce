/*
 * Turns each pixel into its grey level from W, stretches it 1.2 times about 0.5 and clamps it, so
 * 0.25 becomes 0.2 and 0.95 becomes 1.0.
 */
package org.ixtarix.lib.filter.gpu.film;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * A preset of black and white with raised contrast.
 */
public class FilmBVolFilter extends FilterSource {

    public FilmBVolFilter() {
        super(NO_FILTER_VERTEX_SHADER, colorShader("",
                "    float luminance = dot(color.rgb, W);\n" +
                "    color.rgb = vec3(clamp((luminance - 0.5) * 1.2 + 0.5, 0.0, 1.0));"));
    }
}
