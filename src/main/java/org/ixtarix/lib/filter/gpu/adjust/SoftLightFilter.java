/*
 * Soft-lights the image with a contrast- and brightness-adjusted copy of itself in a single
 * colorShader pass.
 */
package org.ixtarix.lib.filter.gpu.adjust;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * Soft-light blend of the image with itself.
 */
public class SoftLightFilter extends FilterSource {

    public SoftLightFilter() {
        // The defaults make the light equal to the image and apply it at full strength.
        this(0.0f, 0.0f, 1.0f);
    }

    /**
     * The image is soft-lit by itself, with the light brightened by brightness and its contrast
     * scaled by 1 + contrast, and the result mixed in by strength.
     */
    public SoftLightFilter(float brightness, float contrast, float strength) {
        // Where the light is below 0.5 the first formula darkens: colour and light of 0.25 give
        // 2·0.25·0.25 + 0.0625·0.5 = 0.15625. step switches to the second formula from 0.5 up. A
        // strength of 0 returns the input untouched.
        super(NO_FILTER_VERTEX_SHADER, colorShader(
                "uniform float brightness;\nuniform float contrast;\nuniform float strength;",
                "    vec3 light = clamp((color.rgb - 0.5) * (1.0 + contrast) + 0.5 + brightness, 0.0, 1.0);\n" +
                "    vec3 lit = mix(2.0 * color.rgb * light + color.rgb * color.rgb * (1.0 - 2.0 * light),\n" +
                "            sqrt(color.rgb) * (2.0 * light - 1.0) + 2.0 * color.rgb * (1.0 - light), step(0.5, light));\n" +
                "    color.rgb = mix(color.rgb, lit, strength);"));
        setUniform("brightness", brightness);
        setUniform("contrast", contrast);
        setUniform("strength", strength);
    }
}
