/*
 * Adds blue and removes red in proportion to how far dot(color.rgb, W) falls below 1; at 1 the
 * pixel is unchanged.
 */
package org.ixtarix.lib.filter.gpu.food;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * A preset of cool shadows.
 */
public class FoodCoolShadowsFilter extends FilterSource {

    public FoodCoolShadowsFilter() {
        super(NO_FILTER_VERTEX_SHADER, colorShader("",
                "    color.rgb += vec3(-0.03, 0.0, 0.05) * (1.0 - dot(color.rgb, W));"));
    }
}
