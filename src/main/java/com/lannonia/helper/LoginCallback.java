/*
 * Detaches itself from its LoginRequest, then hands the registration result to
 * UserSession.onSessionResult.
 */
package com.lannonia.helper;

class LoginCallback implements RequestCallback {
	final UserSession session;
	private final LoginRequest task;

	LoginCallback(UserSession session, LoginRequest task) {
		this.session = session;
		this.task = task;
	}

	@Override
	public void onResponse(int code, String detail) {
		task.setCallback(null);
		session.onSessionResult(code, detail);
	}
}
