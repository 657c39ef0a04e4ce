/*
 * Lays out a vertical row whose R.id.expandable_content child is shown or hidden. show and hide
 * also track whether the user closed the row, and hide tells the listener when an open row closes.
 * showNow and hideNow only toggle the visibility and the opened flag. The public position field is
 * written from outside and read by subclasses in their callbacks.
 */
package com.videogo.musiclibrary.ui.expandablelist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.videogo.musiclibrary.R;

/**
 * A row whose child R.id.expandable_content opens below its header. The tag is the class name,
 * which VMExpandableLayoutListView looks it up by.
 */
public class VMExpandableLayoutItem extends LinearLayout {

    public interface OnExpandableLayoutItemListener {
        void onItemClose(VMExpandableLayoutItem item);
    }

    public int position;
    private boolean opened;
    private boolean closeByUser;
    private OnExpandableLayoutItemListener listener;

    public VMExpandableLayoutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setTag(VMExpandableLayoutItem.class.getName());
    }

    public void setOnExpandableLayoutItemListener(OnExpandableLayoutItemListener listener) {
        this.listener = listener;
    }

    /** Opens on a click. */
    public void show() {
        // closeByUser is cleared on opening, so a row opened by click no longer counts as closed
        // by the user.
        showNow();
        closeByUser = false;
    }

    /** Closes on a click; the listener hears of it when the row was open. */
    public void hide() {
        // Read before hideNow resets it, so only a change from open to closed notifies the
        // listener.
        boolean wasOpened = opened;
        hideNow();
        closeByUser = true;
        if (wasOpened && listener != null) {
            listener.onItemClose(this);
        }
    }

    /**
     * Changes visibility without touching closeByUser or the listener.
     */
    public void showNow() {
        findViewById(R.id.expandable_content).setVisibility(VISIBLE);
        opened = true;
    }

    public void hideNow() {
        findViewById(R.id.expandable_content).setVisibility(GONE);
        opened = false;
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean getCloseByUser() {
        return closeByUser;
    }
}
