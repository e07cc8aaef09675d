/*
 * Switches the login form to account-ID mode: sets loginType 0, which doLogin passes to the
 * session, swaps the input hint and marks this tab red.
 */
package com.lannonia.helper;

import android.graphics.Color;
import android.view.View;

class AccountLoginTabListener implements View.OnClickListener {

	final LoginFragment fragment;
	
	AccountLoginTabListener(LoginFragment fragment) {
		this.fragment = fragment;
	} 
	
	@Override
	public void onClick(View v) {
		fragment.loginType = 0;
		fragment.idInput.setHint(R.string.login_type_id);
		fragment.accountLoginTab.setTextColor(Color.RED);
		fragment.emailLoginTab.setTextColor(Color.BLACK);
	}
}
