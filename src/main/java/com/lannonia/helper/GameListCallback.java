package com.lannonia.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * a callback that is designed to be passed to GameListFetchTask.
 * It defines the callback method to game list updates.
 */
class GameListCallback implements RequestCallback {
	final GameManager manager;
	
	
	GameListCallback(final GameManager manager) {
		this.manager = manager;
	}
	
	
	@Override
	public void onResponse(int statusCode, String result) {
		// Status 1 is what GameListFetchTask sets after wrapping the body.
		if (1 == statusCode) {
			JSONObject json = null;
			try {
				json = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if (null != json) {
				// Order matters: parse into pendingGames, save the list, merge into games, then
				// fetch icons for the merged entries.
				manager.parseGameList(json);
				manager.saveGameList(json);
				manager.mergeGameList();
				
				manager.downloadMissingIcons();
			}
		}
	}
}
