/*
 * Receives the register result once: it unregisters itself, maps status 1 to message 1 and
 * anything else to 0, and supplies a default error text when txt is null.
 */
package com.lannonia.helper;

import android.os.Message;

class RegisterCallback implements SecondaryCallback {
	final RegisterFragment fragment;
	
	RegisterCallback(RegisterFragment fragment) {
		this.fragment = fragment;
	} 

	@Override
	public void onStatus(int status, String txt) {
		UserSession.getInstance().setSecondaryCallback(null);
		
		Message msg = Message.obtain();
		msg.what = 1 != status ? 0 : 1;
		msg.obj = txt == null ? fragment.getActivity().getString(R.string.regist_err) : txt;
		fragment.handler.sendMessage(msg);	
	}
}
