/*
 * Maps an index to a colour: greys stepped from white, then evenly spaced hues at fixed saturation
 * and brightness.
 */
package org.ixtarix.gallery;

import android.graphics.Color;

/**
 * The colours of the colour gallery: white, greys and black, then the hues around the wheel.
 */
public class ColorPalette {
    private static final int GREYS = 6;
    private static final int HUES = 30;

    public static int colorCount = GREYS + HUES;

    public static int getColor(int index) {
        if (index < GREYS) {
            // Index 0 gives 255, index 2 gives 153, index 5 gives 0.
            int v = 255 - index * 255 / (GREYS - 1);
            return Color.rgb(v, v, v);
        }
        // Hues step 12 degrees: index 6 gives 0 and index 7 gives 12.
        return Color.HSVToColor(new float[]{(index - GREYS) * 360f / HUES, 0.85f, 0.95f});
    }
}
