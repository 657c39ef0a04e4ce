/*
 * Adds (0.04, 0, 0.03) scaled by one minus the dot product with W, so the lower that product, the
 * more red and blue.
 */
package org.ixtarix.lib.filter.gpu.season;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * A preset of pink shadows.
 */
public class SpringBlossomFilter extends FilterSource {

    public SpringBlossomFilter() {
        super(NO_FILTER_VERTEX_SHADER, colorShader("",
                "    color.rgb += vec3(0.04, 0.0, 0.03) * (1.0 - dot(color.rgb, W));"));
    }
}
