/*
 * Two-input filter that uses GPUImage's darken fragment shader over the bitmap given to
 * setSourceBitmap.
 */
package org.ixtarix.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageDarkenBlendFilter;
import org.ixtarix.lib.filter.gpu.base.GPUBitmapFilter;

/**
 * Blends its bitmap over the image in darken mode.
 */
public class DarkenBlendFilter extends GPUBitmapFilter {

    public DarkenBlendFilter() {
        super(GPUImageDarkenBlendFilter.DARKEN_BLEND_FRAGMENT_SHADER);
    }
}
