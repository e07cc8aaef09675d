/*
 * Cancel-button handler for CommDialogFragment; it reports no result, so the target hears only of
 * confirms.
 */
package com.lannonia.helper;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{
	
	final CommDialogFragment fragment;
	
	CancelClickListener(CommDialogFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
