/*
 * Moves each colour 8% of the way to white, so 0 becomes 0.08 and 0.5 becomes 0.54.
 */
package org.ixtarix.lib.filter.gpu.season;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * A preset of a light white veil.
 */
public class SpringLightFilter extends FilterSource {

    public SpringLightFilter() {
        super(NO_FILTER_VERTEX_SHADER, colorShader("",
                "    color.rgb = mix(color.rgb, vec3(1.0), 0.08);"));
    }
}
