package com.lannonia.helper;

/**
 * When the ad list load reports type 1, it unhooks itself and starts the sequential image
 * downloads from index 0.
 */
class AdLoadCallback implements RequestCallback
{
	
	final AdManager adManager;
	private final AdLoadTask callback;
	
	AdLoadCallback(AdManager am, AdLoadTask alt) {
		adManager = am;
		callback = alt;
	}

	@Override
	public void onResponse(int type, String response) {
		if (type == 1) {
			callback.setCallback((RequestCallback)null);
			adManager.downloadAd(0, false);
		}
	}
}
