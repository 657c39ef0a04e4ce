/*
 * Two-input filter that uses GPUImage's linear-burn fragment shader over the bitmap given to
 * setSourceBitmap.
 */
package org.ixtarix.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLinearBurnBlendFilter;
import org.ixtarix.lib.filter.gpu.base.GPUBitmapFilter;

/**
 * Blends its bitmap over the image in linear burn mode.
 */
public class LinearBurnBlendFilter extends GPUBitmapFilter {

    public LinearBurnBlendFilter() {
        super(GPUImageLinearBurnBlendFilter.LINEAR_BURN_BLEND_FRAGMENT_SHADER);
    }
}
