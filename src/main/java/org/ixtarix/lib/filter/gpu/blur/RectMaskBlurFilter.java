/*
 * Blurs the first input in one direction outside a rectangle, shows a second texture stretched to
 * fit inside it, and draws a grey band that fades into the blur along the rectangle's edges.
 * create derives the kernel size, and buildFragmentShader writes the weights into a shader that
 * tests each fragment against imgRect, comparing x in units scaled by the aspect uniform. The
 * instance keeps the rectangle and a rotate flag and re-sends both in onPreDraw. setInputTexture
 * installs the second texture and sets that flag from the texture rotation, so the shader swaps
 * which rectangle edges map to which axis.
 */
package org.ixtarix.lib.filter.gpu.blur;

import android.opengl.GLES20;

import org.ixtarix.lib.filter.gpu.base.BaseGpuFilter;
import org.ixtarix.lib.filter.gpu.params.Rotation;

import java.nio.FloatBuffer;
import java.util.Locale;

public class RectMaskBlurFilter extends BaseGpuFilter {
    /**
     * 模糊的半径
     */
    protected int radius = 1;
    /**
     * Uniform locations filled in onInit; the tap step is a single vec2 here rather than two
     * floats.
     */
    int texelOffsetLocation;
    int imgRectLocation;
    int aspectLocation;
    int rotateLocation;
    /**
     * Rectangle edges as the shader reads them: x values against textureCoordinate.x·aspect, y
     * values against textureCoordinate.y.
     */
    private float[] rectMin = new float[]{0.0f, 0.0f};
    private float[] rectMax = {1.0f,1.0f};

    private int width = 0;
    private int height = 0;


    /**
     * Kept so onPreDraw can re-send it every frame.
     */
    float rotation = 0.0f;

    private float blurScale = 1.0f;

    /**
     * 0 steps along x, any other value along y.
     */
    int vertical = 0;
    public RectMaskBlurFilter(String fragmentShader,int r){
        super(fragmentShader);
        radius = r;
    }

    /**
     * The kernel size follows the same 1/256 cut-off, rounded up to even, with 0 for radius below
     * 1. Only a fragment shader is passed, so the vertex stage is whatever BaseGpuFilter supplies.
     */
    public static RectMaskBlurFilter create(int gaussianRadius){
        int kernelSize = 0;
        if(gaussianRadius >= 1){
            // Radius 7: sqrt(98π)/256 ≈ 0.0685, ln ≈ -2.68, sqrt(98·2.68) ≈ 16.2, so size 16, 8
            // pairs, and the second loop below emits the eighth pair.
            kernelSize = (int) Math.floor(Math.sqrt(-2 * Math.pow(gaussianRadius, 2) *Math.log(Math.sqrt(2 * Math.PI *Math.pow(gaussianRadius, 2)) * 1/256f )));
            kernelSize = kernelSize + kernelSize%2;
        }

        //2.生成片段shader
        String fragmentShader = buildFragmentShader(kernelSize,gaussianRadius);
        return new RectMaskBlurFilter(fragmentShader,gaussianRadius);
    }

    /**
     * In the shader, t counts the edges that a fragment lies beyond or within about 0.03 of, using
     * step(edge, v), which is 1 when v ≥ edge. Any such fragment (t > 0.5) is blurred; the rest
     * read inputImageTexture2. Example: rect (0.1, 0.1, 0.4, 0.9), aspect 0.5, fragment (0.5, 0.5)
     * gives x0 = 0.25 and t = 0, so the second texture is shown.
     */
    private static String buildFragmentShader(int kernelSize,int gaussianRadius) {
        // Radius below 1 gives a plain copy, with no mask and no second texture.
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

        // One side of the mirrored kernel, offsets 0..kernelSize.
        int halfKernelSize = kernelSize + 1;
        float[] kernelValue = new float[halfKernelSize];
        float sum = 0.0f;
        for (int i = 0; i < kernelValue.length; i++){
            kernelValue[i] = (float) (1/Math.sqrt(2 * Math.PI * Math.pow(gaussianRadius,2))*
                    Math.exp(-Math.pow(i,2)/(2 * Math.pow(gaussianRadius,2))));
            // Mirrored weights count twice, so after the division the full kernel sums to 1.
            if(i == 0){
                sum += kernelValue[i];
            }else {
                sum += kernelValue[i] * 2.0;
            }
        }
        for (int i = 0; i < kernelValue.length; i++){
            kernelValue[i] = kernelValue[i]/sum;
        }

        // kernelSize is even, so this is the pair count kernelSize/2.
        int bilinearKernelicalLen = kernelSize/2 +kernelSize%2;

        // Up to 7 pairs come from the first loop; the rest come from the second loop with the same
        // formula.
        int sampleNumber = Math.min(bilinearKernelicalLen,7);

        //头部框架
        String fragmentShader = "#ifdef GL_FRAGMENT_PRECISION_HIGH \n" +
                "   precision highp float;\n" +
                "#else \n" +
                "   precision mediump float;\n" +
                "#endif \n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform vec2 texelOffset;\n" +
                "uniform vec4 imgRect;\n" +
                "uniform float aspect;\n" +
                "uniform float rotate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate2;\n" +
                "void main()\n" +
                "{\n" +
                "   float x0 = textureCoordinate.x * aspect;\n" +
                "   float t = step(x0,imgRect.r-0.0001 + 0.03) + step(textureCoordinate.y,imgRect.g-0.0001 + 0.03)  + step(imgRect.b+0.0001 - 0.03,x0) + step(imgRect.a+0.0001 - 0.03,textureCoordinate.y);\n" +
                "   if(t > 0.5){" +
                "       lowp vec4 sum = vec4(0.0);\n" ;



        //基础纹理
        fragmentShader += String.format(Locale.ENGLISH,"     sum += texture2D(inputImageTexture, textureCoordinate.xy) * %.5f;\n",kernelValue[0]);

        //bilinearOffset
        float[] stepOffset = new float[sampleNumber];
        // Weight-averaged position of indices 2i+1 and 2i+2, where one linearly filtered fetch
        // returns their weighted mix.
        for (int i = 0; i < sampleNumber; i++){
            stepOffset[i] = (kernelValue[i*2+1]*(i*2+1) + kernelValue[i*2+2]*(i*2+2))/(kernelValue[i*2+1]+kernelValue[i*2+2]);
        }


        // Taps start from textureCoordinate itself and step along texelOffset; no inset is applied
        // to the blurred image here.
        for (int d = 0; d < sampleNumber; d++){
            float weight = kernelValue[d*2+1]+kernelValue[d*2+2];
            fragmentShader += String.format(Locale.ENGLISH,"     sum += texture2D(inputImageTexture, textureCoordinate.xy + texelOffset * %.5f) * %.5f;\n",stepOffset[d], weight);
            fragmentShader += String.format(Locale.ENGLISH,"     sum += texture2D(inputImageTexture, textureCoordinate.xy - texelOffset * %.5f) * %.5f;\n",stepOffset[d], weight);
        }
        // Only reached when the kernel has more than 7 pairs.
        if(bilinearKernelicalLen > sampleNumber){
            for(int d = sampleNumber;d < bilinearKernelicalLen;++d) {
                int idx1 = d * 2 + 1;
                int idx2 = d * 2 + 2;
                float weight = kernelValue[idx1] + kernelValue[idx2];
                float off = (kernelValue[idx1] * idx1 + kernelValue[idx2]*idx2) / weight;
                fragmentShader += String.format(Locale.ENGLISH,"     sum += texture2D(inputImageTexture, textureCoordinate.xy + texelOffset * %.5f) * %.5f;\n",off, weight);
                fragmentShader += String.format(Locale.ENGLISH,"     sum += texture2D(inputImageTexture, textureCoordinate.xy - texelOffset * %.5f) * %.5f;\n",off, weight);

            }
        }




        // Inside the 0.03 band within each edge, grey 0.2 is mixed into the blur: smoothstep(0,
        // 0.03, d) is 0 on the band's inner line and 1 at the edge, and at corners d is the
        // distance to the band's inner corner, which rounds it. x0 = right - 0.015 gives half
        // grey; alpha is 1. Inside, n = (c - m)/(1 - 2m) maps [m, 1-m] of textureCoordinate2 onto
        // [0, 1], m being the smaller opposing edge plus 0.03, divided by aspect on the
        // aspect-scaled axis; rotate ≥ 0.5 swaps which edges feed each axis.
        fragmentShader +=  "       if(x0 > imgRect.z - 0.03) {\n" +
                "            if (textureCoordinate.y > imgRect.w - 0.03) {\n" +
                "                float ds = distance(vec2(imgRect.z - 0.03,imgRect.w - 0.03), vec2(x0,textureCoordinate.y));\n" +
                "                float mixtmp = smoothstep(0.0, 0.03, ds);\n" +
                "                gl_FragColor = vec4(mix(vec3(0.2), sum.rgb, mixtmp), 1.0);\n" +
                "            } else if (textureCoordinate.y < imgRect.y + 0.03) {\n" +
                "                float ds = distance(vec2(imgRect.z - 0.03, imgRect.y + 0.03), vec2(x0,textureCoordinate.y));\n" +
                "                float mixtmp = smoothstep(0.0, 0.03, ds);\n" +
                "                gl_FragColor = vec4(mix(vec3(0.2), sum.rgb, mixtmp), 1.0);\n" +
                "            } else {\n" +
                "                float mixtmp = smoothstep(0.0, 0.03,x0 - (imgRect.z - 0.03));\n" +
                "                gl_FragColor = vec4(mix(vec3(0.2, 0.2, 0.2),sum.rgb, mixtmp), 1.0);\n" +
                "            }\n" +
                "        }else if(x0 < imgRect.x + 0.03){\n" +
                "            if (textureCoordinate.y > imgRect.w - 0.03) {\n" +
                "                float ds = distance(vec2(imgRect.x + 0.03,imgRect.w - 0.03), vec2(x0,textureCoordinate.y));\n" +
                "                float mixtmp = smoothstep(0.0, 0.03, ds);\n" +
                "                gl_FragColor = vec4(mix(vec3(0.2), sum.rgb, mixtmp), 1.0);\n" +
                "            } else if (textureCoordinate.y < imgRect.y+0.03) {\n" +
                "                float ds = distance(vec2(imgRect.x + 0.03,imgRect.y+0.03), vec2(x0,textureCoordinate.y));\n" +
                "                float mixtmp = smoothstep(0.0, 0.03, ds);\n" +
                "                gl_FragColor = vec4(mix(vec3(0.2), sum.rgb, mixtmp), 1.0);\n" +
                "            } else {\n" +
                "                float mixtmp = smoothstep(0.0, 0.03,imgRect.x + 0.03 - x0);\n" +
                "                gl_FragColor = vec4(mix(vec3(0.2, 0.2, 0.2),sum.rgb, mixtmp), 1.0);\n" +
                "            }\n" +
                "        }else if(textureCoordinate.y < imgRect.y + 0.03){\n" +
                "            float mixtmp = smoothstep(0.0, 0.03,imgRect.y + 0.03 - textureCoordinate.y);\n" +
                "            gl_FragColor = vec4(mix(vec3(0.2, 0.2, 0.2),sum.rgb, mixtmp), 1.0);\n" +
                "        }else if(textureCoordinate.y > imgRect.w - 0.03){\n" +
                "            float mixtmp = smoothstep(0.0, 0.03,textureCoordinate.y - (imgRect.w - 0.03));\n" +
                "            gl_FragColor = vec4(mix(vec3(0.2, 0.2, 0.2),sum.rgb, mixtmp), 1.0);\n" +
                "        }" +
                "   }else{" +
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
                "}\n";

        return fragmentShader;
    }



    /**
     * The four locations depend on the program from super.onInit, so they are read after it.
     */
    @Override
    public void onInit() {
        super.onInit();
        updateOffsets();
        texelOffsetLocation =  GLES20.glGetUniformLocation(getProgram(), "texelOffset");
        imgRectLocation =  GLES20.glGetUniformLocation(getProgram(), "imgRect");
        aspectLocation =  GLES20.glGetUniformLocation(getProgram(), "aspect");
        rotateLocation = GLES20.glGetUniformLocation(getProgram(), "rotate");
    }

    /**
     * Both the rectangle and the rotate flag are re-sent every frame, and setRect also recomputes
     * texelOffset.
     */
    @Override
    public void onPreDraw() {
        super.onPreDraw();
        setRect(rectMin[0],rectMin[1],rectMax[0],rectMax[1]);
        setRotate(rotation);
    }

    /**
     * Example: outputWidth 720 and blurScale 1.5 give texelOffset (0.0020833, 0) when vertical is
     * 0.
     */
    protected void updateOffsets() {
        if (vertical == 0) {
            setTexelOffset(blurScale / outputWidth, 0);
        } else {
            setTexelOffset(0, blurScale / outputWidth);
        }
    }

    public void setBlurScale(float blurScale) {
        this.blurScale = blurScale;
        updateOffsets();
    }

    /**
     * Sends both step components in one vec2 upload.
     */
    public void setTexelOffset(float w,float h) {
        setFloatVec2(texelOffsetLocation, new float[]{w,h});
    }

    /**
     * The shader treats values of 0.5 or more as rotated and swaps the edge-to-axis mapping for
     * the second texture.
     */
    public void setRotate(float rotate) {
        this.rotation = rotate;
        setFloat(rotateLocation, rotate);
    }

    /**
     * x0 in the shader is textureCoordinate.x times this ratio, so for a 720×1280 output the
     * rectangle's x values span 0..0.5625.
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
     * All four values are read by this shader: x and z as left and right in aspect-scaled units, y
     * and w as top and bottom.
     */
    public void setRect(float x,float y,float w,float h){
        rectMin = new float[]{x,y};
        rectMax = new float[]{w,h};
        setFloatVec4(imgRectLocation,new float[]{rectMin[0],rectMin[1],rectMax[0],rectMax[1]});
        updateOffsets();
    }

    /**
     * The given texture becomes filterSourceTexture2. The previously held one is deleted only when
     * needCopyTex is set and it is not -1.
     */
    @Override
    public void setInputTexture(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer,boolean needCopyTex) {
        // -1 marks "no second texture"
        if(needCopyTex && filterSourceTexture2 != -1)
            GLES20.glDeleteTextures(1, new int[]{filterSourceTexture2}, 0);
        filterSourceTexture2 = textureId;
        // Clearing the texture resets rotation to NORMAL without flips; otherwise a 90° or 270°
        // rotation sets rotate to 1, and the current rotation and flips are applied again.
        if(filterSourceTexture2 == -1) {
            setTextureRotation(Rotation.NORMAL,false,false);
        }else {
            if(textureRotation == Rotation.ROTATION_90|| textureRotation == Rotation.ROTATION_270){
                setRotate(1.0f);
            }else {
                setRotate(0.0f);
            }
            setTextureRotation(textureRotation, flipHorizontal, flipVertical);
        }
    }

}
