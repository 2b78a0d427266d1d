package com.pelviren.kshow.mobile.view.photoview.gestures;

import android.view.MotionEvent;

/**
 * Takes MotionEvents, reports whether a scale is in progress, and registers the listener that
 * receives the results.
 */
public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

}
