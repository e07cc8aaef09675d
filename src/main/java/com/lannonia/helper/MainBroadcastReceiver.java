package com.lannonia.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the helper's main broadcast to MainActivity as a numbered event.
 */
class MainBroadcastReceiver extends BroadcastReceiver
{
	final MainActivity activity;

	MainBroadcastReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without MessageType arrives as event 0. All extras are passed on and may be
		// null.
		activity.onEvent(intent.getIntExtra("MessageType", 0), intent.getExtras());
	}
}
