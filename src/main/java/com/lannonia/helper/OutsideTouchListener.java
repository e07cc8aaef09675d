/*
 * Dismisses a ChoicePopupWindow when a touch lifts above pop_layout's top. It returns true, so the
 * content view consumes every touch.
 */
package com.lannonia.helper;

import android.view.MotionEvent;
import android.view.View;

class OutsideTouchListener implements View.OnTouchListener
{
	final ChoicePopupWindow popup;
	
	OutsideTouchListener(ChoicePopupWindow p) {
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
