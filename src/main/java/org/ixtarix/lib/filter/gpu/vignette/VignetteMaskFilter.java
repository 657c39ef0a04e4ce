/*
 * Runs GPUImageVignetteFilter's fragment shader inside FilterSource and sets its colour, centre,
 * start and end uniforms once. Only the first three entries of color are read, so it needs at
 * least three and ignores a fourth.
 */
package org.ixtarix.lib.filter.gpu.vignette;

import android.graphics.PointF;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * Fades the image into an RGB colour between the distances start and end from the centre.
 */
public class VignetteMaskFilter extends FilterSource {

    public VignetteMaskFilter(float[] color, PointF center, float start, float end) {
        super(NO_FILTER_VERTEX_SHADER, GPUImageVignetteFilter.VIGNETTING_FRAGMENT_SHADER);
        setUniform("vignetteColor", color[0], color[1], color[2]);
        setUniform("vignetteCenter", center.x, center.y);
        setUniform("vignetteStart", start);
        setUniform("vignetteEnd", end);
    }
}
