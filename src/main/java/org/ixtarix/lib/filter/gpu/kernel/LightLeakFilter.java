/*
 * Screens an orange tint over the image at up to 60% strength, fading out with distance from
 * texture coordinate (1, 0).
 */
package org.ixtarix.lib.filter.gpu.kernel;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * Screens a warm orange glow in from the top right corner, as light leaking into a camera.
 */
public class LightLeakFilter extends FilterSource {

    public LightLeakFilter() {
        // Beyond distance 0.9 the leak is 0 and the pixel is unchanged; at the corner itself a
        // black pixel's red becomes 0.6.
        super(NO_FILTER_VERTEX_SHADER, colorShader("",
                "    float leak = 1.0 - smoothstep(0.0, 0.9, distance(textureCoordinate, vec2(1.0, 0.0)));\n" +
                "    color.rgb = 1.0 - (1.0 - color.rgb) * (1.0 - vec3(1.0, 0.55, 0.2) * leak * 0.6);"));
    }
}
