/*
 * When run, posts message 0 to the loading activity's handler, which opens the login screen if no
 * user is logged in and then finishes.
 */
package com.lannonia.helper;

import android.os.Message;

class LoadingTimeoutRunnable implements Runnable {
    
    final Loading activity;
    
    LoadingTimeoutRunnable(Loading act) {
        activity = act;
    }
    
    @Override
    public void run() {
        Message m = Message.obtain();
        m.what = 0;
        activity.handler.sendMessage(m);
    }
}
