/*
 * Opens the registration screen in ContainerActivity, selected by the "fragid" extra, and forwards
 * fromMode; in finish modes the login activity is closed so registration replaces it.
 */
package com.lannonia.helper;

import android.content.Intent;
import android.view.View;

class RegisterNowListener implements View.OnClickListener {

	final LoginFragment fragment;
	
	RegisterNowListener(LoginFragment fragment) {
		this.fragment = fragment;
	} 
	
	@Override
	public void onClick(View v) {
		Intent it = new Intent(fragment.getActivity(), ContainerActivity.class);
		it.putExtra("fragid", "UserRegFragment");
		it.putExtra(LoginFragment.EXTRA_FROM, fragment.fromMode);
		fragment.startActivity(it);
		if (LoginFragment.isFinishMode(fragment.fromMode)) {
	    	fragment.getActivity().finish();
	    }
	}
}
