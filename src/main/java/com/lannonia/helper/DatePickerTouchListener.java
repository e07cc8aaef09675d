/*
 * Dismisses the date popup when a touch lifts above the top of pop_layout, taking the touch's y
 * within the content view. It returns true, so every touch event is consumed.
 */
package com.lannonia.helper;

import android.view.MotionEvent;
import android.view.View;

class DatePickerTouchListener implements View.OnTouchListener
{
	final DatePickerPopupWindow popup;
	
	DatePickerTouchListener(DatePickerPopupWindow p) {
		popup = p;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int top = popup.contentView
				.findViewById(R.id.pop_layout).getTop();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (y < top) {
				popup.dismiss();
			}
		}
		return true;
	}
}
