package com.lannonia.helper;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import java.util.List;

/**
 * Hosts MainTabFragment and relays numbered message events to it.
 */
public class MainActivity extends android.support.v4.app.FragmentActivity implements MessageEventListener {
	public static String instance = null;
	
	boolean exitPending = false;
	Handler exitHandler = new ActivityHandler(this);
	
	private void showFragment(String fragId) {		
		android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().add(R.id.frag_container, new MainTabFragment(), fragId).commit();
	}
	
	private void registerMainReceiver() {
		IntentFilter filter = new IntentFilter();
	    filter.addAction("com.lannonia.helper.broadcast.main");
	    registerReceiver(mainReceiver, filter);
	}
	
	private BroadcastReceiver mainReceiver = new MainBroadcastReceiver(this);
	
	@Override
	public void onEvent(int event, Bundle params) {
		// The cast requires the tagged fragment to implement MessageEventListener. If the lookup
		// yields null, the caches are not refreshed and the event is dropped.
		MessageEventListener listener = (MessageEventListener) getSupportFragmentManager().findFragmentByTag("MainTabFragment");
		if (listener != null) {
			switch (event) {
			// 65546 refreshes the safe cache, 65547 the game cache and 65548 the news cache, before
			// the event is forwarded.
			case 65546:
				HelperManager.safeCache.checkNewMessages();
				break;
				
			case 65547:
				HelperManager.gameCache.checkNewMessages();
				break;
				
			case 65548:
				HelperManager.newsCache.checkNewMessages();
				break;
				
			default:
				break;
			}
			listener.onEvent(event, params);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            List<Fragment> fragments = fm.getFragments();
            if (fragments != null && fragments.size() != 0) {
	            for (Fragment f : fragments) {
	                if (f != null && !f.isDetached() && !f.isRemoving()) {
	    	    		Log.v("MainActivity", f.getTag());
	                    f.onActivityResult(requestCode, resultCode, data);
	                }
	            }
            }
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
        
		// The receiver is registered on both branches, so the unregisterReceiver in onDestroy has
		// a matching registration even after an early finish. Unregistering a receiver that was
		// never registered throws IllegalArgumentException. It comes before the update check,
		// whose result is broadcast from the request's thread and would otherwise be lost.
		registerMainReceiver();

		// Without an initialized HelperManager, the activity restarts through Loading and finishes, instead
		// of building the UI on missing data.
		if (!HelperManager.isInitialized()) {
        	Intent launch = new Intent(Intent.ACTION_MAIN);
        	launch.addCategory(Intent.CATEGORY_LAUNCHER);
			launch.setComponent(new ComponentName(getPackageName(), getPackageName() + ".Loading"));
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			
			startActivity(launch);
			finish();
        } else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_main);
			
			HelperManager.setAppContext(this);
			showFragment("MainTabFragment");
			cn.jpush.android.api.JPushInterface.init(getApplicationContext());
			
			UpdateChecker.getInstance().checkForUpdate();
        }
		
		System.out.println("[MainAcitvity] ....");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy() called");		
		unregisterReceiver(mainReceiver);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rc;
		// Double-press exit: the first back shows a toast and arms exitPending, and message 1 is
		// sent after 3000 ms. A press while exitPending is still true goes to super.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (exitPending) {
	    		rc = super.onKeyDown(keyCode, event);
	    	} else {
	    		Clock.showToast(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
	    		exitPending = true;
	    		Message msg = exitHandler.obtainMessage();
	    		msg.what = 1;
	    		exitHandler.sendMessageDelayed(msg, 3000);
	    		rc = false;
	    	}
		} else {
			rc = super.onKeyDown(keyCode, event);
		}
	    
	    return rc;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("onResume() called");	
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey("appname")) {
            	System.out.println(bundle.getString("appname"));
            }
        }
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
