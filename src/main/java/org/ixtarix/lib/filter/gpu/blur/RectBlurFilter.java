/*
 * Generates a one-direction Gaussian blur with normalised weights written into a GLSL fragment
 * shader at creation, sampling only a centred inner part of the input. create sizes the kernel
 * from the radius, and buildFragmentShader folds weight pairs into bilinear taps. The instance
 * supplies the tap step from blurScale and the output size, plus an imgRect whose first two values
 * give the inset m = max(x, y), applied equally on both axes with no aspect correction. onPreDraw
 * re-sends the rectangle before every draw, and setRect refreshes the step.
 */
package org.ixtarix.lib.filter.gpu.blur;

import android.opengl.GLES20;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

import java.util.Locale;

public class RectBlurFilter extends FilterSource {
    /**
     * 模糊的半径
     */
    protected int radius = 1;

    int texelWidthOffsetLocation;
    int texelHeightOffsetLocation;
    int imgRectLocation;
    private float[] rectMin = new float[]{0.0f, 0.0f};
    private float[] rectMax = {1.0f,1.0f};

    private int width = 0;
    private int height = 0;

    private float blurScale = 1.0f;

    /**
     * 0 blurs along y, any other value along x.
     */
    int vertical = 0;

    public RectBlurFilter(String vertexShader, String fragmentShader,int r){
        super(vertexShader, fragmentShader);
        radius = r;
    }

    /**
     * The size is where the unnormalised Gaussian weight with σ = gaussianRadius equals 1/256,
     * floored and made even. Radius 1: sqrt(2π)/256 ≈ 0.00979, ln ≈ -4.63, sqrt(9.25) ≈ 3.04,
     * floor 3, made even 4. Radii below 1 give 0.
     */
    public static RectBlurFilter create(int gaussianRadius){
        int kernelSize = 0;
        if(gaussianRadius >= 1){
            kernelSize = (int) Math.floor(Math.sqrt(-2 * Math.pow(gaussianRadius, 2) *Math.log(Math.sqrt(2 * Math.PI *Math.pow(gaussianRadius, 2)) * 1/256f )));
            kernelSize = kernelSize + kernelSize%2;
        }
        //1.生成顶点Shader
        String vertexShader = "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "uniform mat4 transformMatrix;\n\n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}";

        //2.生成片段shader
        String fragmentShader = buildFragmentShader(kernelSize,gaussianRadius);
        return new RectBlurFilter(vertexShader,fragmentShader,gaussianRadius);
    }

    private static String buildFragmentShader(int kernelSize,int gaussianRadius) {
        // Size 0 yields a plain copy; its missing blur uniforms resolve to -1, and GL ignores
        // uploads to that location.
        if (kernelSize < 1) {
            return "varying highp vec2 textureCoordinate;\n" +
                    " \n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    " \n" +
                    "void main()\n" +
                    "{\n" +
                    "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "}";
        }

        // Weights for offsets 0..kernelSize on one side; 5 of them for size 4.
        int halfKernelSize = kernelSize + 1;
        float[] kernelValue = new float[halfKernelSize];
        float sum = 0.0f;
        for (int i = 0; i < kernelValue.length; i++){
            kernelValue[i] = (float) (1/Math.sqrt(2 * Math.PI * Math.pow(gaussianRadius,2))*
                    Math.exp(-Math.pow(i,2)/(2 * Math.pow(gaussianRadius,2))));
            // The centre is counted once and the mirrored weights twice, so after the division
            // below the whole kernel sums to 1.
            if(i == 0){
                sum += kernelValue[i];
            }else {
                sum += kernelValue[i] * 2.0;
            }
        }
        for (int i = 0; i < kernelValue.length; i++){
            kernelValue[i] = kernelValue[i]/sum;
        }
        // Since kernelSize is even this is kernelSize/2: size 4 gives the pairs (1,2) and (3,4),
        // so 5 texture fetches in all.
        int bilinearKernelicalLen = kernelSize/2 +kernelSize%2;

        // Pairs past the seventh come from the second loop below, computed the same way.
        int sampleNumber = Math.min(bilinearKernelicalLen,7);

        //头部框架
        String fragmentShader = "#ifdef GL_FRAGMENT_PRECISION_HIGH \n" +
                "   precision highp float;\n" +
                "#else \n" +
                "   precision mediump float;\n" +
                "#endif \n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float texelWidthOffset;\n" +
                "uniform float texelHeightOffset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform vec4 imgRect;\n" +
                "void main()\n" +
                "{\n" +
                "       lowp vec4 sum = vec4(0.0);\n" +
                "       float minx = max(imgRect.r,imgRect.g);\n" +
                "       vec2 newCoor = vec2(textureCoordinate.x*(1.0 - 2.0*minx)+minx, textureCoordinate.y*(1.0 - 2.0*minx)+minx);\n" +
                "       vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n" ;


        //基础纹理
        fragmentShader += String.format(Locale.ENGLISH,"       sum += texture2D(inputImageTexture, newCoor.xy) * %.5f;\n",kernelValue[0]);

        //bilinearOffset
        float[] stepOffset = new float[sampleNumber];
        // Merged offset = (w1·i1 + w2·i2)/(w1 + w2); weights 0.2 and 0.1 at indices 3 and 4 give
        // (0.6 + 0.4)/0.3 ≈ 3.33, so one linearly filtered fetch covers both.
        for (int i = 0; i < sampleNumber; i++){
            stepOffset[i] = (kernelValue[i*2+1]*(i*2+1) + kernelValue[i*2+2]*(i*2+2))/(kernelValue[i*2+1]+kernelValue[i*2+2]);
        }


        // Each merged tap is added at +offset and -offset with the pair's summed weight;
        // Locale.ENGLISH forces the dot decimal separator GLSL expects.
        for (int d = 0; d < sampleNumber; d++){
            float weight = kernelValue[d*2+1]+kernelValue[d*2+2];
            fragmentShader += String.format(Locale.ENGLISH,"       sum += texture2D(inputImageTexture, newCoor.xy + singleStepOffset * %.5f) * %.5f;\n",stepOffset[d], weight);
            fragmentShader += String.format(Locale.ENGLISH,"       sum += texture2D(inputImageTexture, newCoor.xy - singleStepOffset * %.5f) * %.5f;\n",stepOffset[d], weight);
        }
        if(bilinearKernelicalLen > sampleNumber){
            for(int d = sampleNumber;d < bilinearKernelicalLen;++d) {
                int idx1 = d * 2 + 1;
                int idx2 = d * 2 + 2;
                float weight = kernelValue[idx1] + kernelValue[idx2];
                float off = (kernelValue[idx1] * idx1 + kernelValue[idx2]*idx2) / weight;
                fragmentShader += String.format(Locale.ENGLISH,"       sum += texture2D(inputImageTexture, newCoor.xy + singleStepOffset * %.5f) * %.5f;\n",off, weight);
                fragmentShader += String.format(Locale.ENGLISH,"       sum += texture2D(inputImageTexture, newCoor.xy - singleStepOffset * %.5f) * %.5f;\n",off, weight);

            }
        }
        // The weighted sum, alpha included, is the output colour.
        fragmentShader += "       gl_FragColor = sum;\n";
        fragmentShader += "}\n";
        return fragmentShader;
    }



    /**
     * The locations come from the program set up by super.onInit, so they are read after it.
     */
    @Override
    public void onInit() {
        super.onInit();
        updateOffsets();
        texelWidthOffsetLocation =  GLES20.glGetUniformLocation(getProgram(), "texelWidthOffset");
        texelHeightOffsetLocation =  GLES20.glGetUniformLocation(getProgram(), "texelHeightOffset");
        imgRectLocation =  GLES20.glGetUniformLocation(getProgram(), "imgRect");
    }

    @Override
    public void onPreDraw() {
        super.onPreDraw();
        setRect(rectMin[0],rectMin[1],rectMax[0],rectMax[1]);
    }

    /**
     * For vertical 0 the step is 0 on x and blurScale/outputHeight on y, e.g. 1/960 ≈ 0.00104 for
     * a 960-pixel-high output.
     */
    protected void updateOffsets() {
        if (vertical == 0) {
            setFloat(texelWidthOffsetLocation, 0);
            setFloat(texelHeightOffsetLocation, blurScale / outputHeight);
        } else {
            setFloat(texelWidthOffsetLocation, blurScale / outputWidth);
            setFloat(texelHeightOffsetLocation,  0);
        }
    }

    public void setBlurScale(float blurScale) {
        this.blurScale = blurScale;
        updateOffsets();
    }


    /**
     * Only the first nonzero size is kept in the width and height fields; the step is recomputed
     * for the new output size.
     */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        if(this.width == 0)
            this.width = width;
        if(this.height == 0)
            this.height = height;
        updateOffsets();
    }

    /**
     * Example: x 0.1, y 0.05 gives m = 0.1, so texture range 0.1..0.9 on both axes fills the
     * output; the last two values are sent but not read by this shader.
     */
    public void setRect(float x,float y,float w,float h){
        rectMin = new float[]{x,y};
        rectMax = new float[]{w,h};
        setFloatVec4(imgRectLocation,new float[]{rectMin[0],rectMin[1],rectMax[0],rectMax[1]});
        updateOffsets();
    }

}
