/*
 * Keeps 70% of the colour against the W grey, tints it warm with channel gains, then lifts every
 * channel by 0.05.
 */
package org.ixtarix.lib.filter.gpu.curve;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * A preset of muted colours in a warm, lifted tone.
 */
public class Retro17Filter extends FilterSource {

    public Retro17Filter() {
        super(NO_FILTER_VERTEX_SHADER, colorShader("",
                "    color.rgb = mix(vec3(dot(color.rgb, W)), color.rgb, 0.7) * vec3(1.05, 0.98, 0.88) + 0.05;"));
    }
}
