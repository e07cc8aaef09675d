/*
 * Receives JPush broadcasts and handles each by its intent action, mostly by logging. On a
 * notification's arrival it reads "appname" from the extras JSON, falling back to HYZS, and sends
 * a flagged broadcast code chosen by that name. When a notification is opened it reports the open
 * to JPush and starts the package's Loading activity with the app name as an extra. Custom
 * messages are passed to onCustomMessage.
 */
package com.lannonia.helper;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

public class JPushReceiver extends BroadcastReceiver {
    @Override
    @SuppressLint("NewApi")
	public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        System.out.printf("[JPush] onReceive - %s\n ", intent.getAction());
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            System.out.printf("[JPush] 接收Registration Id : %s\n", regId);
                        
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
        	System.out.printf("[JPush] 接收到推送下来的自定义消息: %s\n", bundle.getString(JPushInterface.EXTRA_MESSAGE));
        	onCustomMessage(context, bundle);
            
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            System.out.println("[JPush] 接收到推送下来的通知");
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            System.out.printf("[JPush] noticaction id: %d\n", notificationId);
            
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // Stays HYZS when the extras string is empty, or when parsing or the "appname" lookup
            // throws JSONException, which is caught below.
            String appName = "HYZS";	// default, as a fallback
            if (extras.length() > 0) {
				try {
					appName = new JSONObject(extras).getString("appname");
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
            
        	// HYZS sends 65548, HYZS.GAME 65547 and HYZS.DX 65546, the same codes
        	// MainActivity.onEvent maps to news, game and safe cache refreshes; any other name
        	// sends nothing.
        	if (appName.contentEquals("HYZS")) 
        		MessageBroadcast.sendFlaggedBroadcast(65548);
        	else if (appName.contentEquals("HYZS.GAME"))
        		MessageBroadcast.sendFlaggedBroadcast(65547);
        	else if (appName.contentEquals("HYZS.DX"))
        		MessageBroadcast.sendFlaggedBroadcast(65546);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            System.out.println("[JPush] 用户点击打开了通知");
            
            // Reports the open to JPush using the notification's message id.
            JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
            
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            String appName = "HYZS";	// default, as a fallback
            if (extras.length() > 0) {
				try {
					appName = new JSONObject(extras).getString("appname");
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
            
        	Intent launch = new Intent(Intent.ACTION_MAIN);
        	launch.addCategory(Intent.CATEGORY_LAUNCHER);
			// The class name is built from the package name plus ".Loading", so the Loading
			// activity must live under the application's package name.
			launch.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".Loading"));
			// NEW_TASK is required because the activity is started from a receiver context rather
			// than an activity.
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        	launch.putExtra("appname", appName);
			context.startActivity(launch);
		
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            System.out.printf("[JPush] 用户收到到RICH PUSH CALLBACK: %s\n", bundle.getString(JPushInterface.EXTRA_EXTRA));
            
        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
        	// Reads as disconnected when the extra is missing.
        	boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
        	System.out.printf("[JPush] %s  connected state change to %s\n", 
        		intent.getAction(), connected ? "connected" : "disconnected");
        
        } else {
        	System.out.printf("[JPush] Unhandled intent - \n" + intent.getAction());
        }
    }
    
    private void onCustomMessage(Context context, Bundle bundle) {
	}
}
