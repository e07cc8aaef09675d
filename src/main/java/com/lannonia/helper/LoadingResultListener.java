package com.lannonia.helper;

import android.os.Message;

/**
 * Turns a helper result into a handler message for the loading screen.
 */
class LoadingResultListener implements ResultCallback2 {
    
    final Loading activity;
    
    LoadingResultListener(Loading act) {
        activity = act;
    }
    
    @Override
    public void onResult(int action, String result) {
        // Cleared first so later results cannot post again to a finished screen.
        HelperManager.setCallback(null);
        Message m = Message.obtain();
        // Action 1 maps to 1; any other value maps to 2.
        m.what = 1 == action ? 1 : 2;
        activity.handler.sendMessage(m);
    }
}
