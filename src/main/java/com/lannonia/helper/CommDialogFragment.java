package com.lannonia.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

/**
 * Confirmation dialog. Its title is a string resource id, and an optional cancel button can be
 * shown.
 */
public class CommDialogFragment extends android.support.v4.app.DialogFragment
{
	
	/**
	 * Delivers the result code to the target fragment's result method using the request code. It does nothing
	 * without a target.
	 */
	void notifyResult(int resultCode) {
		if (getTargetFragment() != null)
			getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, null);
	}
	
	public static CommDialogFragment newInstance(int titleResId, boolean showCancel) {
		Bundle args = new Bundle();
		// titleResId must be a string resource id, because it goes to setTitle(int).
		args.putInt("CommDialog.Info", titleResId);
		args.putBoolean("CommDialog.ShowCancel", showCancel);
		CommDialogFragment dialog = new CommDialogFragment();
		dialog.setArguments(args);
		return dialog;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int titleResId = getArguments().getInt("CommDialog.Info");
		boolean showCancel = getArguments().getBoolean("CommDialog.ShowCancel");
		if (showCancel) {
			return new AlertDialog.Builder(getActivity())
				.setTitle(titleResId)
				.setPositiveButton(R.string.dialog_confirm, new ConfirmClickListener(this))
				.setNegativeButton(R.string.dialog_concel, new CancelClickListener(this))
				.create();
		}
		else {
			return new AlertDialog.Builder(getActivity())
				.setTitle(titleResId)
				.setPositiveButton(R.string.dialog_confirm, new ConfirmOnlyClickListener(this))
				.create();
		}
	}

}
