/*
 * Scales the channels by (1.04, 0.98, 1.03) and adds 0.02, so mid grey 0.5 becomes (0.54, 0.51,
 * 0.535).
 */
package org.ixtarix.lib.filter.gpu.sweet;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * A preset of a soft pink glow.
 */
public class SweetPremiumFilter extends FilterSource {

    public SweetPremiumFilter() {
        super(NO_FILTER_VERTEX_SHADER, colorShader("",
                "    color.rgb = color.rgb * vec3(1.04, 0.98, 1.03) + 0.02;"));
    }
}
