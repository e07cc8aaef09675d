/*
 * Timer-thread tick that drives the ad carousel. While the fragment is not paused, it counts idle
 * ticks and posts message 2 every idleThreshold ticks so the handler advances one page. After a
 * manual swipe it instead watches the scroll position, and once that position stops changing it
 * posts message 3 so the handler can snap to a page border.
 */
package com.lannonia.helper;

import android.os.Message;

import java.util.TimerTask;

class AdAutoScrollTask extends TimerTask {
    final AdScrollFragment owner;

    AdAutoScrollTask(AdScrollFragment adScrollFragment) {
        this.owner = adScrollFragment;
    }

    @Override
    public void run() {
        // A paused fragment neither counts ticks nor checks the scroll position.
        if (!owner.paused) {
            // for manual scrolling... wait for auto scrolling to finish.
            if (owner.userScrolling) {
                // Two equal readings on consecutive ticks (180 ms apart with the default period)
                // mean the swipe has come to rest.
                if (owner.lastScrollX == owner.scrollView.getScrollX()) {
                    // The scroll reaches its end.
                    owner.lastScrollX = 0;
                    owner.userScrolling = false;
                    owner.idleTicks = 0;
                    // Work is handed to the fragment's handler because this method runs on the
                    // Timer's thread, not the UI thread.
                    Message msg = new Message();
                    msg.what = 3;
                    owner.handler.sendMessage(msg);
                }
                owner.lastScrollX = owner.scrollView.getScrollX();
            } else {
                // The counter is reset here and incremented below, so advances come 20 ticks
                // apart, about 3.6 s with the defaults.
                if (owner.idleTicks == owner.idleThreshold) {
                    owner.idleTicks = 0;
                    // send a scroll message to active the scrolling.
                    Message msg = new Message();
                    msg.what = 2;
                    owner.handler.sendMessage(msg);
                }
            }
            owner.idleTicks++;
        }
    }
}
