/*
 * Builds one pass of a Gaussian blur from a sigma, blurring around a rectangle whose x is measured
 * in aspect-corrected units: the shader multiplies x by width/height, so rectangle x values and
 * all distances are in multiples of output height. Fragments outside imgRect inset by 0.03 get the
 * blur; the 0.03 band just inside imgRect's edge fades from blur at the edge to dark grey at the
 * inset, with rounded corners; fragments inside the inset show an external OES texture stretched
 * to fit, bound on unit 3 by bindTextures. onInit looks up uniforms, onInitialized re-sends
 * rectangle and rotation, and each resize pushes the aspect and step.
 */
package org.ixtarix.lib.filter.gpu.blur;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.ixtarix.lib.filter.gpu.base.BaseGpuFilter;
import org.ixtarix.lib.filter.gpu.params.Rotation;

/**
 * 高斯模糊滤镜
 */
public class GaussianBlurPositionFilter extends BaseGpuFilter {
    /**
     * Handle of the single vec2 step uniform, written by setTexelOffset.
     */
    int texelOffsetLocation;
    int imgRectLocation;
    protected int radius = 1;
    /**
     * Rectangle corners, kept so onInitialized can upload them once the program exists; x values
     * are in height units because the shader scales x by aspect.
     */
    private float[] rectMin = {0.0f, 0.0f};
    private float[] rectMax = {1.0f, 1.0f};
    /**
     * Recorded from the first onOutputSizeChanged call only; 0 means not yet set.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    /**
     * Handle of the width/height ratio uniform, refreshed on every resize.
     */
    int aspectLocation;
    int rotateLocation;
    /**
     * 1.0 makes the shader take each margin from the other rectangle axis, for a second texture
     * turned a quarter.
     */
    float rotation = 0.0f;
    private float blurSize = 1.0f;
    /**
     * 0 blurs along x, any other value along y; each pass samples on one axis.
     */
    int direction = 0;

    public GaussianBlurPositionFilter(String fragmentShader, int radius) {
        super(fragmentShader);
        this.radius = radius;
    }

    /**
     * The even kernel radius is derived from the sigma. Worked: sigma 3 gives sqrt(2π·9)/256 ≈
     * 0.02938, ln ≈ -3.528, sqrt(-18·-3.528) ≈ 7.97, floored to 7 and made even as 8. Sigma 0 or
     * below, and sigma 103 or more (where the square root turns NaN and casts to 0), produce the
     * pass-through shader.
     */
    public static GaussianBlurPositionFilter create(int radius) {

        // Kernel radius at which the Gaussian weight drops below 1/256, rounded up to an even number
        int kernelRadius;
        if (radius >= 1) {
            kernelRadius = (int) Math.floor(Math.sqrt(-2.0 * Math.pow(radius, 2.0) * Math.log(1 / 256.0f * Math.sqrt(2 * Math.PI * Math.pow(radius, 2)))));
            kernelRadius += kernelRadius % 2;
        } else {
            kernelRadius = 0;
        }
        String fragmentShader = buildShaderSource(kernelRadius, radius);

        return new GaussianBlurPositionFilter(fragmentShader, radius);
    }

    /**
     * Emits the shader; each pair of neighbouring weights becomes one bilinear fetch between the
     * two texels. With kernel radius 8 there are 9 weights and 4 pairs, so 1 + 4·2 = 9 fetches
     * replace 17.
     */
    private static String buildShaderSource(int radius, int blurRadius) {
        if (radius < 1) {
            // Pass-through for an empty kernel; it declares none of the blur uniforms.
            String noblurShaderString =
                    "varying highp vec2 textureCoordinate;\n" +
                            " \n" +
                            "uniform sampler2D inputImageTexture;\n" +
                            " \n" +
                            "void main()\n" +
                            "{\n" +
                            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                            "}";

            return noblurShaderString;
        }
        int kernelSize = radius + 1;

        // Create a Gaussian blur kernel
        float[] standardGaussianWeights = new float[kernelSize];
        float sumOfWeights = 0.0f;
        for (int i = 0; i < kernelSize; i++) {
            standardGaussianWeights[i] =
                    (float)
                            (1.0 / Math.sqrt(2 * Math.PI * Math.pow(blurRadius, 2)) * Math.exp(-Math
                                    .pow(i, 2) / (2 * Math.pow(blurRadius, 2))));

            // Outer weights are applied on both sides, so they count twice toward the normalising
            // total.
            if (i == 0) {
                sumOfWeights += standardGaussianWeights[i];
            } else {
                sumOfWeights += 2 * standardGaussianWeights[i];
            }
        }
        for (int i = 0; i < kernelSize; i++) {
            standardGaussianWeights[i] /= sumOfWeights;
        }
        // Pairs per side; for the even radius create supplies this is radius/2.
        int numBlurTaps = radius / 2 + radius % 2;
        // Generate offsets and weights based on number of taps
        List<Float> gaussianWeights = new ArrayList<>();
        List<Float> gaussianOffset = new ArrayList<>();
        // Pairs past the seventh are emitted by the later loop with the same formula, so the cap
        // does not change the taps.
        for (int i = 0; i < 7 && i < numBlurTaps; i++) {
            float firstWeight = standardGaussianWeights[i * 2 + 1];
            float secondWeight = standardGaussianWeights[i * 2 + 2];
            float optimizedWeight = firstWeight + secondWeight;
            // Weighted mean of the two distances. Example: 0.2 at distance 3 and 0.05 at distance
            // 4 merge to 0.25 at (0.6 + 0.2)/0.25 = 3.2 texels.
            float weightingMultiplier = (firstWeight * (i * 2 + 1) + secondWeight * (i * 2 + 2)) / optimizedWeight;
            gaussianOffset.add(weightingMultiplier);
            gaussianWeights.add(optimizedWeight);
        }
        // Convert to format
        String[] weightLines = new String[gaussianWeights.size()];
        for (int i = 0; i < gaussianWeights.size(); i++) {
            // Locale.ENGLISH keeps dot decimals, which GLSL requires.
            weightLines[i] = String.format(Locale.ENGLISH, "%.5f", gaussianWeights.get(i));
        }

        String[] offsetLines = new String[gaussianOffset.size()];
        for (int i = 0; i < gaussianOffset.size(); i++) {
            offsetLines[i] = String.format(Locale.ENGLISH, " * %.5f", gaussianOffset.get(i));
        }
        StringBuilder sb = new StringBuilder();
        // The extension line must precede the other statements; it enables samplerExternalOES, the
        // only sampler type that can read an external texture.
        sb.append("#extension GL_OES_EGL_image_external : require\n");
        sb.append("#ifdef GL_FRAGMENT_PRECISION_HIGH \n");
        sb.append("   precision highp float;\n");
        sb.append("#else \n");
        sb.append("   precision mediump float;\n");
        sb.append("#endif \n");
        sb.append("uniform sampler2D inputImageTexture;\n");
        sb.append("uniform samplerExternalOES inputImageTexture2;\n");

        sb.append("uniform vec2 texelOffset;\n");
        sb.append("uniform vec4 imgRect;\n");
        sb.append("uniform float aspect;\n");
        sb.append("uniform float rotate;\n");
        sb.append("varying vec2 textureCoordinate;\n");
        sb.append("varying vec2 textureCoordinate2;\n");

        // Build main part of shader
        sb.append("void main()\n");
        sb.append("{\n");
        // Scaling by width/height puts x0 in the same units as y, so distances are round on
        // screen. Example: a 1080x1920 output gives aspect 0.5625, so x0 runs 0 to 0.5625.
        sb.append("   float x0 = textureCoordinate.x * aspect;\n");

        // Each step() is 1 when the fragment lies past one side of imgRect shrunk by 0.03, with
        // 0.0001 slack; t > 0.5 means outside that inset rectangle.
        sb.append("   float t = step(x0,imgRect.r-0.0001 + 0.03) + step(textureCoordinate.y,imgRect.g-0.0001 + 0.03)  + step(imgRect.b+0.0001 - 0.03,x0) + step(imgRect.a+0.0001 - 0.03,textureCoordinate.y);\n");
        sb.append("   if(t > 0.5){");
        sb.append("       lowp vec4 sum = vec4(0.0);\n");

        // Scale the center pixel by the first Gaussian weight
        sb.append(String.format(Locale.ENGLISH, "     sum += texture2D(inputImageTexture, textureCoordinate.xy) * %.5f;\n", standardGaussianWeights[0]));

        // Build main offset and weight assignments
        for (int i = 0; i < offsetLines.length; i++) {
            sb.append(String.format(Locale.ENGLISH, "     sum += texture2D(inputImageTexture, textureCoordinate.xy + texelOffset%s) * %s;\n", offsetLines[i], weightLines[i]));
            sb.append(String.format(Locale.ENGLISH, "     sum += texture2D(inputImageTexture, textureCoordinate.xy - texelOffset%s) * %s;\n", offsetLines[i], weightLines[i]));
        }

        // Remaining taps beyond the first seven
        if (numBlurTaps > offsetLines.length) {
            for (int i = offsetLines.length; i < numBlurTaps; i++) {
                float firstWeight = standardGaussianWeights[i * 2 + 1];
                float secondWeight = standardGaussianWeights[i * 2 + 2];
                float optimizedWeight = firstWeight + secondWeight;
                float weightingMultiplier = (firstWeight * (i * 2 + 1) + secondWeight * (i * 2 + 2)) / optimizedWeight;
                String weightedStreetLine = String.format(Locale.ENGLISH, "     sum += texture2D(inputImageTexture, textureCoordinate.xy + texelOffset * %.5f) * %.5f;\n", weightingMultiplier, optimizedWeight)
                        + String.format(Locale.ENGLISH, "     sum += texture2D(inputImageTexture, textureCoordinate.xy - texelOffset * %.5f) * %.5f;\n", weightingMultiplier, optimizedWeight);
                sb.append(weightedStreetLine);
            }
        }
        // mixtmp is 0 at the inset edge, giving grey 0.2, and reaches 1 at 0.03 beyond it, giving
        // pure blur, so the grey fades out toward imgRect's own edge. Corner branches use the
        // distance to the inset corner, which rounds the frame. Alpha is forced to 1.
        sb.append("       if(x0 > imgRect.z - 0.03) {\n");
        sb.append("            if (textureCoordinate.y > imgRect.w - 0.03) {\n");
        sb.append("                float ds = distance(vec2(imgRect.z - 0.03,imgRect.w - 0.03), vec2(x0,textureCoordinate.y));\n");
        sb.append("                float mixtmp = smoothstep(0.0, 0.03, ds);\n");
        sb.append("                gl_FragColor = vec4(mix(vec3(0.2), sum.rgb, mixtmp), 1.0);\n");
        sb.append("            } else if (textureCoordinate.y < imgRect.y + 0.03) {\n");
        sb.append("                float ds = distance(vec2(imgRect.z - 0.03, imgRect.y + 0.03), vec2(x0,textureCoordinate.y));\n");
        sb.append("                float mixtmp = smoothstep(0.0, 0.03, ds);\n");
        sb.append("                gl_FragColor = vec4(mix(vec3(0.2), sum.rgb, mixtmp), 1.0);\n");
        sb.append("            } else {\n");
        sb.append("                float mixtmp = smoothstep(0.0, 0.03,x0 - (imgRect.z - 0.03));\n");
        sb.append("                gl_FragColor = vec4(mix(vec3(0.2, 0.2, 0.2),sum.rgb, mixtmp), 1.0);\n");
        sb.append("            }\n");
        // Left band mirrors the right one, measuring from imgRect.x + 0.03.
        sb.append("        }else if(x0 < imgRect.x + 0.03){\n");
        sb.append("            if (textureCoordinate.y > imgRect.w - 0.03) {\n");
        sb.append("                float ds = distance(vec2(imgRect.x + 0.03,imgRect.w - 0.03), vec2(x0,textureCoordinate.y));\n");
        sb.append("                float mixtmp = smoothstep(0.0, 0.03, ds);\n");
        sb.append("                gl_FragColor = vec4(mix(vec3(0.2), sum.rgb, mixtmp), 1.0);\n");
        sb.append("            } else if (textureCoordinate.y < imgRect.y+0.03) {\n");
        sb.append("                float ds = distance(vec2(imgRect.x + 0.03,imgRect.y+0.03), vec2(x0,textureCoordinate.y));\n");
        sb.append("                float mixtmp = smoothstep(0.0, 0.03, ds);\n");
        sb.append("                gl_FragColor = vec4(mix(vec3(0.2), sum.rgb, mixtmp), 1.0);\n");
        sb.append("            } else {\n");
        sb.append("                float mixtmp = smoothstep(0.0, 0.03,imgRect.x + 0.03 - x0);\n");
        sb.append("                gl_FragColor = vec4(mix(vec3(0.2, 0.2, 0.2),sum.rgb, mixtmp), 1.0);\n");
        sb.append("            }\n");
        // Top and bottom bands away from the corners only need the vertical distance.
        sb.append("        }else if(textureCoordinate.y < imgRect.y + 0.03){\n");
        sb.append("            float mixtmp = smoothstep(0.0, 0.03,imgRect.y + 0.03 - textureCoordinate.y);\n");
        sb.append("            gl_FragColor = vec4(mix(vec3(0.2, 0.2, 0.2),sum.rgb, mixtmp), 1.0);\n");
        sb.append("        }else if(textureCoordinate.y > imgRect.w - 0.03){\n");
        sb.append("            float mixtmp = smoothstep(0.0, 0.03,textureCoordinate.y - (imgRect.w - 0.03));\n");
        sb.append("            gl_FragColor = vec4(mix(vec3(0.2, 0.2, 0.2),sum.rgb, mixtmp), 1.0);\n");
        sb.append("        } ");
        // Inside the inset the margin m on each axis is the smaller edge plus 0.03, and the
        // coordinate maps to (x - m)/(1 - 2m). The margin taken from imgRect's x values is divided
        // by aspect to return to plain texture coordinates: aspect 0.5625 and min x 0.05 give
        // 0.08/0.5625 ≈ 0.142, so 0.142 maps to 0. With rotate set, the division moves to the
        // vertical margin.
        sb.append("  }else{" +
                "       float nx = 0.0;" +
                "       float ny = 0.0;" +
                "       if(rotate<0.5){" +
                "           nx = min(imgRect.r ,imgRect.b);\n" +
                "           ny = min(imgRect.g ,imgRect.a);\n" +
                "           nx = (nx + 0.03)/aspect;" +
                "           ny = ny + 0.03;" +
                "           nx = (textureCoordinate2.x - nx) / (1.0 - nx - nx);" +
                "           ny = (textureCoordinate2.y - ny) / (1.0 - ny - ny);" +
                "       }else{" +
                "           nx = min(imgRect.g ,imgRect.a);\n" +
                "           ny = min(imgRect.r ,imgRect.b);\n" +
                "           nx = nx + 0.03;" +
                "           nx = (textureCoordinate2.x - nx) / (1.0 - nx - nx);" +
                "           ny = (ny + 0.03)/aspect;" +
                "           ny = (textureCoordinate2.y - ny) / (1.0 - ny - ny);" +
                "       }" +
                "       gl_FragColor = texture2D(inputImageTexture2,vec2(nx,ny));" +
                "   }" +
                "}\n");
        return sb.toString();
    }

    @Override
    public void onInit() {
        super.onInit();
        updateTexelOffset();
        texelOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "texelOffset");
        imgRectLocation = GLES20.glGetUniformLocation(getProgram(), "imgRect");
        aspectLocation = GLES20.glGetUniformLocation(getProgram(), "aspect");
        rotateLocation = GLES20.glGetUniformLocation(getProgram(), "rotate");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // The program exists by now, so earlier setter values are sent again.
        setRectangle(rectMin[0], rectMin[1], rectMax[0], rectMax[1]);
        setRotation(rotation);
    }

    protected void updateTexelOffset() {
        if (direction == 0) {
            // Dividing by output width makes blurSize a pixel count: blurSize 1 at width 1080
            // gives about 0.000926 per step.
            setTexelOffset(blurSize / outputWidth, 0.0f);
        } else {
            setTexelOffset(0.0f, blurSize / outputWidth);
        }
    }

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
        updateTexelOffset();
    }


    public void setTexelOffset(float x, float y) {
        // The shader adds and subtracts scaled copies of this one vector, so only the blur axis
        // should be non-zero.
        setFloatVec2(texelOffsetLocation, new float[]{x, y});
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        setFloat(rotateLocation, rotation);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        if (imageWidth == 0) {
            imageWidth = width;
        }
        if (imageHeight == 0) {
            imageHeight = height;
        }
        // The step depends on output size, so each resize recomputes it.
        updateTexelOffset();
        // Aspect uses the new size on every call, not the stored first size; a height of 0 makes
        // the float division infinite or NaN.
        setFloat(aspectLocation, width / (float) height);
    }

    public void setRectangle(float minX, float minY, float maxX, float maxY) {
        rectMin = new float[]{minX, minY};
        rectMax = new float[]{maxX, maxY};
        // The vec4 order min x, min y, max x, max y matches the r,g,b,a reads in the shader.
        setFloatVec4(imgRectLocation, new float[]{rectMin[0], rectMin[1], rectMax[0], rectMax[1]});
        updateTexelOffset();
    }

    @Override
    protected void bindTextures() {
        if (filterSourceTexture2 == -1) {
            // A missing texture is only logged; the bind below still runs with -1.
            Log.i("GLES", getClass().getName() + " filterSourceTexture2:" + filterSourceTexture2);
        }

        GLES20.glEnableVertexAttribArray(texture2CoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, filterSourceTexture2);
        // The sampler takes the unit index 3, matching GL_TEXTURE3 above.
        GLES20.glUniform1i(texture2Uniform, 3);

        ((Buffer) texture2CoordinatesBuffer).position(0);
        GLES20.glVertexAttribPointer(texture2CoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0,
                texture2CoordinatesBuffer);
    }

    @Override
    public void setInputTexture(int textureId, FloatBuffer cube, FloatBuffer textureCords, boolean flip) {
        // With flip set the previous external texture is deleted before being replaced; -1 marks
        // none.
        if (flip && filterSourceTexture2 != -1) {
            GLES20.glDeleteTextures(1, new int[]{filterSourceTexture2}, 0);
        }
        filterSourceTexture2 = textureId;
        if (filterSourceTexture2 == -1) {
            // Without a texture the second-texture rotation resets to normal with no flips.
            setTextureRotation(Rotation.NORMAL, false, false);
        } else {
            // A quarter turn swaps the image's axes, so the shader must take margins and the
            // aspect division from the swapped sides.
            if (textureRotation == Rotation.ROTATION_90 || textureRotation == Rotation.ROTATION_270) {
                setRotation(1.0f);
            } else {
                setRotation(0.0f);
            }

            setTextureRotation(textureRotation, flipHorizontal, flipVertical);
        }
    }

}
