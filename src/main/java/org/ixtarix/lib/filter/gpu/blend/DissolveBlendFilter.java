/*
 * Uses GPUImage's dissolve shader with mixturePercent fixed at 0.5 in the constructor, so the
 * image and the bitmap weigh equally.
 */
package org.ixtarix.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageDissolveBlendFilter;
import org.ixtarix.lib.filter.gpu.base.GPUBitmapFilter;

/**
 * Mixes its bitmap half into the image.
 */
public class DissolveBlendFilter extends GPUBitmapFilter {

    public DissolveBlendFilter() {
        super(GPUImageDissolveBlendFilter.DISSOLVE_BLEND_FRAGMENT_SHADER);
        setUniform("mixturePercent", 0.5f);
    }
}
