/*
 * Builds a centered text button whose background is a state list: grey while pressed and dark grey
 * otherwise.
 */
package com.mineto.interstitial;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The interstitial's close button: a white "X" on dark grey, lighter while pressed.
 */
public class CloseButton extends TextView {
    public CloseButton(Context context) {
        super(context);
        setText("X");
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.GRAY));
        // The empty state set matches every state, and StateListDrawable uses the first entry that
        // matches, so this entry must come after the pressed one or the pressed color would never
        // show.
        background.addState(new int[0], new ColorDrawable(Color.DKGRAY));
        setBackground(background);
    }
}
