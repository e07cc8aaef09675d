package com.lannonia.helper;

/**
 * a callback that is designed to be passed to CachedFileTask.
 * It continues the download of the missing game icons.
 */
class InstallCheckCallback implements RequestCallback {
	final GameManager manager;
	
	
	InstallCheckCallback(final GameManager manager) {
		this.manager = manager;
	}
	
	
	/**
	 * Each response continues the scan. Listeners are notified only when the scan finds no icon
	 * missing.
	 */
	@Override
	public void onResponse(int statusCode, String result) {
		// Whether it succeeded or not, we should download next icon file.
		if (manager.downloadMissingIcons()) {
			// Notify all the game list users that all icons are loaded.
			manager.notifyListChanged();
		}
	}
}
