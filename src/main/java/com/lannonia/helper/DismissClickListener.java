/*
 * Cancel-button handler that closes a ChoicePopupWindow without calling the caller's listener.
 */
package com.lannonia.helper;

import android.view.View;

class DismissClickListener implements View.OnClickListener
{
	final ChoicePopupWindow popup;
	
	DismissClickListener(ChoicePopupWindow p) {
		popup = p;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
	}
}
