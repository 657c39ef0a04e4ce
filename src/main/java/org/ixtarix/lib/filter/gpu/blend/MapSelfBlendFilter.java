/*
 * Reuses MapBlendFilter's shader frame with a body that looks up each channel on its own: a red of
 * 0.2 reads the map at x = 0.2 and keeps only that texel's red. Alpha stays the input's.
 */
package org.ixtarix.lib.filter.gpu.blend;

/**
 * Maps each channel through its bitmap, read along its middle row as three curves.
 */
public class MapSelfBlendFilter extends MapBlendFilter {

    public MapSelfBlendFilter() {
        super("    lowp vec4 red = texture2D(inputImageTexture2, vec2(color.r, 0.5));\n" +
                "    lowp vec4 green = texture2D(inputImageTexture2, vec2(color.g, 0.5));\n" +
                "    lowp vec4 blue = texture2D(inputImageTexture2, vec2(color.b, 0.5));\n" +
                "    gl_FragColor = vec4(red.r, green.g, blue.b, color.a);\n");
    }
}
