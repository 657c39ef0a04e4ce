/*
 * Generates a one-direction Gaussian blur whose GLSL fragment shader is written at creation with
 * the normalised weights baked in as constants, and which reads only a centred inner part of the
 * input. create turns the radius into a kernel size, and buildFragmentShader merges neighbouring
 * weights into bilinear taps. The instance then drives the shader's uniforms: the tap step from
 * blurScale and the output size, the output aspect ratio, and a rectangle whose first two values
 * set the inset. onPreDraw re-sends the rectangle every frame, and setRect also refreshes the
 * step.
 */
package org.ixtarix.lib.filter.gpu.blur;

import android.opengl.GLES20;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

import java.util.Locale;

public class AspectRectBlurFilter extends FilterSource {
    /**
     * 模糊的半径
     */
    protected int radius = 1;

    int texelWidthOffsetLocation;
    int texelHeightOffsetLocation;
    int imgRectLocation;
    int aspectLocation;
    /**
     * With these defaults imgRect is (0, 0, 1, 1), giving an inset of 0 so the whole texture is
     * sampled.
     */
    private float[] rectMin = new float[]{0.0f, 0.0f};
    private float[] rectMax = {1.0f,1.0f};

    private int width = 0;
    private int height = 0;

    private float blurScale = 1.0f;

    /**
     * 0 steps along y through texelHeightOffset; any other value steps along x.
     */
    int vertical = 0;

    public AspectRectBlurFilter(String vertexShader, String fragmentShader,int r){
        super(vertexShader, fragmentShader);
        radius = r;
    }

    /**
     * The kernel size is the distance at which the unnormalised weight 1/(sqrt(2π)σ)·exp(-x²/2σ²),
     * with σ = gaussianRadius, equals 1/256; it is floored and then rounded up to even. For radius
     * 2: sqrt(8π)/256 ≈ 0.0196, ln ≈ -3.93, sqrt(8·3.93) ≈ 5.61, floor 5, plus 1 gives 6. A radius
     * below 1 keeps size 0.
     */
    public static AspectRectBlurFilter create(int gaussianRadius){
        int kernelSize = 0;
        if(gaussianRadius >= 1){
            // When sqrt(2π)·radius exceeds 256 the log turns positive, the square root gives NaN,
            // the int cast yields 0, and the copy shader is built as for radius 0.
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
        return new AspectRectBlurFilter(vertexShader,fragmentShader,gaussianRadius);
    }

    /**
     * The generated shader maps each coordinate t to t·(1-2m)+m, with m the larger of
     * imgRect.x/aspect and imgRect.y, so only [m, 1-m] of the input is stretched over the output.
     * It then sums a centre tap and mirrored bilinear taps along singleStepOffset.
     */
    private static String buildFragmentShader(int kernelSize,int gaussianRadius) {
        // The copy shader declares none of the blur uniforms, so onInit gets -1 for them and GL
        // ignores uploads to location -1.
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

        int halfKernelSize = kernelSize + 1;
        float[] kernelValue = new float[halfKernelSize];
        float sum = 0.0f;
        for (int i = 0; i < kernelValue.length; i++){
            kernelValue[i] = (float) (1/Math.sqrt(2 * Math.PI * Math.pow(gaussianRadius,2))*
                    Math.exp(-Math.pow(i,2)/(2 * Math.pow(gaussianRadius,2))));
            // The centre counts once and every other weight twice (left and right side), so
            // dividing by this sum makes the full mirrored kernel add up to 1.
            if(i == 0){
                sum += kernelValue[i];
            }else {
                sum += kernelValue[i] * 2.0;
            }
        }
        for (int i = 0; i < kernelValue.length; i++){
            kernelValue[i] = kernelValue[i]/sum;
        }
        // kernelSize is even here, so this is kernelSize/2, the number of pairs (1,2), (3,4), …;
        // size 6 gives 3 pairs ending at index 6, the last slot of the array.
        int bilinearKernelicalLen = kernelSize/2 +kernelSize%2;

        // The first loop emits up to 7 pairs; the loop after it emits any further pairs with the
        // same formula.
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
                "uniform float aspect;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform vec4 imgRect;\n" +
                "void main()\n" +
                "{\n" +
                "       lowp vec4 sum = vec4(0.0);\n" +
                "       float maxScale = max(imgRect.r / aspect,imgRect.g);\n" +
                "       vec2 newCoor = vec2(textureCoordinate.x*(1.0 - 2.0*maxScale)+maxScale, textureCoordinate.y*(1.0 - 2.0*maxScale)+maxScale);\n" +
                "       vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n" ;


        //基础纹理
        fragmentShader += String.format(Locale.ENGLISH,"       sum += texture2D(inputImageTexture, newCoor.xy) * %.5f;\n",kernelValue[0]);

        //bilinearOffset
        float[] stepOffset = new float[sampleNumber];
        // The weight-averaged position of the two indices, so that one linearly filtered fetch
        // there returns their weighted mix. Weights 0.18 and 0.12 at indices 1 and 2 give (0.18 +
        // 0.24) / 0.30 = 1.4.
        for (int i = 0; i < sampleNumber; i++){
            stepOffset[i] = (kernelValue[i*2+1]*(i*2+1) + kernelValue[i*2+2]*(i*2+2))/(kernelValue[i*2+1]+kernelValue[i*2+2]);
        }


        // Each merged tap is fetched on both sides of the centre with the pair's summed weight;
        // Locale.ENGLISH keeps a dot as the decimal separator, which GLSL requires.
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
        fragmentShader += "       gl_FragColor = sum;\n";
        fragmentShader += "}\n";
        return fragmentShader;
    }



    /**
     * The locations need the program prepared by super.onInit, so they are fetched after it.
     */
    @Override
    public void onInit() {
        super.onInit();
        updateOffsets();
        texelWidthOffsetLocation =  GLES20.glGetUniformLocation(getProgram(), "texelWidthOffset");
        texelHeightOffsetLocation =  GLES20.glGetUniformLocation(getProgram(), "texelHeightOffset");
        imgRectLocation =  GLES20.glGetUniformLocation(getProgram(), "imgRect");
        aspectLocation = GLES20.glGetUniformLocation(getProgram(), "aspect");
    }

    @Override
    public void onPreDraw() {
        super.onPreDraw();
        setRect(rectMin[0],rectMin[1],rectMax[0],rectMax[1]);
    }

    /**
     * Step in texture units per kernel index: outputHeight 1280 with blurScale 2 gives 2/1280 =
     * 0.0015625 on y and 0 on x.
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
     * The width and height fields keep only the first nonzero size seen. The float cast avoids
     * integer division: 1080×1920 gives aspect 0.5625.
     */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        if(this.width == 0)
            this.width = width;
        if(this.height == 0)
            this.height = height;
        updateOffsets();
        setFloat(aspectLocation, width /(float) height);
    }

    /**
     * Stores the four values as two pairs and sends them as imgRect; only the first two affect the
     * inset. Example: x 0.1, y 0.05, aspect 0.5625 gives m = max(0.178, 0.05) = 0.178, so texture
     * range 0.178..0.822 fills the output.
     */
    public void setRect(float x,float y,float w,float h){
        rectMin = new float[]{x,y};
        rectMax = new float[]{w,h};
        setFloatVec4(imgRectLocation,new float[]{rectMin[0],rectMin[1],rectMax[0],rectMax[1]});
        updateOffsets();
    }

}
