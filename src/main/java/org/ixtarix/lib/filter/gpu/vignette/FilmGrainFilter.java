/*
 * Scales each colour by strength, adds per-pixel noise in -grain/2..grain/2 and clamps to 0..1;
 * with the defaults, strength 1 and grain 0.06, each channel moves by at most 0.03.
 */
package org.ixtarix.lib.filter.gpu.vignette;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * Film grain: noise over the image, whose colours are scaled by strength.
 */
public class FilmGrainFilter extends FilterSource {

    public FilmGrainFilter() {
        this(1.0f);
    }

    public FilmGrainFilter(float strength) {
        this(strength, 0.06f);
    }

    /**
     * strength scales the colours; grain is the size of the noise added to them.
     */
    public FilmGrainFilter(float strength, float grain) {
        // The noise depends only on textureCoordinate, so every frame gets the same grain pattern.
        super(NO_FILTER_VERTEX_SHADER, colorShader("uniform float strength;\nuniform float grain;",
                "    float noise = fract(sin(dot(textureCoordinate, vec2(12.9898, 78.233))) * 43758.5453);\n" +
                "    color.rgb = clamp(color.rgb * strength + (noise - 0.5) * grain, 0.0, 1.0);"));
        setUniform("strength", strength);
        setUniform("grain", grain);
    }
}
