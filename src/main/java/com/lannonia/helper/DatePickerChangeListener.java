/*
 * Date-change hook handed to DatePicker.init; it ignores every change, since getDate reads the
 * picker directly.
 */
package com.lannonia.helper;

import android.widget.DatePicker;

class DatePickerChangeListener implements DatePicker.OnDateChangedListener
{
	final DatePickerPopupWindow popup;
	
	DatePickerChangeListener(DatePickerPopupWindow p) {
		popup = p;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
	}
}
