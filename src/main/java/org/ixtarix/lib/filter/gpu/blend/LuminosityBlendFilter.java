/*
 * Two-input filter that uses GPUImage's luminosity fragment shader over the bitmap given to
 * setSourceBitmap.
 */
package org.ixtarix.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminosityBlendFilter;
import org.ixtarix.lib.filter.gpu.base.GPUBitmapFilter;

/**
 * Blends its bitmap over the image in luminosity mode.
 */
public class LuminosityBlendFilter extends GPUBitmapFilter {

    public LuminosityBlendFilter() {
        super(GPUImageLuminosityBlendFilter.LUMINOSITY_BLEND_FRAGMENT_SHADER);
    }
}
