/*
 * Mixes past the colour with factor 1.25, pushing each channel 25% further from the dot with W; a
 * channel 0.1 above it ends 0.125 above.
 */
package org.ixtarix.lib.filter.gpu.season;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * A preset of vivid colours.
 */
public class SummerDayFilter extends FilterSource {

    public SummerDayFilter() {
        super(NO_FILTER_VERTEX_SHADER, colorShader("",
                "    color.rgb = mix(vec3(dot(color.rgb, W)), color.rgb, 1.25);"));
    }
}
