/*
 * Message 1001 sets the push alias from the message's String obj and reports to
 * AppLobby.tagAliasCallback; other codes are only logged.
 */
package com.lannonia.helper;

import android.os.Handler;
import android.os.Message;

class JPushHandler extends Handler
{
	@Override
	public void handleMessage(Message msg) 
	{
		super.handleMessage(msg);
		switch (msg.what) 
		{
		case 1001:
			cn.jpush.android.api.JPushInterface.setAliasAndTags(HelperManager.appContext, (String)msg.obj, null, AppLobby.tagAliasCallback);
			break;
		default:
			System.out.printf("[JPush] Unhandled msg - %s\n", msg.what);
		}
	}
}
