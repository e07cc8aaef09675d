package com.lannonia.helper;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the thread that created it in onCreateView. Message 2 auto-scrolls one page, 3 snaps to
 * a page border after a user scroll, and 4 rebuilds pages when the ad state changes.
 */
class AdScrollHandler extends Handler {
    final AdScrollFragment owner;

    AdScrollHandler(AdScrollFragment adScrollFragment) {
        this.owner = adScrollFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        int toScroll;
        super.handleMessage(msg);
        switch (msg.what) {
        case 2:
        {
            // Auto scroll needs at least two page views.
            if (owner.paused || owner.pageContainer.getChildCount() < 2) {
                return;
            }
            int left = owner.scrollView.getScrollX();
            int direction = 1;
            // Thresholds 0.0 and 2.0 shift the window only once the third view is reached, so the
            // smooth scroll below always has a page to its right.
            owner.handleScroll(left, direction, 0.0f, 2.0f);
            toScroll = owner.pageWidth;
            owner.scrollView.smoothScrollBy(toScroll, 0);
            // make sure to update current page after the scrolling.
            owner.indicator.setPageIndex(owner.currentPageAt(toScroll));
            break;
        }
        case 3: {
            int left = owner.scrollView.getScrollX();
            // after manual swipe we don't know where the scrolling stopped.
            // If it stopped within a page, do the following logic:
            // 1. calculate the % of a page.
            // 2. if it's >50%, scroll on to the next page border;
            // 3. otherwise scroll back to the previous page border.
            toScroll = left % owner.pageWidth;
            if (toScroll != 0) {
                // With pageWidth 1080, left 1700 leaves 620 and scrolls on 460; left 1500 leaves
                // 420 and scrolls back 420.
                if (toScroll > owner.pageWidth / 2) {
                    toScroll = owner.pageWidth - toScroll;
                } else {
                    toScroll = -toScroll;
                }
                // then scroll
                owner.scrollView.smoothScrollBy(toScroll, 0);
            }
            owner.indicator.setPageIndex(owner.currentPageAt(toScroll));
            break;
        }
        case 4: {
            int mode = msg.arg1;
            // obj must be a Boolean, which AdStateNotifier always sends; arg1 carries the id from
            // onImageLoaded.
            boolean switchImage = (Boolean) msg.obj;
            owner.refreshPages();
            owner.bindScrollListeners();
            if (mode == AdScrollFragment.MODE_ACTIVE) {
                owner.startTimer();
            }

            if (switchImage) {
                owner.updatePageImages();
            }
            break;
        }
        default:
            break;
        }
    }
}
