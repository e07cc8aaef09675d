/*
 * Turns a tap on the carousel into opening the detail page for the ad at the left edge of the
 * viewport, which currentPageAt(0) works out.
 */
package com.lannonia.helper;

import android.util.Log;

class AdClickListener implements TapListener {
    final AdScrollFragment owner;

    AdClickListener(AdScrollFragment adScrollFragment) {
        this.owner = adScrollFragment;
    }

    @Override
    public void onTap() {
        // With no page views built yet there is no ad to open, so the tap is ignored.
        if (owner.pageContainer.getChildCount() > 0) {
            int index = owner.currentPageAt(0);
            Log.v(AdScrollFragment.TAG, "on click " + index);
            owner.openDetail(index);
        }
    }
}
