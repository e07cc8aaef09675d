/*
 * Request task that writes the user's profile into a request URL and turns the integer result
 * field of the JSON reply into its status code.
 */
package com.lannonia.helper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserInfoTask extends RequestTask {
	private String url;

	@Override
	protected int getRequestType() {
		return 6;
	}

	@Override
	protected void buildRequest(String[] strargs, int[] intargs) {
		try {
			url = String.format("http://mobilehelper.example:22447/hall/updateUserInfo.do?userName=%s&male=%d&born=%s&state=%s&city=%s&deviceNumber=%s&terminal=%d&gameId=%d&comeFrom=%s&token=%s",
					URLEncoder.encode(strargs[0], "UTF-8"),
					intargs[0],
					strargs[1],
					URLEncoder.encode(strargs[2], "UTF-8"),
					URLEncoder.encode(strargs[3], "UTF-8"),
					URLEncoder.encode(DeviceInfo.getInstance()
							.getMacAddress(), "UTF-8"),
					DeviceInfo.getInstance().getType(),
					intargs[1],
					strargs[4],
					strargs[5]);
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
	protected boolean parseResponse() {
		System.out.println(getResponseText());
		// Stays 0 when the body is not JSON or has no integer result, and parseResponse still
		// returns true.
		int result = 0;
		try {
			JSONObject res = new JSONObject(getResponseText());
			result = res.getInt("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setStatusCode(result);

		return true;
	}

}
