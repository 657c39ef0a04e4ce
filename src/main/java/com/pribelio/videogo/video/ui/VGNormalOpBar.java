/*
 * Provides the common frame for an editor tool bar. Each constructor calls the subclass's
 * initViews. Close runs closeBar, then onBarClosed, then hideBar, so a subclass can override
 * onBarClosed to release state before the bar hides. Undo calls undoLastCover, and getCoverColor
 * maps any slot index onto a fixed palette.
 */
package com.pribelio.videogo.video.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pribelio.videogo.R;

/**
 * Base of the editor's tool bars that edit along the timeline: the subclass inflates its content
 * in initViews, and initBarButtons wires the close and undo buttons that content holds.
 */
public abstract class VGNormalOpBar extends FrameLayout {

    /** Colours of the timeline covers, one per effect slot, translucent so frames show through. */
    private static final int[] COVER_COLORS = {
            0xB3FF4081, 0xB33F51B5, 0xB34CAF50, 0xB3FFC107, 0xB300BCD4, 0xB39C27B0, 0xB3FF5722
    };

    protected View undoButton;
    protected View closeButton;

    public VGNormalOpBar(Context context) {
        super(context);
        // initViews runs inside the superclass constructor, before the subclass's own field
        // initializers, so it must not depend on them.
        initViews(context);
    }

    public VGNormalOpBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VGNormalOpBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    protected abstract void initViews(Context context);

    protected void initBarButtons() {
        undoButton = findViewById(R.id.op_bar_undo);
        closeButton = findViewById(R.id.op_bar_close);
        // Either button may be absent from the inflated content; missing ones are simply not
        // wired.
        if (undoButton != null) {
            // Undo starts hidden, and nothing in this class shows it.
            undoButton.setVisibility(GONE);
            undoButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    undoLastCover();
                }
            });
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeBar();
                }
            });
        }
    }

    public void closeBar() {
        onBarClosed();
    }

    /** Called by the close button; a subclass hides itself and gives back what it holds. */
    protected void onBarClosed() {
        hideBar();
    }

    public void hideBar() {
        setVisibility(GONE);
    }

    public void showBar() {
        setVisibility(VISIBLE);
    }

    /**
     * Does nothing in this class; what the undo button does depends on an override.
     */
    public void undoLastCover() {
    }

    public int getCoverColor(int index) {
        // The double modulo also wraps negative indices. With 7 colours, index 9 gives 2 and index
        // -1 gives 6.
        return COVER_COLORS[((index % COVER_COLORS.length) + COVER_COLORS.length) % COVER_COLORS.length];
    }
}
