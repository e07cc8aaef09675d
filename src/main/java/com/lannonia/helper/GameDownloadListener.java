package com.lannonia.helper;

/**
 * an implementation to the interface for receiving on-going game download progress percentage.
 */
class GameDownloadListener implements ProgressListener {
	final GameManager manager;
	
	
	GameDownloadListener(final GameManager manager) {
		this.manager = manager;
	}
	
	
	@Override
	public void onProgress(int taskId, int progress) {
		// Task IDs are 1000000 plus the game ID, as set by startDownload; 1000007 gives game 7.
		final int gameId = taskId - 1000000;
		
		manager.updateProgress(gameId, progress);
	}
}
