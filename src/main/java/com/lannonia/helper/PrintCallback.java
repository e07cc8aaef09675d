/*
 * Prints the result detail to standard output; avatar uploads attach it.
 */
package com.lannonia.helper;

class PrintCallback implements RequestCallback {
	final UserSession session;
	PrintCallback(UserSession session) {
		this.session = session;
	}
	@Override
	public void onResponse(int code, String detail) {
		System.out.println(detail);
	}
}
