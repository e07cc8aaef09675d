/*
 * Single-method listener that receives an index and a reload flag.
 */
package com.lannonia.helper;

public interface BooleanCallback {
	public void onImageLoaded(int index, boolean reload);
}
