/*
 * Applies login results on the UI side: message 0 shows obj as error text, and message 1 hides the
 * error and leaves the screen.
 */
package com.lannonia.helper;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class LoginHandler extends Handler {

	final LoginFragment fragment;
	
	LoginHandler(LoginFragment fragment) {
		this.fragment = fragment;
	} 
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 0:
			// The null check covers messages that arrive before onCreateView has run.
			if (fragment.loginErrorText != null) {
				fragment.loginErrorText.setText(msg.obj.toString());
				fragment.loginErrorText.setVisibility(View.VISIBLE);
			}
			break;
			
		case 1:
			if (fragment.loginErrorText != null && fragment.loginErrorText.getVisibility() == View.VISIBLE) {
				fragment.loginErrorText.setVisibility(View.INVISIBLE);
			}
			MainTabFragment.pendingTab = 0;
			// Only finish modes start MainActivity first; in every mode the current activity is
			// then finished.
			if (LoginFragment.isFinishMode(fragment.fromMode)) {
				Intent it = new Intent(fragment.getActivity(), MainActivity.class);
    	    	fragment.startActivity(it);
    	    }
    	    fragment.getActivity().finish();
			break;
		}
	}
}
