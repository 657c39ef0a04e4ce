/*
 * Uses the second texture as a lookup: each channel's value picks a horizontal position at height
 * 0.5, and that texel's same channel becomes the output. The vignette weight then scales the
 * result down to half from end on, while alpha is kept.
 */
package org.ixtarix.lib.filter.gpu.vignette;

import android.graphics.PointF;

/**
 * Maps each channel through its bitmap, read along the middle row as three curves, and darkens
 * the result by up to half between the distances start and end from the centre.
 */
public class ToneCurveMapToken extends VignetteMapToken {

    public ToneCurveMapToken(PointF center, float start, float end) {
        super(center, start, end,
                "    lowp vec3 curved = vec3(texture2D(inputImageTexture2, vec2(color.r, 0.5)).r,\n" +
                "            texture2D(inputImageTexture2, vec2(color.g, 0.5)).g,\n" +
                "            texture2D(inputImageTexture2, vec2(color.b, 0.5)).b);\n" +
                "    gl_FragColor = vec4(curved * (1.0 - 0.5 * weight), color.a);\n");
    }
}
