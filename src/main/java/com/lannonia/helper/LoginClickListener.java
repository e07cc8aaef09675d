/*
 * Closes the ContainerActivity. When the launch intent's EXTRA_FROM mode is a finish mode, it
 * first starts a new ContainerActivity with fragid "UserLoginFragment" and passes the same mode
 * on.
 */
package com.lannonia.helper;

import android.content.Intent;
import android.view.View;

class LoginClickListener implements View.OnClickListener
{
	
	final ContainerActivity activity;
	
	LoginClickListener(ContainerActivity ca) {
		activity = ca;
	}

	@Override
	public void onClick(View v) {
		int mode = activity.launchIntent.getIntExtra(LoginFragment.EXTRA_FROM, LoginFragment.MODE_DEFAULT);
		if (LoginFragment.isFinishMode(mode)) {
			Intent intent = new Intent(activity, ContainerActivity.class);
			intent.putExtra(LoginFragment.EXTRA_FROM, mode);
			intent.putExtra("fragid", "UserLoginFragment");
			activity.startActivity(intent);
		}
		activity.finish();
	}
}
