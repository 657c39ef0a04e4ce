/*
 * Two-input filter that uses GPUImage's divide fragment shader over the bitmap given to
 * setSourceBitmap.
 */
package org.ixtarix.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageDivideBlendFilter;
import org.ixtarix.lib.filter.gpu.base.GPUBitmapFilter;

/**
 * Blends its bitmap over the image in divide mode.
 */
public class DivideBlendFilter extends GPUBitmapFilter {

    public DivideBlendFilter() {
        super(GPUImageDivideBlendFilter.DIVIDE_BLEND_FRAGMENT_SHADER);
    }
}
