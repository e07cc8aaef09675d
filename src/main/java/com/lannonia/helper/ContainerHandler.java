/*
 * Handler for ContainerActivity: message 1 clears the activity's exitPending flag, and any other
 * message gets the default handling.
 */
package com.lannonia.helper;

import android.os.Handler;
import android.os.Message;

class ContainerHandler extends Handler 
{
	final ContainerActivity	activity;
	
	ContainerHandler(ContainerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
			case 1:
				activity.exitPending = false;
				break;
			default:
				super.handleMessage(msg);
		}
	}
}
