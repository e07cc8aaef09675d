package com.lannonia.helper;

import android.view.View;

/**
 * an onClickListener() implementation for the download button of a GameListAdapter row.
 * 
 * It invokes the game launch action if the game is already installed, and start
 * downloading otherwise.
 */
class GameItemClickListener implements android.view.View.OnClickListener {
	/**
	 * The position is fixed when the row is bound, and getView attaches a new listener on every
	 * bind.
	 */
	private final int position;
	final GameListAdapter adapter;
	
	
	/**
	 * the constructor.
	 * @param adapter - the instance of GameListAdapter.
	 * @param position - the position of the row in the list.
	 */
	GameItemClickListener(final GameListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	

	@Override
	public void onClick(View viewButton) {
		boolean success = false;
		int mode;
		
		
		success = false;
		// ACTION_OPEN is recorded for a download, ACTION_CLOSE for a launch.
		mode = UserActionRequest.ACTION_OPEN; // for downloading the game.
		
		final GameInfo game = (GameInfo) this.adapter.getItem(this.position);
		
		if (Clock.isInstalled(game.urlSchemes)) {
			// start the game.
			Clock.launch(game.urlSchemes);
			
			mode = UserActionRequest.ACTION_CLOSE; // for launching the game.
			
			success = true;
		} else {
			// download the game.
			success = GameManager.getInstance().startDownload(game.gameId, adapter.fragment.getFragmentManager()); // start asynchronized task.
		}
		
		// Only a launch, or a download that actually started, is recorded.
		if (success) {
			// record the action.
			final UserSession session = UserSession.getInstance();
			final UserActionRequest request = new UserActionRequest();
			request.start(new String[] {
					session.getUserName(), session.getRoleName(), session.buildSign(mode, game.gameId)
					}, new int[] {
					session.getLoginAccountType(), game.gameId, mode
					});
			request.execute();
		}
	}
}
