/*
 * Two-input filter that uses GPUImage's color-dodge fragment shader over the bitmap given to
 * setSourceBitmap.
 */
package org.ixtarix.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorDodgeBlendFilter;
import org.ixtarix.lib.filter.gpu.base.GPUBitmapFilter;

/**
 * Blends its bitmap over the image in color dodge mode.
 */
public class ColorDodgeBlendFilter extends GPUBitmapFilter {

    public ColorDodgeBlendFilter() {
        super(GPUImageColorDodgeBlendFilter.COLOR_DODGE_BLEND_FRAGMENT_SHADER);
    }
}
