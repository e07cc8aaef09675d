package com.lannonia.helper;

/**
 * an implementation to install a game successfully downloaded.
 * 
 * It's passed to HttpRequestTask for downloading APK, together with the game ID,
 * and starts the installation of the game when called.
 */
class GameInstallCallback implements RequestCallback {
	private final int position;
	final GameManager manager;
	
	
	GameInstallCallback(final GameManager manager, int position) {
		this.manager = manager;
		this.position = position;
	}
	
	
	@Override
	public void onResponse(int statusCode, String result) {
		manager.installGame(position);
	}
}
