/*
 * Applies the messages sent by MainTabFragment.setMarkVisible: an arg1 of 1 shows the tab_mark_new
 * image inside the indicator view held in obj, and any other value hides it.
 */
package com.lannonia.helper;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

/**
 * 切换Mark的显示可见性
 * 
 */
class TabMarkHandler extends Handler
{
	final MainTabFragment fragment;
	
	TabMarkHandler(MainTabFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		View tabIndicator = (View)msg.obj;
		if (tabIndicator != null)
		{
			boolean bVisible = msg.arg1 == 1;
			ImageView mark = (ImageView)tabIndicator.findViewById(R.id.tab_mark_new);
			// Only switches between VISIBLE and INVISIBLE, so a mark set to GONE elsewhere is left
			// alone.
			if (bVisible && mark.getVisibility() == View.INVISIBLE)
			{
				mark.setVisibility(View.VISIBLE);
			}
			else if (!bVisible && mark.getVisibility() == View.VISIBLE)
			{
				mark.setVisibility(View.INVISIBLE);
			}
		}// if indicator not null
	}
}
