/*
 * Runs the base curve shader, then scales red by 1.06 and blue by 0.88, e.g. mid grey 0.5 becomes
 * (0.53, 0.5, 0.44).
 */
package org.ixtarix.lib.filter.gpu.retro;

import org.ixtarix.lib.filter.gpu.kernel.ToneCurveFilter;

/**
 * Its tone curve, then a warm, yellowed cast.
 */
public class RetroCVol8Filter extends ToneCurveFilter {

    public RetroCVol8Filter() {
        super(curveShader("", "     color.rgb *= vec3(1.06, 1.0, 0.88);"));
    }
}
