/*
 * Reports the guest login result to LoginFragment's handler: status 1 becomes message 1, anything
 * else becomes 0, with a fallback failure text when none is given.
 */
package com.lannonia.helper;

import android.os.Message;

class GuestLoginCallback implements PrimaryCallback {
	final LoginFragment fragment;
	
	GuestLoginCallback(LoginFragment fragment) {
		this.fragment = fragment;
	} 
	
	@Override
	public void onStatus(int status, String msg) {
		if (msg == null)
			msg = fragment.getActivity().getString(R.string.login_fail);
		// Clears itself so the session holds no callback after one result.
		UserSession.getInstance().setPrimaryCallback(null);
		
		Message message = Message.obtain();
		message.what = 1 != status ? 0 : 1;
		message.obj = msg;
		fragment.handler.sendMessage(message);
	}
}
