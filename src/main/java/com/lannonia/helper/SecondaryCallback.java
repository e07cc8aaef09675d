/*
 * Second status listener, which UserSession notifies with the same codes as the primary one.
 */
package com.lannonia.helper;

public interface SecondaryCallback {
	public void onStatus(int code, String detail);
}
