/*
 * Supplies a fragment shader to the tone-curve filter base. The shader runs each pixel through a
 * per-channel curve, overlays the result on the original, scales both steps by mixturePercent and
 * finally lowers contrast.
 */
package org.ixtarix.lib.filter.gpu.curve;

import org.ixtarix.lib.filter.gpu.kernel.ToneCurveFilter;

public class C8TextureToken extends ToneCurveFilter {

       public C8TextureToken() {
           // Each channel looks up its own value along row 0 of toneCurveTexture, so the curve
           // texture acts as a lookup table, and the curve mix is also scaled by the pixel's
           // alpha. The overlay branch depends on whether a base channel is below half its alpha.
           // With alpha 1 and red 0.2, 0.4 < 1, so ra = 2 × layer1.r × 0.2, which gives 0.2 when
           // layer1.r is 0.5. The last step scales each channel's distance from 0.5 by 0.8, so 1.0
           // becomes 0.9 and 0.0 becomes 0.1. With mixturePercent 0, only this contrast step
           // changes the image.
           super(" varying highp vec2 textureCoordinate;\n" +
                   " uniform sampler2D inputImageTexture;\n" +
                   " uniform sampler2D toneCurveTexture;\n" +
                   " uniform lowp float mixturePercent;\n" +
                   "\n" +
                   " void main()\n" +
                   " {\n" +
                   "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                   "     lowp float redCurveValue = texture2D(toneCurveTexture, vec2(textureColor.r, 0.0)).r;\n" +
                   "     lowp float greenCurveValue = texture2D(toneCurveTexture, vec2(textureColor.g, 0.0)).g;\n" +
                   "     lowp float blueCurveValue = texture2D(toneCurveTexture, vec2(textureColor.b, 0.0)).b;\n" +
                   "\n" +
                   "     lowp vec4 textureColor2 = vec4(redCurveValue,greenCurveValue,blueCurveValue,textureColor.a);\n" +
                   "     lowp vec4 layer1 = vec4(mix(textureColor.rgb, textureColor2.rgb, textureColor2.a*mixturePercent), textureColor.a);\n" +
                   "     \n" +
                   "     mediump float ra;\n" +
                   "     if (2.0 * textureColor.r < textureColor.a) {\n" +
                   "         ra = 2.0 * layer1.r * textureColor.r + layer1.r * (1.0 - textureColor.a) + textureColor.r * (1.0 - layer1.a);\n" +
                   "     } else {\n" +
                   "         ra = layer1.a * textureColor.a - 2.0 * (textureColor.a - textureColor.r) * (layer1.a - layer1.r) + layer1.r * (1.0 - textureColor.a) + textureColor.r * (1.0 - layer1.a);\n" +
                   "     }\n" +
                   "     \n" +
                   "     mediump float ga;\n" +
                   "     if (2.0 * textureColor.g < textureColor.a) {\n" +
                   "         ga = 2.0 * layer1.g * textureColor.g + layer1.g * (1.0 - textureColor.a) + textureColor.g * (1.0 - layer1.a);\n" +
                   "     } else {\n" +
                   "         ga = layer1.a * textureColor.a - 2.0 * (textureColor.a - textureColor.g) * (layer1.a - layer1.g) + layer1.g * (1.0 - textureColor.a) + textureColor.g * (1.0 - layer1.a);\n" +
                   "     }\n" +
                   "     \n" +
                   "     mediump float ba;\n" +
                   "     if (2.0 * textureColor.b < textureColor.a) {\n" +
                   "         ba = 2.0 * layer1.b * textureColor.b + layer1.b * (1.0 - textureColor.a) + textureColor.b * (1.0 - layer1.a);\n" +
                   "     } else {\n" +
                   "         ba = layer1.a * textureColor.a - 2.0 * (textureColor.a - textureColor.b) * (layer1.a - layer1.b) + layer1.b * (1.0 - textureColor.a) + textureColor.b * (1.0 - layer1.a);\n" +
                   "     }\n" +
                   "     \n" +
                   "     lowp vec4 textureColor3 = vec4(ra, ga, ba, 1.0);\n" +
                   "     lowp vec4 layer2 = vec4(mix(textureColor.rgb, textureColor3.rgb, textureColor3.a*mixturePercent), textureColor.a);\n" +
                   "     gl_FragColor = vec4(((layer2.rgb - vec3(0.5)) * 0.8 + vec3(0.5)), layer2.w);\n" +
                   " }");
       }

   }
