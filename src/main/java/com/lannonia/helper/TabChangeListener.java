/*
 * Reacts to tab changes by sending a hide-mark message for the home indicator when main becomes
 * current and for the more indicator when more does; other tabs leave the marks as they are.
 */
package com.lannonia.helper;

import android.widget.TabHost;

/**
 * 用户点击了Tab时的事件响应
 */
class TabChangeListener implements TabHost.OnTabChangeListener
{
	final MainTabFragment	fragment;
	
	TabChangeListener(final MainTabFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onTabChanged(String tabId)
	{
		if (fragment.tabHost.getCurrentTabTag() == "main")
		{
			fragment.setMarkVisible(false, fragment.homeIndicator);
		}
		else if (fragment.tabHost.getCurrentTabTag() == "more")
		{
			fragment.setMarkVisible(false, fragment.moreIndicator);
		}
	}
}
