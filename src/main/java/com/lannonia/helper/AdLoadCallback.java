/*
 * On a type 1 response, detaches itself from the load task and starts downloading ad images from
 * index 0.
 */
package com.lannonia.helper;

class AdLoadCallback implements RequestCallback
{
	
	final AdManager adManager;
	private final AdLoadTask task;
	
	AdLoadCallback(AdManager am, AdLoadTask alt) {
		adManager = am;
		task = alt;
	}

	@Override
	public void onResponse(int type, String response) {
		if (type == 1) {
			task.setCallback(null);
			adManager.downloadAd(0, false);
		}
	}
}
