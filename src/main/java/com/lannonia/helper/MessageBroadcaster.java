/*
 * Keeps listeners and their tags in two parallel lists that add and remove change together, so an
 * index in one matches the other. broadcast wraps the text in a Message and sends it to handler, a
 * CallbackHandler given this broadcaster.
 */
package com.lannonia.helper;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class MessageBroadcaster
{	
	ArrayList listeners;
	ArrayList tags;
	public Handler handler = new CallbackHandler(this);
	
	public MessageBroadcaster()
	{
		listeners = new ArrayList();
		tags = new ArrayList();
	}
	
	public void broadcast(String content)
	{
		Message msg = Message.obtain();
		msg.obj = content;	
		handler.sendMessage(msg);
	}
	
	public void addListener(String tag, MessageListener listener)
	{
		// A listener already present is not added again, even under another tag.
		if(listener != null && !listeners.contains(listener))
		{
			listeners.add(listener);
			tags.add(tag);
		}
	}
	
	public void removeListener(String tag, MessageListener listener)
	{
		int i = listeners.indexOf(listener);
		if(i != -1)
		{
			listeners.remove(i);
			tags.remove(i);
		}
	}
}
