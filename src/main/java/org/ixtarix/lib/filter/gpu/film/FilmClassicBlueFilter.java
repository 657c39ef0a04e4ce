/*
 * Runs its tone curve, then adds blue and takes away a little red, more so the darker the pixel's
 * W grey.
 */
package org.ixtarix.lib.filter.gpu.film;

import org.ixtarix.lib.filter.gpu.kernel.ToneCurveFilter;

/**
 * Its tone curve, then blue shadows.
 */
public class FilmClassicBlueFilter extends ToneCurveFilter {

    public FilmClassicBlueFilter() {
        super(curveShader("", "     color.rgb += vec3(-0.02, 0.0, 0.06) * (1.0 - dot(color.rgb, W));"));
    }
}
