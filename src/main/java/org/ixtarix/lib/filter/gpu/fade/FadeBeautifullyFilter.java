/*
 * Runs its tone curve, then moves every channel 12% of the way towards mid-grey 0.5.
 */
package org.ixtarix.lib.filter.gpu.fade;

import org.ixtarix.lib.filter.gpu.kernel.ToneCurveFilter;

/**
 * Its tone curve, then a fade towards grey.
 */
public class FadeBeautifullyFilter extends ToneCurveFilter {

    public FadeBeautifullyFilter() {
        super(curveShader("", "     color.rgb = mix(color.rgb, vec3(0.5), 0.12);"));
    }
}
