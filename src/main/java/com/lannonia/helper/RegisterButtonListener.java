/*
 * Validates the registration form in order (username, role name, password, confirmation) and shows
 * one alert for the first failing field; only when all pass does it call doRegister.
 */
package com.lannonia.helper;

import android.view.View;

class RegisterButtonListener implements View.OnClickListener {

	final RegisterFragment fragment;
	
	RegisterButtonListener(RegisterFragment fragment) {
		this.fragment = fragment;
	} 
	
	@Override
	public void onClick(View v) {
		String userText = fragment.usernameInput.getText().toString();
		// Lengths are inclusive ranges: username 5 to 19, role name 4 to 40, password 8 to 15;
		// e.g. a 4-character username fails and a 5-character one passes.
		if (userText == null || userText.length() < 5  || 19 < userText.length()) {
			fragment.showAlert(fragment.getActivity().getString(R.string.regist_err_username));
			return;
		}
		
		String rolenameText = fragment.rolenameInput.getText().toString();
		if (rolenameText == null || rolenameText.length() < 4  || 40 < rolenameText.length()) {
			fragment.showAlert(fragment.getActivity().getString(R.string.regist_err_rolename));
			return;
		}
		
		String pwdText = fragment.pwdInput.getText().toString();
		if (pwdText == null || pwdText.length() < 8  || 15 < pwdText.length()) {
			fragment.showAlert(fragment.getActivity().getString(R.string.regist_err_password));
			return;
		}
		String confirmText = fragment.pwdConfirmInput.getText().toString();
		
		// Exact, case-sensitive comparison with the confirmation field.
		if (!pwdText.equals(confirmText)) {
			fragment.showAlert(fragment.getActivity().getString(R.string.regist_err_pwd_diff));
			return;
		}
		
		fragment.doRegister(userText, rolenameText, pwdText);
	}
}
