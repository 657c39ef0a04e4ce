/*
 * Wraps GPUImage's highlight and shadow shader, sending both amounts as uniforms on the next draw.
 */
package org.ixtarix.lib.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * Lightens shadows and darkens highlights.
 */
public class HighlightShadowFilter extends FilterSource {

    /**
     * There is no no-argument constructor, so FilterLoader's create cannot build this class.
     */
    public HighlightShadowFilter(float shadows) {
        // A highlights value of 1 leaves bright areas untouched, so only the shadows change.
        this(shadows, 1.0f);
    }

    /**
     * shadows 0 to 1 lightens the shadows (0 for none); highlights 1 to 0 darkens the highlights
     * (1 for none).
     */
    public HighlightShadowFilter(float shadows, float highlights) {
        super(NO_FILTER_VERTEX_SHADER, GPUImageHighlightShadowFilter.HIGHLIGHT_SHADOW_FRAGMENT_SHADER);
        setUniform("shadows", shadows);
        setUniform("highlights", highlights);
    }
}
