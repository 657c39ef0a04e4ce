/*
 * A horizontal scroll view that reports every scroll offset change to one listener and can tell
 * whether the user is currently dragging it.
 */
package com.pribelio.videogo.video.ui.seek;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.lang.reflect.Field;

/**
 * 可监听滚动与拖动状态的横向滚动控件
 */

public class VGSeekScrollView extends HorizontalScrollView {
    private ScrollChangeListener scrollListener;
    public void setScrollChangeListener(ScrollChangeListener listener) {
        this.scrollListener = listener;
    }
    public VGSeekScrollView(Context context) {
        super(context);
    }
    public VGSeekScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public VGSeekScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Reads HorizontalScrollView's internal dragging flag by reflection; if the field cannot be
     * read, it prints the error and returns false.
     */
    public boolean getDragState() {
        boolean isdrag = false;
        try {
            Field mIsBeingDraggedField = HorizontalScrollView.class.getDeclaredField("mIsBeingDragged");
            mIsBeingDraggedField.setAccessible(true);
            isdrag = mIsBeingDraggedField.getBoolean(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isdrag;
    }
    /**
     * The superclass runs first, then the listener receives this view with its new and old scroll
     * offsets.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != scrollListener) {
            scrollListener.onScrolled(this,l, t, oldl, oldt);
        }
    }
    public interface ScrollChangeListener {
        void onScrolled(View v,int l, int t, int oldl, int oldt);
    }
}
