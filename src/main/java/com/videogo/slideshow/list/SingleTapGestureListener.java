/*
 * Adds one callback, onSingleTap, taking the tap's MotionEvent, to the standard gesture listener.
 */
package com.videogo.slideshow.list;

import android.view.GestureDetector;
import android.view.MotionEvent;

interface SingleTapGestureListener extends GestureDetector.OnGestureListener {
    void onSingleTap(MotionEvent e);
}
