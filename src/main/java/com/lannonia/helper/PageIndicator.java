/*
 * A row of dot images, one per page, with the dot at the stored page index focused. setPageSize
 * rebuilds the dots only when the count changes and then reapplies the index.
 */
package com.lannonia.helper;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One dot per ad page along the bottom edge; the dot of the current page is highlighted.
 */
public class PageIndicator extends LinearLayout {
    /**
     * Kept so that a rebuild can restore the selected dot.
     */
    private int pageIndex;

    public PageIndicator(Context context) {
        super(context);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public void setPageSize(int size) {
        // If the count is unchanged, the existing dots and their focus stay as they are.
        if (size == getChildCount()) {
            return;
        }
        removeAllViews();
        for (int i = 0; i < size; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(4, 4, 4, 4);
            addView(dot);
        }
        // The index stays if it is still in range. For example, index 3 with a new size of 2
        // resets to 0.
        setPageIndex(pageIndex < size ? pageIndex : 0);
    }

    public void setPageIndex(int index) {
        pageIndex = index;
        // Every dot is set each time, so the previously focused one returns to unfocused.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == index ? R.drawable.point_focused : R.drawable.point_unfocused);
        }
    }
}
