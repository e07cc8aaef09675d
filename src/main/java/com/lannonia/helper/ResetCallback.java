/*
 * Detaches itself from its CoinFetchTask and sends one flagged broadcast with a fixed code,
 * whatever result code arrives.
 */
package com.lannonia.helper;

class ResetCallback implements RequestCallback {
	final UserSession session;
	private final CoinFetchTask task;

	ResetCallback(UserSession session, CoinFetchTask task) {
		this.session = session;
		this.task = task;
	}

	@Override
	public void onResponse(int code, String detail) {
		task.setCallback(null);
		MessageBroadcast.sendFlaggedBroadcast(65539);
	}
}
