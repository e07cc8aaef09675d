/*
 * Handles manual scrolling of the carousel. It recentres the three page views once the position
 * passes 30% or 170% of a page width, then points the indicator at the ad at the left edge.
 */
package com.lannonia.helper;

class AdScrollListener implements ScrollListener {
    final AdScrollFragment owner;

    AdScrollListener(AdScrollFragment adScrollFragment) {
        this.owner = adScrollFragment;
    }

    @Override
    public void onScroll(int left, int direction) {
        // With pageWidth 1080, a shift happens at x ≤ 324 when moving left or x ≥ 1836 when moving
        // right.
        owner.handleScroll(left, direction, 0.3f, 1.7f);
        owner.indicator.setPageIndex(owner.currentPageAt(0));
    }
}
