package com.lannonia.helper;

/**
 * Simple callback for async operation results.
 */
public interface ResultCallback2 {

	/**
	 * Triggered when the requested operation completes.
	 *
	 * @param code Status of the operation.
	 * @param detail Description of the occurred status or error.
	 */
	public void onResult(int code, String detail);
}
