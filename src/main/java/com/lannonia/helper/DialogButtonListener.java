/*
 * Callbacks CustomDialogFragment makes before dismissing on a left or right button click.
 */
package com.lannonia.helper;

public interface DialogButtonListener {
	
	public void onLeftClick();
	
	public void onRightClick();
}
