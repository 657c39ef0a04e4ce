/*
 * Maps colours with GPUImage's lookup shader; intensity 1 makes the table's colour replace the
 * original fully instead of blending with it.
 */
package org.ixtarix.lib.filter.gpu.kernel;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import org.ixtarix.lib.filter.gpu.base.GPUBitmapFilter;

/**
 * Maps colours through its bitmap, a 512x512 lookup table of 8x8 tiles.
 */
public class LookupTextureFilter extends GPUBitmapFilter {

    public LookupTextureFilter() {
        super(GPUImageLookupFilter.LOOKUP_FRAGMENT_SHADER);
        setUniform("intensity", 1.0f);
    }
}
