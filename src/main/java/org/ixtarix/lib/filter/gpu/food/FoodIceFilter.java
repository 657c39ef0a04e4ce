/*
 * Keeps 90% of the colour against the W grey, then scales red by 0.94 and blue by 1.08, leaving
 * green as it is.
 */
package org.ixtarix.lib.filter.gpu.food;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * A preset of fresh, cold colours.
 */
public class FoodIceFilter extends FilterSource {

    public FoodIceFilter() {
        super(NO_FILTER_VERTEX_SHADER, colorShader("",
                "    color.rgb = mix(vec3(dot(color.rgb, W)), color.rgb, 0.9) * vec3(0.94, 1.0, 1.08);"));
    }
}
