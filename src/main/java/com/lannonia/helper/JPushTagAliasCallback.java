/*
 * Logs the result of setting the push alias. On error 6002 it re-queues message 1001 with the same
 * alias on AppLobby.aliasHandler after 60000 ms, but only while the network is available, so
 * offline failures are not retried.
 */
package com.lannonia.helper;

import java.util.Set;

class JPushTagAliasCallback implements cn.jpush.android.api.TagAliasCallback
{
	@Override
	public void gotResult(int errorCode, String alias, Set<String> tags) 
	{
		switch (errorCode) 
		{
		case 0:
			System.out.println("[JPush] Set tag and alias success");
			break;
		case 6002:
			System.out.println("[JPush] Failed to set alias and tags due to timeout. Try again after 60s.");
			if (AppLobby.isNetworkAvailable(HelperManager.appContext))
				AppLobby.aliasHandler.sendMessageDelayed(AppLobby.aliasHandler.obtainMessage(1001, alias), 1000 * 60);
			else
				System.out.println("[JPush] No network");
			break;
		default:
			System.out.printf("[JPush] Failed with errorCode = %d\n", errorCode);
		}
	}
}
