/*
 * Routes the loading screen's single outcome message to the next screen, then closes the loading
 * activity.
 */
package com.lannonia.helper;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class LoadingHandler extends Handler {
    
    final Loading activity;
    
    LoadingHandler(Loading act) {
        activity = act;
    }
    
    @Override
    public void handleMessage(Message msg) {
        
        // Cancels the pending timeout callback, so a result that arrives first is not followed by
        // a second message.
        activity.handler.removeCallbacks(activity.timeoutTask);
        
        Intent intent = null;
        // -1 opens PageView and 1 opens MainActivity. 0 (timeout) and 2 (any other result) open
        // the login screen, but only when no user is logged in.
        switch (msg.what) {
            case -1:
                intent = new Intent(activity.getApplication(), PageView.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                break;
                
            case 1:
                intent = new Intent(activity.getApplication(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                break;
                
            case 0:
            case 2:
                if (!UserSession.getInstance().isLoggedIn()) {
                    intent = new Intent(activity.getApplication(), ContainerActivity.class);
                    intent.putExtra("fragid", "UserLoginFragment");
                    intent.putExtra(LoginFragment.EXTRA_FROM, LoginFragment.MODE_FINISH_ON_DONE);
                    activity.startActivity(intent);
                }
                break;
                
            default:
                break;
        }
        
        // Runs for every code, including unknown ones, so the loading activity is finished after
        // any message.
        activity.finish();
        System.out.printf("[Loading] msg:%d\n", msg.what);
    }
    
}
