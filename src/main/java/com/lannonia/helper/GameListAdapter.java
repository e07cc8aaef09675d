package com.lannonia.helper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The GameListAdapter is the adapter for the ListView of the game list.
 * 
 * We put the list adapter implemented here to make it able to communicate
 * flexibly with the GameManager class.
 */
public class GameListAdapter extends BaseAdapter {
	
	
	/**
	 * instance of GameListFragment.
	 */
	final GameListFragment fragment;
	
	
	/**
	 * the constructor.
	 * @param fragment - the owning GameListFragment.
	 */
	public GameListAdapter(final GameListFragment fragment) {
		super();
		
		this.fragment = fragment;
	}
	
	
	/**
	 * get the total count of games.
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// Reads the shared GameManager list directly and keeps no copy, so notifyDataSetChanged
		// must follow every change to it.
		return GameManager.getInstance().getGameCount();
	}
	
	
	@Override
	public Object getItem(int position) {
		return GameManager.getInstance().games.get(position);
	}
	
	
	@Override
	public long getItemId(int position) {
		// The position serves as the ID, so IDs do not stay with a game when a merge reorders the
		// list.
		return position;
	}
	
	
	/**
	 * get one of the game list entries.
	 * Entries includes both the part downloaded, and the part needed to be downloaded.
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GameInfo game = (GameInfo) this.getItem(position);
		
		// inflate a new row if there's none to reuse.
		if (null == convertView) {
			// Every field below is set on each call, because a reused row still shows the previous
			// game. A progress of -1 clears the text, and 42 shows "42%".
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.list_item_game, parent, false);
		}
		
		((ImageView) convertView.findViewById(R.id.list_item_icon)).setImageBitmap(game.icon);
		((TextView) convertView.findViewById(R.id.list_item_title)).setText(game.name);
		((TextView) convertView.findViewById(R.id.list_item_info)).setText(game.detail);
		
		final ImageButton button = (ImageButton) convertView.findViewById(R.id.download_btn);
		if (Clock.isInstalled(game.urlSchemes)) {
			// The game is already installed.
			button.setImageResource(R.drawable.list_item_start_game_selector);
		} else {
			// The game is not installed yet.
			button.setImageResource(R.drawable.list_item_download_game_selector);
		}
		
		// set the download-progress TextView.
		if (-1 == game.progress) {
			((TextView) convertView.findViewById(R.id.download_progress)).setText(null);
		} else {
			((TextView) convertView.findViewById(R.id.download_progress)).setText(new StringBuilder().append(game.progress).append("%").toString());
		}
		
		// A new listener is set on every bind, so a recycled row never keeps its old position.
		button.setOnClickListener(new GameItemClickListener(this, position)); // position used to obtain the game later.
		
		return convertView;
	}
}
