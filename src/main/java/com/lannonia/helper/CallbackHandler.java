/*
 * Delivers Android handler messages to the listeners registered in the owning MessageBroadcaster
 * whose tag matches the message text.
 */
package com.lannonia.helper;

import android.os.Handler;
import android.os.Message;

class CallbackHandler extends Handler {
	final MessageBroadcaster owner;
	
	
	CallbackHandler(final MessageBroadcaster source) {
		super();
		
		owner = source;
	}
	
	
	@Override
    public void handleMessage(Message msg) {
		int i;
		
		
		String content = String.valueOf(msg.obj);
		
		// The listeners and tags lists are read in parallel: the tag at index i belongs to the
		// listener at index i.
		for (i = 0; i < owner.listeners.size(); ++i) {
			if (null != owner.listeners.get(i) && owner.tags.get(i) == content) {
				((MessageListener) owner.listeners.get(i)).onMessage(content, owner);
			}
		}
	}
}
