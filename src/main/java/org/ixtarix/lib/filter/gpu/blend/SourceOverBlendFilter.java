/*
 * Two-input filter that uses GPUImage's source-over fragment shader over the bitmap given to
 * setSourceBitmap.
 */
package org.ixtarix.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSourceOverBlendFilter;
import org.ixtarix.lib.filter.gpu.base.GPUBitmapFilter;

/**
 * Blends its bitmap over the image in source over mode.
 */
public class SourceOverBlendFilter extends GPUBitmapFilter {

    public SourceOverBlendFilter() {
        super(GPUImageSourceOverBlendFilter.SOURCE_OVER_BLEND_FRAGMENT_SHADER);
    }
}
