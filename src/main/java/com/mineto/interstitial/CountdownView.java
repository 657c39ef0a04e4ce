/*
 * Sets only a light grey background; the code that shows the countdown must set its text.
 */
package com.mineto.interstitial;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * The seconds left before the interstitial can be closed, on a light patch.
 */
public class CountdownView extends TextView {
    public CountdownView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }
}
