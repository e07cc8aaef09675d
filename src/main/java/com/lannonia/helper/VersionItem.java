package com.lannonia.helper;

/**
 * A row of MoreFragment's version list; the flag shows the row leads on (an update, the licence).
 */
public class VersionItem {
	final MoreFragment fragment;

	private String title;
	private String value;
	/**
	 * Shows or hides the row's arrow in VersionListAdapter.
	 */
	private boolean hasUpdate;

	/**
	 * The title is fixed per row. The value and flag may change later through the setters.
	 */
	public VersionItem(MoreFragment fragment, String title, String value, boolean flag) {
		this.fragment = fragment;
		this.title = title;
		this.value = value;
		this.hasUpdate = flag;
	}

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean hasUpdate() {
		return hasUpdate;
	}

	public void setHasUpdate(boolean flag) {
		hasUpdate = flag;
	}
}
