/*
 * Linear maps of a preset amount: around 1 with slope 1/200, around 1 with slope 1/100, and around
 * 0 with slope 1/100.
 */
package org.ixtarix.lib.filter.gpu.params;

/**
 * Turns the film presets' whole amounts, -100 to 100 with 0 for no change, into filter values.
 * Each result is scaled for the filter the presets hand it to: toBrightness for ContrastFilter,
 * toContrast for SaturationFilter, toSaturation for BrightnessFilter and HighlightShadowFilter.
 */
public class FilmMath {

    /** Contrast factor, 0.5 to 1.5. */
    public static float toBrightness(float amount) {
        // For example, an amount of 50 gives 1.25 here, 1.5 from toContrast and 0.5 from
        // toSaturation; amounts outside -100..100 are not clamped.
        return 1.0f + amount / 200.0f;
    }

    /** Saturation factor, 0 (grey) to 2. */
    public static float toContrast(float amount) {
        return 1.0f + amount / 100.0f;
    }

    /** Offset, -1 to 1. */
    public static float toSaturation(float amount) {
        return amount / 100.0f;
    }
}
