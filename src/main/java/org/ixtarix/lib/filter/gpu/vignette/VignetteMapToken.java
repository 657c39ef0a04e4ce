/*
 * Builds a two-texture fragment shader around a body: the fixed part reads color from the input
 * and computes weight from the eased distance to vignetteCenter, and the body writes gl_FragColor.
 * The default body multiplies by the overlay as far as weight and overlay alpha allow, and
 * ToneCurveMapToken passes a lookup body instead.
 */
package org.ixtarix.lib.filter.gpu.vignette;

import android.graphics.PointF;
import org.ixtarix.lib.filter.gpu.base.GPUBitmapFilter;

/**
 * Multiplies the image by its bitmap, laid over it, between the distances start and end from
 * the centre.
 */
public class VignetteMapToken extends GPUBitmapFilter {

    public VignetteMapToken(PointF center, float start, float end) {
        this(center, start, end,
                "    lowp vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                "    gl_FragColor = vec4(mix(color.rgb, color.rgb * overlay.rgb, weight * overlay.a), color.a);\n");
    }

    /**
     * body writes gl_FragColor from the input texel color, the bitmap inputImageTexture2 and the
     * vignette weight, 0 up to start and 1 from end on.
     */
    protected VignetteMapToken(PointF center, float start, float end, String body) {
        // The body is spliced in just before the closing brace, so it must be complete GLSL
        // statements that set gl_FragColor.
        super("varying highp vec2 textureCoordinate;\n" +
                "varying highp vec2 textureCoordinate2;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform lowp vec2 vignetteCenter;\n" +
                "uniform highp float vignetteStart;\n" +
                "uniform highp float vignetteEnd;\n" +
                "void main()\n" +
                "{\n" +
                "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    highp float weight = smoothstep(vignetteStart, vignetteEnd, distance(textureCoordinate, vignetteCenter));\n" +
                body +
                "}");
        setUniform("vignetteCenter", center.x, center.y);
        setUniform("vignetteStart", start);
        setUniform("vignetteEnd", end);
    }
}
