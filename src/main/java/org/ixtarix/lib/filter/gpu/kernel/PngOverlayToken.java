/*
 * Adds no behaviour of its own; all blending comes from SourceOverBlendFilter.
 */
package org.ixtarix.lib.filter.gpu.kernel;

import org.ixtarix.lib.filter.gpu.blend.SourceOverBlendFilter;

/**
 * Lays its bitmap, a transparent PNG, over the image.
 */
public class PngOverlayToken extends SourceOverBlendFilter {

    public PngOverlayToken() {
        super();
    }
}
