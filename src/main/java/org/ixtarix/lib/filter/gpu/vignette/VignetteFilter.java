/*
 * Wraps an effect snippet in colorShader: amount is computed per pixel from the distance to
 * vignetteCenter, eased by smoothstep between vignetteStart and vignetteEnd, from innerValue
 * towards outerValue, and the snippet then changes color with it. Subclasses pass only that
 * snippet, and the five uniforms are set once in the constructor.
 */
package org.ixtarix.lib.filter.gpu.vignette;

import android.graphics.PointF;
import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * A vignette: an adjustment whose amount changes with the distance from a centre.
 */
public class VignetteFilter extends FilterSource {
    /**
     * Declarations shared by every snippet, including the around helper used by the blur and
     * sharpness vignettes.
     */
    private static final String DECLARATIONS = "uniform vec2 vignetteCenter;\n" +
            "uniform float innerValue;\n" +
            "uniform float outerValue;\n" +
            "uniform float vignetteStart;\n" +
            "uniform float vignetteEnd;\n" +
            "vec3 around(float step) {\n" +
            "    return (texture2D(inputImageTexture, textureCoordinate + vec2(step, 0.0)).rgb\n" +
            "            + texture2D(inputImageTexture, textureCoordinate - vec2(step, 0.0)).rgb\n" +
            "            + texture2D(inputImageTexture, textureCoordinate + vec2(0.0, step)).rgb\n" +
            "            + texture2D(inputImageTexture, textureCoordinate - vec2(0.0, step)).rgb) / 4.0;\n" +
            "}";

    /**
     * Brightens by inner at the centre and by outer (negative to darken) from end on; the change
     * moves from one to the other between the distances start and end from the centre.
     */
    public VignetteFilter(PointF center, float inner, float outer, float start, float end) {
        // The default effect adds amount to each channel and clamps, so inner 0.2 lifts the centre
        // by 0.2 while outer -0.3 darkens everything past end.
        this(center, inner, outer, start, end, "    color.rgb = clamp(color.rgb + amount, 0.0, 1.0);");
    }

    /**
     * effect is GLSL that changes color by the float amount, which is inner at the centre and
     * outer from end on; around(step) is the mean of the four texels step away.
     */
    protected VignetteFilter(PointF center, float inner, float outer, float start, float end, String effect) {
        // Distances are in texture coordinates: with center (0.5, 0.5), start 0.3 and end 0.75, a
        // pixel at distance 0.525 is at the midpoint, where smoothstep gives 0.5, so amount lies
        // halfway between inner and outer.
        super(NO_FILTER_VERTEX_SHADER, colorShader(DECLARATIONS,
                "    float amount = mix(innerValue, outerValue,\n" +
                "            smoothstep(vignetteStart, vignetteEnd, distance(textureCoordinate, vignetteCenter)));\n" +
                effect));
        setUniform("vignetteCenter", center.x, center.y);
        setUniform("innerValue", inner);
        setUniform("outerValue", outer);
        setUniform("vignetteStart", start);
        setUniform("vignetteEnd", end);
    }
}
