/*
 * Detaches itself from its profile LoginTask, then hands the result to
 * UserSession.onSessionResult, the same path that registration results take.
 */
package com.lannonia.helper;

class SessionInfoCallback implements RequestCallback {
	final UserSession session;
	private final LoginTask task;

	SessionInfoCallback(UserSession session, LoginTask task) {
		this.session = session;
		this.task = task;
	}

	@Override
	public void onResponse(int code, String detail) {
		task.setCallback(null);
		session.onSessionResult(code, detail);
	}
}
