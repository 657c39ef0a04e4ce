/*
 * Chroma-key preset: pure green (0, 1, 0) is replaced, with threshold 0.3 and edge smoothing 0.1,
 * all set as uniforms in the constructor.
 */
package org.ixtarix.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageChromaKeyBlendFilter;
import org.ixtarix.lib.filter.gpu.base.GPUBitmapFilter;

/**
 * Shows its bitmap where the image is green.
 */
public class ChromaKeyBlendFilter extends GPUBitmapFilter {

    public ChromaKeyBlendFilter() {
        super(GPUImageChromaKeyBlendFilter.CHROMA_KEY_BLEND_FRAGMENT_SHADER);
        setUniform("thresholdSensitivity", 0.3f);
        setUniform("smoothing", 0.1f);
        setUniform("colorToReplace", 0.0f, 1.0f, 0.0f);
    }
}
