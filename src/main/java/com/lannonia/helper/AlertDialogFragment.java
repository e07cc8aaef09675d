/*
 * Shows a one-button alert titled with the text given to newInstance, which travels in the
 * fragment arguments so it survives re-creation.
 */
package com.lannonia.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

public class AlertDialogFragment extends android.support.v4.app.DialogFragment
{
	
	public static AlertDialogFragment newInstance(String info) {
		Bundle args = new Bundle();
		args.putString("AlertDialogFragment.Info", info);
		AlertDialogFragment dialog = new AlertDialogFragment();
		dialog.setArguments(args);
		return dialog;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Relies on newInstance having set the arguments under this key.
		String msg = getArguments().getString("AlertDialogFragment.Info");
		return new AlertDialog.Builder(getActivity())
						.setTitle(msg)
						.setPositiveButton(R.string.dialog_confirm, 
																new AlertClickListener(this))
						.create();
	}

}
