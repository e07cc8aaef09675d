/*
 * Button handler for CommDialogFragment's single-button form; it sends the same -1 result as the
 * two-button confirm.
 */
package com.lannonia.helper;

import android.content.DialogInterface;

class ConfirmOnlyClickListener implements DialogInterface.OnClickListener
{
	final CommDialogFragment fragment;
	
	ConfirmOnlyClickListener(CommDialogFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.notifyResult(-1);
	}
}
