/*
 * Two-input filter that uses GPUImage's lighten fragment shader over the bitmap given to
 * setSourceBitmap.
 */
package org.ixtarix.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLightenBlendFilter;
import org.ixtarix.lib.filter.gpu.base.GPUBitmapFilter;

/**
 * Blends its bitmap over the image in lighten mode.
 */
public class LightenBlendFilter extends GPUBitmapFilter {

    public LightenBlendFilter() {
        super(GPUImageLightenBlendFilter.LIGHTEN_BLEND_FRAGMENT_SHADER);
    }
}
