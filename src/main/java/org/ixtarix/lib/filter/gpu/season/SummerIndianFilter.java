/*
 * Pushes each channel 15% further from the dot product with W, then scales red by 1.06 and blue by
 * 0.9.
 */
package org.ixtarix.lib.filter.gpu.season;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * A preset of warm, rich colours.
 */
public class SummerIndianFilter extends FilterSource {

    public SummerIndianFilter() {
        super(NO_FILTER_VERTEX_SHADER, colorShader("",
                "    color.rgb = mix(vec3(dot(color.rgb, W)), color.rgb, 1.15) * vec3(1.06, 1.0, 0.9);"));
    }
}
