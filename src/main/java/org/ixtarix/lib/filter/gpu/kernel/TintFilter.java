/*
 * Builds its fragment shader through colorShader, declaring tint and intensity uniforms and a body
 * that mixes each texel toward its luminance (dot with W) times the tint.
 */
package org.ixtarix.lib.filter.gpu.kernel;

import android.graphics.Color;
import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * Tints the image: its luminance in the colour given as ARGB, mixed in by intensity.
 */
public class TintFilter extends FilterSource {

    public TintFilter(int color) {
        super(NO_FILTER_VERTEX_SHADER, colorShader("uniform vec3 tint;\nuniform float intensity;",
                "    color.rgb = mix(color.rgb, dot(color.rgb, W) * tint, intensity);"));
        // Each channel is scaled from 0..255 to 0..1 and the alpha byte is dropped, so 0xFF808000
        // gives a tint of about (0.50, 0.50, 0).
        setUniform("tint", Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f);
        // Starts at 1, so the output is pure luminance times tint until setIntensity lowers it.
        setIntensity(1.0f);
    }

    /**
     * How far the image turns into shades of the tint colour, 0 to 1.
     */
    public void setIntensity(float intensity) {
        setUniform("intensity", intensity);
    }
}
