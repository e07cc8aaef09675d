/*
 * Downloads the ad list as JSON, then refreshes the AdManager's ads from it and stores it, in that
 * order. If the body does not parse, parseResponse returns false, so the RequestTask base spends
 * its single default attempt and reports the HTTP status instead of 1.
 */
package com.lannonia.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the ad list, hands it to the AdManager and saves it. Status 1 on success.
 */
class AdLoadTask extends RequestTask
{
	final AdManager adManager;

	AdLoadTask(AdManager am) {
		adManager = am;
	}

	@Override
	protected int getRequestType() {
		return 3;
	}

	@Override
	protected void buildRequest(String[] args, int[] ints) {
	}

	@Override
	protected boolean needsRetryCheck() {
		return false;
	}

	@Override
	protected String getUrl() {
		return "http://helper.example:22447/hall/getAdList.do";
	}

	@Override
	protected boolean parseResponse() {
		try {
			JSONObject json = new JSONObject(getResponseText());
			adManager.refreshAds(json);
			adManager.saveAdList(json);
			setStatusCode(1);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
}
