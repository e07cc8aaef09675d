package com.lannonia.helper;

public interface BooleanCallback {
	public void onToggle(int position, boolean value);
}
