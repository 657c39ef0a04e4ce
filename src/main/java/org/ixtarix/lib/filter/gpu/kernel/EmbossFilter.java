/*
 * Applies an emboss effect through the 3×3 convolution base, building the kernel from scale.
 */
package org.ixtarix.lib.filter.gpu.kernel;

/**
 * 浮雕特效
 */
public class EmbossFilter extends ConvolutionFilter3x3 {

    private float scale;

    public EmbossFilter() {
        this(1.0f);
    }

    public EmbossFilter(float scale) {
        super();
        this.scale = scale;
    }

    @Override
    public void onInit() {
        super.onInit();
        // The kernel sums to 1 for any scale, because the ±scale and ±2·scale weights cancel, so
        // flat areas keep their colour.
        applyScale(scale);
    }

    public void applyScale(float scale){
        this.scale = scale;
        float[] newkernel = new float[]{
            -2.0f*scale, -scale*1.0f, 0.0f,
            -scale*1.0f, 1.0f, scale*1.0f,
            0.0f, scale*1.0f, 2.0f*scale
        };
        setConvolutionKernel(newkernel);
    }


}
