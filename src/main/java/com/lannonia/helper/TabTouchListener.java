/*
 * Touch listener on each tab widget: on touch-down over a tab other than the current one, it swaps
 * the tab icons through MainTabFragment.updateTabIcon before the tab host changes tabs.
 */
package com.lannonia.helper;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * 用户用指尖触碰Tab时要求切换
 */
class TabTouchListener implements View.OnTouchListener
{
	final MainTabFragment fragment;
	
	TabTouchListener(final MainTabFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Works out which of the four children was touched; a view that is not found keeps index
		// 0.
		int tabIndex = 0;
		for (int j = 0; j < 4; j++)
		{
			if (fragment.tabHost.getTabWidget().getChildAt(j) == v)
			{
				tabIndex = j;
			}
		}// for tab child
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			Log.v("MainTabFragment", "down " + tabIndex + "," + fragment.tabHost.getCurrentTab());
			
			if (tabIndex != fragment.tabHost.getCurrentTab())
			{
				fragment.updateTabIcon(v, tabIndex);
			}
		}// action down
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			Log.v("MainTabFragment", "up");
		}
		// Returning false leaves the event to the tab widget, so the normal click still changes
		// the tab.
		return false;
	}
	
}
