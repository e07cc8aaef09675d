/*
 * Switches the login form to phone-or-email mode: sets loginType 1, which doLogin passes to the
 * session, swaps the input hint and marks this tab red.
 */
package com.lannonia.helper;

import android.graphics.Color;
import android.view.View;

class EmailLoginTabListener implements View.OnClickListener {

	final LoginFragment fragment;
	
	EmailLoginTabListener(LoginFragment fragment) {
		this.fragment = fragment;
	} 
	
	@Override
	public void onClick(View v) {
		fragment.loginType = 1;
		fragment.idInput.setHint(R.string.login_type_phoneOrEmail);
		fragment.accountLoginTab.setTextColor(Color.BLACK);
		fragment.emailLoginTab.setTextColor(Color.RED);
	}
}
