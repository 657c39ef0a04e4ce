/*
 * Adds colour and texture setters, each passing its value to the drawer and redrawing.
 */
package org.ixtarix.instatextview.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * The text view the colour list paints: a plain colour or a texture.
 */
public class VT_TextFixedView3 extends VT_TextFixedView {

    public VT_TextFixedView3(Context context) {
        super(context);
    }

    public VT_TextFixedView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextColor(int color) {
        textDrawer.setTextColor(color);
        invalidate();
    }

    public void setShaderBitmap(Bitmap bitmap) {
        // Only the drawer current at the time of the call gets the bitmap; a later setTextDrawer
        // leaves it behind.
        textDrawer.setShaderBitmap(bitmap);
        invalidate();
    }
}
