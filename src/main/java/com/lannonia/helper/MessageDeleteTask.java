/*
 * Request task whose URL holds args in order: message id, URL-encoded user id, and sign. It skips
 * the retry check and treats every response as parsed.
 */
package com.lannonia.helper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MessageDeleteTask extends RequestTask
{
	public String url;
	
	@Override
	protected void buildRequest(String[] args, int[] params) {
		try {
			url = String.format("http://msg.example/WebAPI/MobileMessage/Delete?id=%s&UserId=%s&sign=%s", 
					args[0], URLEncoder.encode(args[1], "UTF-8"), args[2]);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean needsRetryCheck() {
		return false;
	}

	@Override
	protected String getUrl() {
		return url;
	}

	@Override
	protected int getRequestType() {
		return 0;
	}

	@Override
	protected boolean parseResponse() {
		return true;
	}



}
