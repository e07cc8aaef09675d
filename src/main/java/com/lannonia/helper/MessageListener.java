/*
 * Callback for a message string plus an accompanying extra object.
 */
package com.lannonia.helper;

public abstract interface MessageListener {
	void onMessage(final String message, final Object extra);
}
