/*
 * Two-input filter that uses GPUImage's color-blend fragment shader over the bitmap given to
 * setSourceBitmap.
 */
package org.ixtarix.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter;
import org.ixtarix.lib.filter.gpu.base.GPUBitmapFilter;

/**
 * Blends its bitmap over the image in color mode.
 */
public class ColorBlendFilter extends GPUBitmapFilter {

    public ColorBlendFilter() {
        super(GPUImageColorBlendFilter.COLOR_BLEND_FRAGMENT_SHADER);
    }
}
