/*
 * Application subclass that turns on JPush debug mode and initializes JPush when the process
 * starts. Its static helpers queue alias changes to a shared handler as message 1001 and check
 * whether the active network is connected.
 */
package com.lannonia.helper;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

public class AppLobby extends Application {
	static final TagAliasCallback tagAliasCallback = new JPushTagAliasCallback();
	static final Handler aliasHandler = new JPushHandler();
	
	public static void clearAlias() {
		// Uses the same message code as setAlias, carrying an empty string instead of a name.
		aliasHandler.sendMessage(aliasHandler.obtainMessage(1001, ""));
	}
	
	public static void setAlias(String alias) {
	    System.out.printf("[JPush] alias:%s\n", alias);
		aliasHandler.sendMessage(aliasHandler.obtainMessage(1001, alias));
	}
	
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = conn.getActiveNetworkInfo();		
		// getActiveNetworkInfo returns null when no network is active, so the result is then
		// false.
		return net != null && net.isConnected();
	}
	
	public void onCreate() {
		super.onCreate();
		JPushInterface.setDebugMode(true);
		
		JPushInterface.init(this);
	}
}
