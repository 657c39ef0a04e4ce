/*
 * Runs its tone curve, then stretches contrast 1.1 times about 0.5, so 0.3 becomes 0.28.
 */
package org.ixtarix.lib.filter.gpu.film;

import org.ixtarix.lib.filter.gpu.kernel.ToneCurveFilter;

/**
 * Its tone curve, then raised contrast.
 */
public class FilmCp12Filter extends ToneCurveFilter {

    public FilmCp12Filter() {
        super(curveShader("", "     color.rgb = (color.rgb - 0.5) * 1.1 + 0.5;"));
    }
}
