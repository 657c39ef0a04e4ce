/*
 * Convolves the image with a 3x3 kernel using GPUImage's texture-sampling shaders. onInit looks up
 * the uniform locations, onInitialized sends the stored kernel and the texel size, and
 * onOutputSizeChanged sends the texel size again. setConvolutionKernel always stores the kernel
 * but only sends it once the program is initialized, so a kernel set before init reaches the
 * shader in onInitialized.
 */
package org.ixtarix.lib.filter.gpu.kernel;

import android.opengl.GLES20;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3TextureSamplingFilter;

/**
 * Weighs each pixel's 3x3 neighbourhood by a kernel (row by row, the centre at index 4).
 */
public class ConvolutionFilter3x3 extends FilterSource {
    /**
     * Identity kernel: only the centre weight is 1, so the image passes through unchanged until
     * another kernel is set.
     */
    private float[] convolutionKernel = {0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    private int convolutionMatrixLocation;
    private int texelWidthLocation;
    private int texelHeightLocation;

    public ConvolutionFilter3x3() {
        this(GPUImage3x3ConvolutionFilter.THREE_X_THREE_TEXTURE_SAMPLING_FRAGMENT_SHADER);
    }

    /**
     * A fragment shader of its own that reads the 3x3 neighbourhood's varyings.
     */
    protected ConvolutionFilter3x3(String fragmentShader) {
        // A subclass's shader must keep the uniforms convolutionMatrix, texelWidth and
        // texelHeight; a missing one gets location -1, and GL ignores uniform calls at that
        // location.
        super(GPUImage3x3TextureSamplingFilter.THREE_X_THREE_TEXTURE_SAMPLING_VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        convolutionMatrixLocation = GLES20.glGetUniformLocation(getProgram(), "convolutionMatrix");
        texelWidthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidth");
        texelHeightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeight");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setConvolutionKernel(convolutionKernel);
        sendTexelSize();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        sendTexelSize();
    }

    private void sendTexelSize() {
        // The texel size is one pixel in texture units, such as 1/640 for a 640-wide output. It is
        // skipped until the filter is initialized and the size is above 0, which also avoids
        // dividing by zero.
        if (initialized && outputWidth > 0 && outputHeight > 0) {
            setFloat(texelWidthLocation, 1.0f / outputWidth);
            setFloat(texelHeightLocation, 1.0f / outputHeight);
        }
    }

    public void setConvolutionKernel(float[] convolutionKernel) {
        // The array is kept by reference, not copied; a later change to it reaches the shader only
        // on the next send.
        this.convolutionKernel = convolutionKernel;
        if (initialized) {
            setUniformMatrix3f(convolutionMatrixLocation, convolutionKernel);
        }
    }
}
