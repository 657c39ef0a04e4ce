/*
 * Two-input filter that uses GPUImage's saturation fragment shader over the bitmap given to
 * setSourceBitmap.
 */
package org.ixtarix.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationBlendFilter;
import org.ixtarix.lib.filter.gpu.base.GPUBitmapFilter;

/**
 * Blends its bitmap over the image in saturation mode.
 */
public class SaturationBlendFilter extends GPUBitmapFilter {

    public SaturationBlendFilter() {
        super(GPUImageSaturationBlendFilter.SATURATION_BLEND_FRAGMENT_SHADER);
    }
}
