/*
 * Hands ConvolutionFilter3x3 a fragment shader that averages each texel with its four neighbours,
 * screens that blur over the texel and mixes the result half and half with the texel, keeping its
 * alpha.
 */
package org.ixtarix.lib.filter.gpu.kernel;

/**
 * Soft focus: screens a blurred copy half over the image, which softens and brightens it.
 */
public class SoftFocusFilter extends ConvolutionFilter3x3 {

    public SoftFocusFilter() {
        // For one channel, a texel of 0.4 with a blur of 0.6 screens to 1 - 0.6*0.4 = 0.76 and
        // half-mixes to 0.58; the screen is never below the larger of texel and blur, so the
        // filter never darkens.
        super("precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 leftTextureCoordinate;\n" +
                "varying vec2 rightTextureCoordinate;\n" +
                "varying vec2 topTextureCoordinate;\n" +
                "varying vec2 bottomTextureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    vec3 blur = (color.rgb + texture2D(inputImageTexture, leftTextureCoordinate).rgb\n" +
                "            + texture2D(inputImageTexture, rightTextureCoordinate).rgb\n" +
                "            + texture2D(inputImageTexture, topTextureCoordinate).rgb\n" +
                "            + texture2D(inputImageTexture, bottomTextureCoordinate).rgb) / 5.0;\n" +
                "    vec3 glow = 1.0 - (1.0 - color.rgb) * (1.0 - blur);\n" +
                "    gl_FragColor = vec4(mix(color.rgb, glow, 0.5), color.a);\n" +
                "}");
    }
}
