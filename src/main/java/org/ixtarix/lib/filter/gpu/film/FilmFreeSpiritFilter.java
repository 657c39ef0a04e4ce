/*
 * Runs its tone curve, then maps each channel to 0.9x + 0.06, so black becomes 0.06 and white
 * becomes 0.96.
 */
package org.ixtarix.lib.filter.gpu.film;

import org.ixtarix.lib.filter.gpu.kernel.ToneCurveFilter;

/**
 * Its tone curve, then lifted, faded blacks.
 */
public class FilmFreeSpiritFilter extends ToneCurveFilter {

    public FilmFreeSpiritFilter() {
        super(curveShader("", "     color.rgb = color.rgb * 0.9 + 0.06;"));
    }
}
