/*
 * Brightens the image by screening white over it, weighted by a glow that is full strength at the
 * centre and fades to nothing at distance 0.75.
 */
package org.ixtarix.lib.filter.gpu.color;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * A halo: a soft white glow screened over the centre of the image.
 */
public class HaloFilter extends FilterSource {

    /**
     * strength 0 to 1.
     */
    public HaloFilter(float strength) {
        // With strength 1 at the centre, glow is 1 and a 0.4 channel screens to 1 - 0.6 * 0.5 =
        // 0.7.
        super(NO_FILTER_VERTEX_SHADER, colorShader("uniform float strength;",
                "    float glow = strength * (1.0 - smoothstep(0.0, 0.75, distance(textureCoordinate, vec2(0.5))));\n" +
                "    color.rgb = 1.0 - (1.0 - color.rgb) * (1.0 - 0.5 * glow);"));
        setUniform("strength", strength);
    }
}
