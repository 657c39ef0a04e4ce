/*
 * Implements each gesture callback as a no-op. The boolean callbacks return false, which reports
 * the event as not consumed, and the void callbacks do nothing, so a subclass can override only
 * the callbacks it needs.
 */
package com.videogo.slideshow.list;

import android.view.MotionEvent;

class EmptyGestureListener implements SingleTapGestureListener {
    @Override
    public void onSingleTap(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e0, MotionEvent e1, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e0, MotionEvent e1, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }
}
