package org.ixtarix.lib.filter.gpu.kernel;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * Turns the image into sepia tones.
 */
public class SepiaFilter extends FilterSource {

    public SepiaFilter() {
        super(NO_FILTER_VERTEX_SHADER, colorShader("",
                "    color.rgb = clamp(vec3(dot(color.rgb, vec3(0.3588, 0.7044, 0.1368)),\n" +
                "            dot(color.rgb, vec3(0.2990, 0.5870, 0.1140)),\n" +
                "            dot(color.rgb, vec3(0.2392, 0.4696, 0.0912))), 0.0, 1.0);"));
    }
}
