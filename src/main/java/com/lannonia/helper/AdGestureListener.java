/*
 * Gesture callbacks for the ad scroll view that act only on a single tap, passing it to the view's
 * clickEventListener. Every other gesture is ignored, and every callback reports the event as not
 * consumed.
 */
package com.lannonia.helper;

import android.view.GestureDetector;
import android.view.MotionEvent;

class AdGestureListener implements GestureDetector.OnGestureListener {
    final AdScrollView view;

    AdGestureListener(AdScrollView adScrollView) {
        this.view = adScrollView;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX,
            float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // Returning false after notifying leaves the event unconsumed, so the view's own touch
        // handling still sees it.
        view.clickEventListener.onTap();
        return false;
    }
}
