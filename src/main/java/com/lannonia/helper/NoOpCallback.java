/*
 * Ignores the request result; UserSession.updateUserInfo attaches it.
 */
package com.lannonia.helper;

class NoOpCallback implements RequestCallback {
	final UserSession session;
	NoOpCallback(UserSession session) {
		this.session = session;
	}

	@Override
	public void onResponse(int code, String detail) {
	}

}
