/*
 * Row data for UserInfoAdapter: the title and arrow flag are fixed, while value stays
 * package-visible so the gender and birthday listeners can overwrite it in place.
 */
package com.lannonia.helper;

public class UserInfoItem {
	final UserFragment fragment;
	
	private String title;
	String value;
	private boolean arrow;
  
	public UserInfoItem(UserFragment fragment, String title, String value, boolean arrow) {
		this.fragment = fragment;
	    this.title = title;
	    this.value = value;
	    this.arrow = arrow;
	}
  
	public String getTitle() {
	    return title;
	}
  
	public String getValue() {
	    return value;
	}
  
	public boolean hasArrow() {
	    return arrow;
	}
}
