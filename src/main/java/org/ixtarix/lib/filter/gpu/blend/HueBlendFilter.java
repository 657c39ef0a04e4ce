/*
 * Two-input filter that uses GPUImage's hue fragment shader over the bitmap given to
 * setSourceBitmap.
 */
package org.ixtarix.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueBlendFilter;
import org.ixtarix.lib.filter.gpu.base.GPUBitmapFilter;

/**
 * Blends its bitmap over the image in hue mode.
 */
public class HueBlendFilter extends GPUBitmapFilter {

    public HueBlendFilter() {
        super(GPUImageHueBlendFilter.HUE_BLEND_FRAGMENT_SHADER);
    }
}
