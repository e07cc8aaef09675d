/*
 * Touch state from the scroll view: pressing pauses auto-scrolling, and releasing resumes it and
 * marks a manual swipe in progress.
 */
package com.lannonia.helper;

class AdTouchListener implements ResultCallback {
    final AdScrollFragment owner;

    AdTouchListener(AdScrollFragment adScrollFragment) {
        this.owner = adScrollFragment;
    }

    @Override
    public void onResult(boolean touching) {
        if (touching) {
            owner.setPaused(true);
        } else {
            owner.setPaused(false);
            // Set on release so the timer task starts watching for the swipe to stop and then
            // posts the snap message.
            owner.userScrolling = true;
        }
    }
}
