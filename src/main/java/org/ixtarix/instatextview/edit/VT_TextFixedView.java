/*
 * Draws the text held by a DecoratedText, centred in the view. Each setter changes the drawer and
 * calls invalidate, so onDraw runs again.
 */
package org.ixtarix.instatextview.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import org.ixtarix.lib.text.DecoratedText;

/**
 * Shows the text being edited, centred, as its text drawer lays it out.
 */
public class VT_TextFixedView extends View {
    /**
     * Protected so that subclasses can set further drawer properties directly.
     */
    protected DecoratedText textDrawer;

    public VT_TextFixedView(Context context) {
        this(context, null);
    }

    public VT_TextFixedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textDrawer = new DecoratedText(context);
    }

    public DecoratedText getTextDrawer() {
        return textDrawer;
    }

    public void setTextDrawer(DecoratedText textDrawer) {
        this.textDrawer = textDrawer;
        // Everything set on the previous drawer stays with it; the view draws only the new one.
        invalidate();
    }

    public void setText(String text) {
        textDrawer.setText(text);
        invalidate();
    }

    public void setTextTypeface(Typeface typeface) {
        textDrawer.setTypeface(typeface);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect bounds = textDrawer.getTextBounds();
        // Offsets are half the spare room: a 600-wide view with a 200-wide text gives 200.
        textDrawer.drawText(canvas, (getWidth() - bounds.width()) / 2, (getHeight() - bounds.height()) / 2);
    }
}
