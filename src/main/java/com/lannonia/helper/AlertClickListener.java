package com.lannonia.helper;

import android.content.DialogInterface;

/**
 * Confirm button handler. It does nothing, so the click only closes the dialog.
 */
class AlertClickListener implements DialogInterface.OnClickListener
{
	
	final AlertDialogFragment dialog;
	
	AlertClickListener(AlertDialogFragment d) {
		dialog = d;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
