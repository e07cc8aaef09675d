/*
 * Forwards AdManager's image-loaded callback to the fragment's handler as message 4, so that
 * rebuilding the pages runs on the UI thread.
 */
package com.lannonia.helper;

import android.os.Message;

class AdStateNotifier implements BooleanCallback {
    final AdScrollFragment owner;

    AdStateNotifier(AdScrollFragment adScrollFragment) {
        this.owner = adScrollFragment;
    }

    @Override
    public void onImageLoaded(int id, boolean flag) {
        Message msg = new Message();
        msg.what = 4;
        msg.arg1 = id;
        // The handler reads arg1 as the mode that decides whether to start the timer, and obj,
        // boxed to Boolean, as whether to reload the page images.
        msg.obj = flag;
        owner.handler.sendMessage(msg);
    }
}
