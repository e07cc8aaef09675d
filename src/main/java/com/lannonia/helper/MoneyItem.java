/*
 * Row data for MoneyAdapter: a title, a long amount and a drawable resource id for the icon, all
 * read-only after the constructor.
 */
package com.lannonia.helper;

public class MoneyItem {
	final UserFragment fragment;
	
	private String title;
	private long value;
	private int iconRes;
  
	public MoneyItem(UserFragment fragment, String title, long value, int iconRes) {
		this.fragment = fragment;
	    this.title = title;
	    this.value = value;
	    this.iconRes = iconRes;
	}
  
	public String getTitle() {
	    return title;
	}
  
	public long getValue() {
	    return value;
	}
  
	public int getIconRes() {
	    return iconRes;
	}
}
