/*
 * Forwards setTone's five arguments unchanged and in the same order to setBand1, so the tone is
 * carried only by the parent's first band.
 */
package org.ixtarix.lib.filter.gpu.scene;

import org.ixtarix.lib.filter.gpu.adjust.HslAdjustFilter;

/**
 * Tunes the colours of a scene in one hue band.
 */
public class ColorTuningFilter extends HslAdjustFilter {

    /**
     * Turns the hue (a fraction of a full turn) and multiplies saturation and lightness of the
     * pixels whose hue lies in low..high.
     */
    public void setTone(float hue, float saturation, float lightness, float low, float high) {
        setBand1(hue, saturation, lightness, low, high);
    }
}
