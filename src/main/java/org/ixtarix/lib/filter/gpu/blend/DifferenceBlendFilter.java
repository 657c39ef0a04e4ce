/*
 * Two-input filter that uses GPUImage's difference fragment shader over the bitmap given to
 * setSourceBitmap.
 */
package org.ixtarix.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageDifferenceBlendFilter;
import org.ixtarix.lib.filter.gpu.base.GPUBitmapFilter;

/**
 * Blends its bitmap over the image in difference mode.
 */
public class DifferenceBlendFilter extends GPUBitmapFilter {

    public DifferenceBlendFilter() {
        super(GPUImageDifferenceBlendFilter.DIFFERENCE_BLEND_FRAGMENT_SHADER);
    }
}
