package com.lannonia.helper;

/**
 * Simple callback for async operation results.
 */
public interface RequestCallback {

	/**
	 * Triggered when the requested operation completes.
	 *
	 * @param code Status of the operation.
	 * @param detail Description of the occurred status or error.
	 */
	public void onResponse(int code, String detail);
}
