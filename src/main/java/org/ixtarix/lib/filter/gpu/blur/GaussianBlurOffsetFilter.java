/*
 * Builds one pass of a Gaussian blur whose GLSL fragment shader is generated once in create from a
 * sigma, then drives it through uniforms. Fragments outside the rectangle held in imgRect get the
 * blurred input, and fragments inside it show a second texture stretched to fill the rectangle.
 * onInit looks up the uniform locations once the base class has the program, and onInitialized
 * re-sends the stored rectangle and rotation. The resize, blur-size and rectangle setters
 * recompute the per-tap step along the axis chosen by direction. setInputTexture installs the
 * texture shown inside the rectangle and derives the rotate flag from the current texture
 * rotation.
 */
package org.ixtarix.lib.filter.gpu.blur;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.ixtarix.lib.filter.gpu.base.BaseGpuFilter;
import org.ixtarix.lib.filter.gpu.params.Rotation;

/**
 * 高斯模糊滤镜
 */
public class GaussianBlurOffsetFilter extends BaseGpuFilter {
    /**
     * Uniform handles filled in onInit; the pass-through shader declares none of these uniforms,
     * so GL reports -1 for them.
     */
    int texelWidthOffsetLocation, texelHeightOffsetLocation;
    int imgRectLocation;
    protected int radius = 1;
    /**
     * Rectangle corners in texture coordinates, kept so onInitialized can upload them once the
     * program exists; the default 0..1 leaves t at 0 everywhere, so nothing is blurred.
     */
    private float[] rectMin = {0.0f, 0.0f};
    private float[] rectMax = {1.0f, 1.0f};
    /**
     * Taken from the first onOutputSizeChanged call only; 0 means not yet set.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    int rotateLocation;
    /**
     * 1.0 tells the shader the second texture is turned a quarter, so it takes each margin from
     * the other rectangle axis.
     */
    float rotation = 0.0f;
    /**
     * Multiplier on the one-texel step; 2.0 doubles the spacing between taps without adding
     * fetches.
     */
    private float blurSize = 1.0f;
    /**
     * 0 blurs along x, any other value along y; the shader samples on one axis only, so a
     * two-dimensional blur takes one pass each way.
     */
    int direction = 0;

    public GaussianBlurOffsetFilter(String fragmentShader, int radius) {
        super(fragmentShader);
        this.radius = radius;
    }

    /**
     * The radius passed in is the Gaussian's standard deviation in texels; the kernel size is
     * baked into the shader text, and the constructor only stores the sigma.
     */
    public static GaussianBlurOffsetFilter create(int radius) {

        // Kernel radius at which the Gaussian weight drops below 1/256, rounded up to an even number
        int kernelRadius;
        if (radius >= 1) {
            // Worked: sigma 2 gives sqrt(2π·4)/256 ≈ 0.01958, ln ≈ -3.933, sqrt(-8·-3.933) ≈ 5.61,
            // floored to 5 and then made 6. From sigma 103 upward the log argument exceeds 1, the
            // square root is NaN and the int cast yields 0, so the pass-through shader is built.
            kernelRadius = (int) Math.floor(Math.sqrt(-2.0 * Math.pow(radius, 2.0) * Math.log(1 / 256.0f * Math.sqrt(2 * Math.PI * Math.pow(radius, 2)))));
            // An even radius splits the outer weights into whole pairs for the merged fetches
            // below.
            kernelRadius += kernelRadius % 2;
        } else {
            kernelRadius = 0;
        }
        String fragmentShader = buildShaderSource(kernelRadius, radius);

        return new GaussianBlurOffsetFilter(fragmentShader, radius);
    }

    /**
     * Emits a shader that merges each pair of neighbouring weights (distances 2i+1 and 2i+2) into
     * one fetch placed between the two texels, so bilinear filtering blends them in the right
     * ratio. radius is the even kernel radius, blurRadius the sigma. With radius 6 there are 7
     * weights and 3 pairs, giving 1 + 3·2 = 7 fetches instead of 13.
     */
    private static String buildShaderSource(int radius, int blurRadius) {
        if (radius < 1) {
            // Used when there is no kernel; it just copies the input.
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
        // One weight per distance 0..radius; negative distances reuse them by symmetry.
        int kernelSize = radius + 1;
        // Create a Gaussian blur kernel
        float[] standardGaussianWeights = new float[kernelSize];
        float sumOfWeights = 0.0f;
        for (int i = 0; i < kernelSize; i++) {
            standardGaussianWeights[i] =
                    (float)
                            (1.0 / Math.sqrt(2 * Math.PI * Math.pow(blurRadius, 2)) * Math.exp(-Math
                                    .pow(i, 2) / (2 * Math.pow(blurRadius, 2))));

            // Each outer weight is applied on both sides, so it counts twice toward the total that
            // normalises the kernel to 1.
            if (i == 0) {
                sumOfWeights += standardGaussianWeights[i];
            } else {
                sumOfWeights += 2 * standardGaussianWeights[i];
            }
        }
        for (int i = 0; i < kernelSize; i++) {
            standardGaussianWeights[i] /= sumOfWeights;
        }
        // Number of merged pairs, each sampled on both sides; for an even radius this is radius/2.
        int numBlurTaps = radius / 2 + radius % 2;
        int maxIterations = 7;
        // Generate offsets and weights based on number of taps
        List<Float> gaussianWeights = new ArrayList<>();
        List<Float> gaussianOffset = new ArrayList<>();
        // Only the first seven pairs are collected here; any further pairs are emitted by the
        // later loop with the same formula, so the taps come out identical.
        for (int i = 0; i < maxIterations && i < numBlurTaps; i++) {
            float firstWeight = standardGaussianWeights[i * 2 + 1];
            float secondWeight = standardGaussianWeights[i * 2 + 2];
            float optimizedWeight = firstWeight + secondWeight;
            // Weighted mean of the two distances. Example: 0.3 at distance 1 and 0.1 at distance 2
            // merge to 0.4 at (0.3 + 0.2)/0.4 = 1.25 texels.
            float weightingMultiplier = (firstWeight * (i * 2 + 1) + secondWeight * (i * 2 + 2)) / optimizedWeight;
            gaussianOffset.add(weightingMultiplier);
            gaussianWeights.add(optimizedWeight);
        }
        // Convert to format
        String[] weightLines = new String[gaussianWeights.size()];
        for (int i = 0; i < gaussianWeights.size(); i++) {
            // Locale.ENGLISH keeps a dot as decimal separator; a comma would not parse as GLSL.
            weightLines[i] = String.format(Locale.ENGLISH, "%.5f", gaussianWeights.get(i));
        }

        String[] offsetLines = new String[gaussianOffset.size()];
        for (int i = 0; i < gaussianOffset.size(); i++) {
            offsetLines[i] = String.format(Locale.ENGLISH, " * %.5f", gaussianOffset.get(i));
        }
        StringBuilder sb = new StringBuilder();
        sb.append("#ifdef GL_FRAGMENT_PRECISION_HIGH \n");
        sb.append("   precision highp float;\n");
        sb.append("#else \n");
        sb.append("   precision mediump float;\n");
        sb.append("#endif \n");
        sb.append("uniform sampler2D inputImageTexture;\n");
        sb.append("uniform sampler2D inputImageTexture2;\n");
        sb.append("uniform float texelWidthOffset;\n");
        sb.append("uniform float texelHeightOffset;\n");
        sb.append("uniform vec4 imgRect;\n");
        sb.append("uniform float rotate;\n");
        sb.append("varying vec2 textureCoordinate;\n");
        sb.append("varying vec2 textureCoordinate2;\n");
        // Build main part of shader
        sb.append("void main()\n");
        sb.append("{\n");
        // Each step() is 1 when the fragment lies past one side of imgRect (r,g = min x,y; b,a =
        // max x,y), with 0.0001 slack so edge texels count as inside; t > 0.5 means outside on at
        // least one side.
        sb.append("   float t = step(textureCoordinate.x,imgRect.r-0.0001) + step(textureCoordinate.y,imgRect.g-0.0001)  + step(imgRect.b+0.0001,textureCoordinate.x) + step(imgRect.a+0.0001,textureCoordinate.y);\n");
        sb.append("   if(t > 0.5){");
        sb.append("       lowp vec4 sum = vec4(0.0);\n");
        sb.append("       vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n");

        // Scale the center pixel by the first Gaussian weight
        sb.append(String.format(Locale.ENGLISH, "     sum += texture2D(inputImageTexture, textureCoordinate.xy) * %.5f;\n", standardGaussianWeights[0]));

        // Build main offset and weight assignments
        for (int i = 0; i < offsetLines.length; i++) {
            sb.append(String.format(Locale.ENGLISH, "     sum += texture2D(inputImageTexture, textureCoordinate.xy + singleStepOffset%s) * %s;\n", offsetLines[i], weightLines[i]));
            sb.append(String.format(Locale.ENGLISH, "     sum += texture2D(inputImageTexture, textureCoordinate.xy - singleStepOffset%s) * %s;\n", offsetLines[i], weightLines[i]));
        }

        // Remaining taps beyond maxIterations
        if (numBlurTaps > offsetLines.length) {
            for (int i = offsetLines.length; i < numBlurTaps; i++) {
                float firstWeight = standardGaussianWeights[i * 2 + 1];
                float secondWeight = standardGaussianWeights[i * 2 + 2];
                float optimizedWeight = firstWeight + secondWeight;
                float weightingMultiplier = (firstWeight * (i * 2 + 1) + secondWeight * (i * 2 + 2)) / optimizedWeight;
                String weightedStreetLine = String.format(Locale.ENGLISH, "     sum += texture2D(inputImageTexture, textureCoordinate.xy + singleStepOffset * %.5f) * %.5f;\n", weightingMultiplier, optimizedWeight)
                        + String.format(Locale.ENGLISH, "     sum += texture2D(inputImageTexture, textureCoordinate.xy - singleStepOffset * %.5f) * %.5f;\n", weightingMultiplier, optimizedWeight);
                sb.append(weightedStreetLine);
            }
        }
        sb.append("       gl_FragColor = sum;");
        // Inside the rectangle the smaller edge on each axis is taken as margin m and the
        // coordinate maps to (x - m)/(1 - 2m); e.g. m = 0.1 sends 0.1 to 0 and 0.9 to 1. This
        // fills the rectangle only when it is centred.
        sb.append("   }else{" +
                "       float nx = 0.0;" +
                "       float ny = 0.0;" +
                "       if(rotate<0.5){" +
                "           nx = min(imgRect.r ,imgRect.b);\n" +
                "           ny = min(imgRect.g ,imgRect.a);\n" +
                "           nx = (textureCoordinate2.x - nx) / (1.0 - nx - nx);" +
                "           ny = (textureCoordinate2.y - ny) / (1.0 - ny - ny);" +
                "       }else{" +
                "           nx = min(imgRect.g ,imgRect.a);\n" +
                "           ny = min(imgRect.r ,imgRect.b);\n" +
                "           nx = (textureCoordinate2.x - nx) / (1.0 - nx - nx);" +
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
        texelWidthOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidthOffset");
        texelHeightOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeightOffset");
        imgRectLocation = GLES20.glGetUniformLocation(getProgram(), "imgRect");
        rotateLocation = GLES20.glGetUniformLocation(getProgram(), "rotate");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // The program exists by now, so values stored by setter calls made earlier are sent again.
        setRectangle(rectMin[0], rectMin[1], rectMax[0], rectMax[1]);
        setRotation(rotation);
    }

    protected void updateTexelOffset() {
        if (direction == 0) {
            // Dividing by the output size makes blurSize a pixel count: blurSize 1 at width 720
            // gives a step of about 0.00139.
            setFloat(texelWidthOffsetLocation, blurSize / outputWidth);
            setFloat(texelHeightOffsetLocation, 0.0f);
        } else {
            setFloat(texelWidthOffsetLocation, 0.0f);
            setFloat(texelHeightOffsetLocation, blurSize / outputHeight);
        }
    }

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
        updateTexelOffset();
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
        // The step depends on the output size, so every resize recomputes it.
        updateTexelOffset();
    }

    public void setRectangle(float minX, float minY, float maxX, float maxY) {
        rectMin = new float[]{minX, minY};
        rectMax = new float[]{maxX, maxY};
        // The vec4 order min x, min y, max x, max y matches the r,g,b,a reads in the shader.
        setFloatVec4(imgRectLocation, new float[]{rectMin[0], rectMin[1], rectMax[0], rectMax[1]});
        updateTexelOffset();
    }

    @Override
    public void setInputTexture(int textureId, FloatBuffer cube, FloatBuffer textureCords, boolean flip) {
        // With flip set the previous second texture is deleted before being replaced; -1 marks no
        // texture.
        if (flip && filterSourceTexture2 != -1) {
            GLES20.glDeleteTextures(1, new int[]{filterSourceTexture2}, 0);
        }
        filterSourceTexture2 = textureId;
        if (filterSourceTexture2 == -1) {
            // Without a texture the second-texture rotation resets to normal with no flips.
            setTextureRotation(Rotation.NORMAL, false, false);
        } else {
            // A quarter turn swaps the image's axes, so the shader must take margins from the
            // swapped rectangle sides.
            if (textureRotation == Rotation.ROTATION_90 || textureRotation == Rotation.ROTATION_270) {
                setRotation(1.0f);
            } else {
                setRotation(0.0f);
            }
            setTextureRotation(textureRotation, flipHorizontal, flipVertical);
        }
    }

}
