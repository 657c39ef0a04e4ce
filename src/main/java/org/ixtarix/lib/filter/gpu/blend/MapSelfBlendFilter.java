package org.ixtarix.lib.filter.gpu.blend;

import org.ixtarix.lib.filter.gpu.base.GPUBitmapFilter;

/**
 * Maps each channel through its bitmap, read along its middle row as three curves.
 */
public class MapSelfBlendFilter extends GPUBitmapFilter {

    public MapSelfBlendFilter() {
        super("varying highp vec2 textureCoordinate;\n" +
                "varying highp vec2 textureCoordinate2;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "void main()\n" +
                "{\n" +
                "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    lowp vec4 red = texture2D(inputImageTexture2, vec2(color.r, 0.5));\n" +
                "    lowp vec4 green = texture2D(inputImageTexture2, vec2(color.g, 0.5));\n" +
                "    lowp vec4 blue = texture2D(inputImageTexture2, vec2(color.b, 0.5));\n" +
                "    gl_FragColor = vec4(red.r, green.g, blue.b, color.a);\n" +
                "}");
    }
}
