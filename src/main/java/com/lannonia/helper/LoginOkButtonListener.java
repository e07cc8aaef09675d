/*
 * Runs LoginFragment.doLogin on tap, which checks the inputs and starts the account login.
 */
package com.lannonia.helper;

import android.view.View;

class LoginOkButtonListener implements View.OnClickListener {

	final LoginFragment fragment;
	
	LoginOkButtonListener(LoginFragment fragment) {
		this.fragment = fragment;
	} 
	
	@Override
	public void onClick(View v) {
		fragment.doLogin();
	}
}
