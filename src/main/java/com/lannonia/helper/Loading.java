/*
 * Splash activity that either hands off to the user guide or starts loading app data, based on a
 * saved flag. If the guide flag is unset and the intent lacks ComeFrom=1, it sends message -1 to
 * its handler. Otherwise it saves the flag and calls startLoading, which registers a result
 * listener with HelperManager, schedules a 40-second timeout task and sends message 1 at once when
 * HelperManager.init returns true.
 */
package com.lannonia.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class Loading extends Activity {
	// Private preferences file and key; the stored boolean survives launches and decides between
	// the guide and loading paths.
	private static String prefsName = "HYZS_SHARE_DATA";
	private static String guideFlagKey = "HYZS_USER_GUIDE_FLAG";
	
	public Runnable timeoutTask = new LoadingTimeoutRunnable(this);
	public Handler handler = new LoadingHandler(this);
	
	private void startLoading() {
		HelperManager.setCallback(new LoadingResultListener(this));
		// The timeout is posted before init, so it is already pending whatever init returns; a
		// false return sends no message here.
		handler.postDelayed(timeoutTask, 40000);
		if (HelperManager.init(this)) {
			Message msg = Message.obtain();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading);
		
		Bundle bundle = intent.getExtras();
		SharedPreferences prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        Editor editor;
        
		// On a first run with ComeFrom=1 the flag is false but the bundle matches, so the flag is
		// written and loading starts; on a first run without it, message -1 is sent.
		if (prefs.getBoolean(guideFlagKey, false) || 
				(bundle != null && 1 == bundle.getInt("ComeFrom"))) {
			// The flag is written only once; commit stores it synchronously before loading begins.
			if (!prefs.getBoolean(guideFlagKey, false)) {
	        	editor = prefs.edit(); 
	            editor.putBoolean(guideFlagKey, true);       
	            editor.commit();
			}
			startLoading();
		} else {
			Message msg = Message.obtain();
			msg.what = -1;
			handler.sendMessage(msg);
		} 
	}
}
