/*
 * Passes the session status once to HelperManager's result callback, removing itself from
 * UserSession before it forwards.
 */
package com.lannonia.helper;

class ForwardingCallback implements PrimaryCallback {
	public ForwardingCallback() {
	}

	@Override
	public void onStatus(int code, String detail) {
		UserSession.getInstance().setPrimaryCallback(null);
		if (HelperManager.callback != null)
			HelperManager.callback.onResult(code, detail);
	}
}
