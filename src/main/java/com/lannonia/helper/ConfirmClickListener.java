/*
 * Positive-button handler of CommDialogFragment's two-button form; it sends -1 to the target
 * through notifyResult.
 */
package com.lannonia.helper;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener
{
	
	final CommDialogFragment fragment;
	
	ConfirmClickListener(CommDialogFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.notifyResult(-1);
	}
}
