/*
 * Builds a GestureDetector that reports to the given listener, and adds a double-tap listener
 * whose only job is to pass confirmed single taps to onSingleTap. Every MotionEvent must be fed to
 * onTouchEvent for whole gestures to be seen.
 */
package com.videogo.slideshow.list;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A GestureDetector that also reports onSingleTap: a tap confirmed as no double tap.
 */
class TapGestureDetector {

    private final GestureDetector detector;

    TapGestureDetector(Context context, final SingleTapGestureListener listener) {
        detector = new GestureDetector(context, listener);
        detector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                listener.onSingleTap(e);
                // Returning false reports the tap as not consumed.
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double taps are not handled, but having a double-tap listener makes single taps
                // wait for the double-tap timeout before they are confirmed.
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
    }

    boolean onTouchEvent(MotionEvent e) {
        return detector.onTouchEvent(e);
    }
}
