package com.lannonia.helper;

/**
 * Whatever the download's outcome, loads the image of that index if it arrived, then goes on with
 * the next index.
 */
class SequentialLoadCallback implements RequestCallback
{
	final AdManager adManager;
	private final int index;
	private final boolean flag;

	SequentialLoadCallback(AdManager am, int index, boolean flag) {
		adManager = am;
		this.index = index;
		this.flag = flag;
	}

	@Override
	public void onResponse(int type, String response) {
		// Runs even when the download failed. Only an image that arrived can load.
		adManager.loadImage(index, false);
		// Starts the next download after this one ends, so downloads run one at a time and stop
		// after the last index.
		if (index + 1 < adManager.getCount())
			adManager.downloadAd(index + 1, flag);
	}
}
