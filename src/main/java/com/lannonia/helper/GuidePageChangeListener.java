package com.lannonia.helper;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Moves the focused dot to the selected page and shows the start button on the last page only.
 */
class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    final PageView activity;

    GuidePageChangeListener(PageView activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // One dot per page is assumed. A position past the last dot leaves every dot unfocused.
        for (int i = 0; i < activity.indicators.length; i++) {
            activity.indicators[i].setImageResource(i == position ? R.drawable.point_focused : R.drawable.point_unfocused);
        }
        // INVISIBLE keeps the button's space, so the layout does not shift between pages.
        activity.startButton.setVisibility(position == activity.indicators.length - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
