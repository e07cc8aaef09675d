/*
 * Click handler that finishes the ContainerActivity it was created with, whichever view was
 * clicked.
 */
package com.lannonia.helper;

import android.view.View;

class FinishClickListener implements View.OnClickListener
{
	
	final ContainerActivity activity;
	
	FinishClickListener(ContainerActivity ca) {
		activity = ca;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
}
