/*
 * Builds a fragment shader around a body that sees the input texel as color; subclasses pass other
 * bodies to the protected constructor. The map bitmap is sampled along its middle row, y = 0.5.
 */
package org.ixtarix.lib.filter.gpu.blend;

import org.ixtarix.lib.filter.gpu.base.GPUBitmapFilter;

/**
 * Gradient map: each pixel takes the colour its luminance points at along its bitmap.
 */
public class MapBlendFilter extends GPUBitmapFilter {

    public MapBlendFilter() {
        // Weighted luminance picks x along the map, so mid-grey 0.5 reads the map's middle texel;
        // the map's alpha sets the mix, 1 replacing the colour and 0 keeping it.
        this("    lowp float luminance = dot(color.rgb, vec3(0.2125, 0.7154, 0.0721));\n" +
                "    lowp vec4 mapped = texture2D(inputImageTexture2, vec2(luminance, 0.5));\n" +
                "    gl_FragColor = vec4(mix(color.rgb, mapped.rgb, mapped.a), color.a);\n");
    }

    /**
     * body writes gl_FragColor from the input texel color and the map inputImageTexture2.
     */
    protected MapBlendFilter(String body) {
        super("varying highp vec2 textureCoordinate;\n" +
                "varying highp vec2 textureCoordinate2;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "void main()\n" +
                "{\n" +
                "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                body +
                "}");
    }
}
