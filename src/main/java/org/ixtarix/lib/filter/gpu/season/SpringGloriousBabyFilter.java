/*
 * Maps each channel c to c·1.05 + 0.03, so 0 becomes 0.03 and 0.5 becomes 0.555.
 */
package org.ixtarix.lib.filter.gpu.season;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * A preset of a brighter, softer image.
 */
public class SpringGloriousBabyFilter extends FilterSource {

    public SpringGloriousBabyFilter() {
        super(NO_FILTER_VERTEX_SHADER, colorShader("",
                "    color.rgb = color.rgb * 1.05 + 0.03;"));
    }
}
