/*
 * Single-tap callback; AdGestureListener calls it on tap-up, and AdClickListener opens the ad that
 * was tapped.
 */
package com.lannonia.helper;

public interface TapListener {
    public void onTap();
}
