/*
 * Runs its tone curve, then scales red down to 0.96 and blue up to 1.05, leaving green as it is.
 */
package org.ixtarix.lib.filter.gpu.film;

import org.ixtarix.lib.filter.gpu.kernel.ToneCurveFilter;

/**
 * Its tone curve, then a cool cast.
 */
public class FilmCoolBreezeFilter extends ToneCurveFilter {

    public FilmCoolBreezeFilter() {
        super(curveShader("", "     color.rgb *= vec3(0.96, 1.0, 1.05);"));
    }
}
