package com.lannonia.helper;

/**
 * an implementation to install a game successfully downloaded.
 * 
 * It's passed to HttpRequestTask for downloading APK, together with the game ID,
 * and starts the installation of the game when called.
 */
class GameInstallCallback implements RequestCallback {
	private final int gameId;
	final GameManager manager;
	
	
	GameInstallCallback(final GameManager manager, int gameId) {
		this.manager = manager;
		this.gameId = gameId;
	}
	
	
	@Override
	public void onResponse(int statusCode, String result) {
		// Runs whatever the status code. installGame itself skips games whose APK file is missing.
		manager.installGame(gameId);
	}
}
