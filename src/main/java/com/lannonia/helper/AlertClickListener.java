/*
 * Positive-button handler for AlertDialogFragment; its click adds nothing to the dialog's own
 * dismissal.
 */
package com.lannonia.helper;

import android.content.DialogInterface;

class AlertClickListener implements DialogInterface.OnClickListener
{
	
	final AlertDialogFragment fragment;
	
	AlertClickListener(AlertDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
