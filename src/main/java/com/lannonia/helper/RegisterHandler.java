/*
 * Applies register results: message 0 shows obj in an alert, and message 1 leaves the screen,
 * opening MainActivity first when fromMode is a finish mode, the same exit LoginHandler uses.
 */
package com.lannonia.helper;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class RegisterHandler extends Handler {

	final RegisterFragment fragment;
	
	RegisterHandler(RegisterFragment fragment) {
		this.fragment = fragment;
	} 
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 0:
			fragment.showAlert(msg.obj.toString());
			break;
			
		case 1:
			UserSession.getInstance().setSecondaryCallback(null);
			
			MainTabFragment.pendingTab = 0;
			if (LoginFragment.isFinishMode(fragment.fromMode)) {
				Intent it = new Intent(fragment.getActivity(), MainActivity.class);
    	    	fragment.startActivity(it);
    	    }
    	    fragment.getActivity().finish();
			break;
		}
	}
}
