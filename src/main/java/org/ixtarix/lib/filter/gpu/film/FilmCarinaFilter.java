/*
 * Runs its tone curve, then scales red by 1.04, green by 0.98 and blue by 1.02.
 */
package org.ixtarix.lib.filter.gpu.film;

import org.ixtarix.lib.filter.gpu.kernel.ToneCurveFilter;

/**
 * Its tone curve, then a rose cast.
 */
public class FilmCarinaFilter extends ToneCurveFilter {

    public FilmCarinaFilter() {
        super(curveShader("", "     color.rgb *= vec3(1.04, 0.98, 1.02);"));
    }
}
