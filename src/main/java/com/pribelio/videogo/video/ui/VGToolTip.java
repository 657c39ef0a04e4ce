/*
 * Shows the vg_tips_tool layout inside a FrameLayout and removes itself from its parent on the
 * first touch event it receives. Every constructor inflates the layout into this view, and the
 * touch handler assumes the tip is attached to a ViewGroup.
 */
package com.pribelio.videogo.video.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pribelio.videogo.R;

public class VGToolTip extends FrameLayout {

    public VGToolTip(Context context) {
        super(context);
        inflateLayout(context);
    }

    public VGToolTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public VGToolTip(Context context, AttributeSet attrs,
                     int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
    }

    private void inflateLayout(Context contxt) {
        final LayoutInflater inflater = LayoutInflater.from(contxt);
        inflater.inflate(R.layout.vg_tips_tool, this, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final ViewGroup parent = (ViewGroup) getParent();
        // Removing before delegating means any touch that reaches this view dismisses the tip,
        // whatever the event's action.
        parent.removeView(this);
        return super.onTouchEvent(event);
    }
}
