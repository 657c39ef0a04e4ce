/*
 * Two-input filter that uses GPUImage's exclusion fragment shader over the bitmap given to
 * setSourceBitmap.
 */
package org.ixtarix.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageExclusionBlendFilter;
import org.ixtarix.lib.filter.gpu.base.GPUBitmapFilter;

/**
 * Blends its bitmap over the image in exclusion mode.
 */
public class ExclusionBlendFilter extends GPUBitmapFilter {

    public ExclusionBlendFilter() {
        super(GPUImageExclusionBlendFilter.EXCLUSION_BLEND_FRAGMENT_SHADER);
    }
}
