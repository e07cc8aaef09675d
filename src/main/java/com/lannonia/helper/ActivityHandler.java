/*
 * Handler tied to MainActivity: a message whose what is 1 clears the activity's exitPending flag,
 * and any other message is passed to the base Handler.
 */
package com.lannonia.helper;

import android.os.Handler;
import android.os.Message;

/**
 * 收到消息1时清除MainActivity中的等待标记
 */
class ActivityHandler extends Handler
{
	final MainActivity activity;
	
	ActivityHandler(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{	
			case 1:
				activity.exitPending = false;
				break;
			default:
				super.handleMessage(msg);
		}
	}
	
}
