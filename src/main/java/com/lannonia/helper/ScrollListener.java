/*
 * Scroll-change callback; AdScrollListener takes left as the scroll x and direction's sign as the
 * way the view is moving.
 */
package com.lannonia.helper;

public interface ScrollListener {
    public void onScroll(int left, int direction);
}
