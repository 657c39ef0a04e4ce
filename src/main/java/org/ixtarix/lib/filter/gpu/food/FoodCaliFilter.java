/*
 * Pushes the colour 20% past the original, away from the W grey, then scales red by 1.05, green by
 * 1.02 and blue by 0.95.
 */
package org.ixtarix.lib.filter.gpu.food;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * A preset of rich, warm colours.
 */
public class FoodCaliFilter extends FilterSource {

    public FoodCaliFilter() {
        super(NO_FILTER_VERTEX_SHADER, colorShader("",
                "    color.rgb = mix(vec3(dot(color.rgb, W)), color.rgb, 1.2) * vec3(1.05, 1.02, 0.95);"));
    }
}
