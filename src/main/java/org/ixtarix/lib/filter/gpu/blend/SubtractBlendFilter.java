/*
 * Two-input filter that uses GPUImage's subtract fragment shader over the bitmap given to
 * setSourceBitmap.
 */
package org.ixtarix.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSubtractBlendFilter;
import org.ixtarix.lib.filter.gpu.base.GPUBitmapFilter;

/**
 * Blends its bitmap over the image in subtract mode.
 */
public class SubtractBlendFilter extends GPUBitmapFilter {

    public SubtractBlendFilter() {
        super(GPUImageSubtractBlendFilter.SUBTRACT_BLEND_FRAGMENT_SHADER);
    }
}
