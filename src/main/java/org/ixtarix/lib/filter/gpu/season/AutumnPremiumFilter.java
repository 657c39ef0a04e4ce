/*
 * Multiplies red by 1.08, green by 0.97 and blue by 0.85, so mid grey 0.5 becomes (0.54, 0.485,
 * 0.425).
 */
package org.ixtarix.lib.filter.gpu.season;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * A preset of an amber cast.
 */
public class AutumnPremiumFilter extends FilterSource {

    public AutumnPremiumFilter() {
        super(NO_FILTER_VERTEX_SHADER, colorShader("",
                "    color.rgb *= vec3(1.08, 0.97, 0.85);"));
    }
}
