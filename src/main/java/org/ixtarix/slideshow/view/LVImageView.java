/*
 * Extends AppCompatImageView so that any Exception or Throwable raised while drawing is caught and
 * passed to handleDrawError instead of propagating out of onDraw. It also stores a name and
 * location through setters.
 */
package org.ixtarix.slideshow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class LVImageView extends AppCompatImageView {

    private String name;
    private String location;

    public LVImageView(Context context) {
        super(context);
    }

    public LVImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LVImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void handleDrawError() {
        getContext();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing caught here is rethrown, so a failing frame ends without drawing rather than
        // escaping the view's draw pass.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            handleDrawError();
        } catch (Throwable e) {
            handleDrawError();
        }
    }
}
