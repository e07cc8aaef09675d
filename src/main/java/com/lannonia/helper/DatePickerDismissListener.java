/*
 * Cancel-button handler that closes the date popup without reading the picked date.
 */
package com.lannonia.helper;

import android.view.View;

class DatePickerDismissListener implements View.OnClickListener
{
	final DatePickerPopupWindow popup;
	
	DatePickerDismissListener(DatePickerPopupWindow p) {
		popup = p;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
	}
}
