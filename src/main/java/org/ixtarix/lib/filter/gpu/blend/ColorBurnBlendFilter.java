/*
 * Two-input filter that uses GPUImage's color-burn fragment shader over the bitmap given to
 * setSourceBitmap.
 */
package org.ixtarix.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBurnBlendFilter;
import org.ixtarix.lib.filter.gpu.base.GPUBitmapFilter;

/**
 * Blends its bitmap over the image in color burn mode.
 */
public class ColorBurnBlendFilter extends GPUBitmapFilter {

    public ColorBurnBlendFilter() {
        super(GPUImageColorBurnBlendFilter.COLOR_BURN_BLEND_FRAGMENT_SHADER);
    }
}
