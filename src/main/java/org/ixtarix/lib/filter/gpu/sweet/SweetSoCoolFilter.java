/*
 * Multiplies red by 0.95 and blue by 1.07 and leaves green, so grey 0.5 becomes (0.475, 0.5,
 * 0.535).
 */
package org.ixtarix.lib.filter.gpu.sweet;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * A preset of a cool cast.
 */
public class SweetSoCoolFilter extends FilterSource {

    public SweetSoCoolFilter() {
        super(NO_FILTER_VERTEX_SHADER, colorShader("",
                "    color.rgb *= vec3(0.95, 1.0, 1.07);"));
    }
}
