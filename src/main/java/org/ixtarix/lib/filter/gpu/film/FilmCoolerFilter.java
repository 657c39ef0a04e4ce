/*
 * Runs its tone curve, then scales red by 0.93, green by 0.99 and blue by 1.08.
 */
package org.ixtarix.lib.filter.gpu.film;

import org.ixtarix.lib.filter.gpu.kernel.ToneCurveFilter;

/**
 * Its tone curve, then a cold cast.
 */
public class FilmCoolerFilter extends ToneCurveFilter {

    public FilmCoolerFilter() {
        super(curveShader("", "     color.rgb *= vec3(0.93, 0.99, 1.08);"));
    }
}
