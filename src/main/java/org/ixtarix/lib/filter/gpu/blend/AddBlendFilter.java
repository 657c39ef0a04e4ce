/*
 * Two-input filter that uses GPUImage's add-blend fragment shader; the second input is whatever
 * setSourceBitmap was given.
 */
package org.ixtarix.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageAddBlendFilter;
import org.ixtarix.lib.filter.gpu.base.GPUBitmapFilter;

/**
 * Blends its bitmap over the image in add mode.
 */
public class AddBlendFilter extends GPUBitmapFilter {

    public AddBlendFilter() {
        super(GPUImageAddBlendFilter.ADD_BLEND_FRAGMENT_SHADER);
    }
}
