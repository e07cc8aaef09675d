/*
 * A ListView that picks a selector drawable from the touched row's position on each touch down, so
 * the press highlight follows the list's rounded corners. A single row gets all corners rounded,
 * the first row the top corners, the last row the bottom corners, and middle rows a plain shape.
 * Touches outside any row leave the selector unchanged.
 */
package com.lannonia.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

public class CornerListView extends ListView {

	public CornerListView(Context context) {
		super(context);
	}

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CornerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			// With 5 rows, row 0 gets the top shape, row 4 the bottom shape and rows 1 to 3 the
			// plain shape; with 1 row, row 0 is also last and gets the fully round shape.
			if (position == 0 && position != AdapterView.INVALID_POSITION) {
				if (position == getAdapter().getCount() - 1) {
					this.setSelector(R.drawable.app_list_corner_round);
				} else {
					this.setSelector(R.drawable.app_list_corner_round_top);
				}
			} else if (position != AdapterView.INVALID_POSITION) {
				if (position == getAdapter().getCount() - 1) {
					this.setSelector(R.drawable.app_list_corner_round_bottom);
				} else {
					this.setSelector(R.drawable.app_list_corner_shape);
				}
			}
			break;
		}
		// The selector is swapped before the superclass decides; this view never intercepts a
		// touch on its own.
		return super.onInterceptTouchEvent(ev);
	}
}
