/*
 * Rotates each colour about the unit grey axis by the axis-angle formula, so greys stay put;
 * amount 120 turns pure red (1, 0, 0) into pure green (0, 1, 0), and the result is clamped to
 * 0..1.
 */
package org.ixtarix.lib.filter.gpu.vignette;

import android.graphics.PointF;

/**
 * A vignette of hue, turning it by the amount in degrees.
 */
public class VignetteHueFilter extends VignetteFilter {

    public VignetteHueFilter(PointF center, float inner, float outer, float start, float end) {
        super(center, inner, outer, start, end,
                "    float angle = radians(amount);\n" +
                "    vec3 axis = vec3(0.57735);\n" +
                "    color.rgb = clamp(color.rgb * cos(angle) + cross(axis, color.rgb) * sin(angle)\n" +
                "            + axis * dot(axis, color.rgb) * (1.0 - cos(angle)), 0.0, 1.0);");
    }
}
