/*
 * Turns the helper's result into a handler message for the loading screen, clearing the
 * HelperManager callback before posting.
 */
package com.lannonia.helper;

import android.os.Message;

class LoadingResultListener implements ResultCallback2 {
    
    final Loading activity;
    
    LoadingResultListener(Loading act) {
        activity = act;
    }
    
    @Override
    public void onResult(int code, String result) {
        HelperManager.setCallback(null);
        Message m = Message.obtain();
        // Code 1 maps to 1; any other value maps to 2.
        m.what = 1 == code ? 1 : 2;
        activity.handler.sendMessage(m);
    }
}
