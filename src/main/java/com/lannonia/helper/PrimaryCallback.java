package com.lannonia.helper;

/**
 * Set through UserSession.setPrimaryCallback; failure codes arrive unchanged.
 */
public interface PrimaryCallback {
	// Receives the session status; code 1 once profile and avatar are ready.
	public void onStatus(int code, String detail);
}
