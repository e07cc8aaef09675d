/*
 * Starts a guest login through LoginFragment.doGuestLogin when its button is tapped.
 */
package com.lannonia.helper;

import android.view.View;

class GuestLoginButtonListener implements View.OnClickListener {

	final LoginFragment fragment;
	
	GuestLoginButtonListener(LoginFragment fragment) {
		this.fragment = fragment;
	} 
	
	@Override
	public void onClick(View v) {
		fragment.doGuestLogin();
	}
}
