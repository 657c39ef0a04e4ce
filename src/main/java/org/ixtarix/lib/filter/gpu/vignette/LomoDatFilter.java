/*
 * Adds a line to the tone-curve shader that darkens by up to 60% with distance from
 * vignetteCenter, gated by the vignetteOn uniform, which starts at 0. configure then feeds the
 * curve a table stream and switches the vignette, taking its arguments in any order and number.
 */
package org.ixtarix.lib.filter.gpu.vignette;

import android.graphics.PointF;
import java.io.IOException;
import java.io.InputStream;
import org.ixtarix.lib.filter.gpu.kernel.ToneCurveFilter;

/**
 * Lomo: maps colours through a .dat table and, when turned on, darkens towards the edges
 * between the distances start and end from the centre.
 */
public class LomoDatFilter extends ToneCurveFilter {

    public LomoDatFilter(PointF center, float start, float end) {
        super(curveShader("uniform lowp vec2 vignetteCenter;\n" +
                        "uniform highp float vignetteStart;\n" +
                        "uniform highp float vignetteEnd;\n" +
                        "uniform lowp float vignetteOn;",
                "     color.rgb *= 1.0 - 0.6 * vignetteOn\n" +
                "             * smoothstep(vignetteStart, vignetteEnd, distance(textureCoordinate, vignetteCenter));"));
        setUniform("vignetteCenter", center.x, center.y);
        setUniform("vignetteStart", start);
        setUniform("vignetteEnd", end);
        // Off by default: with vignetteOn 0 the factor is 1 and only the table applies; with 1,
        // pixels beyond end are multiplied by 0.4.
        setUniform("vignetteOn", 0.0f);
    }

    /**
     * Takes an InputStream of a .dat table, the table format's name ("dat", the only one), or a
     * Boolean that turns the vignette on or off.
     */
    public void configure(Object... params) {
        for (Object param : params) {
            if (param instanceof InputStream) {
                try {
                    setFromTableInputStream((InputStream) param);
                } catch (IOException e) {
                    // A read failure becomes an unchecked exception; parameters before this one in
                    // the same call have already been handled.
                    throw new IllegalArgumentException("unreadable table", e);
                }
            } else if (param instanceof Boolean) {
                setUniform("vignetteOn", (Boolean) param ? 1.0f : 0.0f);
            } else if (!"dat".equals(param)) {
                throw new IllegalArgumentException("unknown table format " + param);
            }
        }
    }
}
