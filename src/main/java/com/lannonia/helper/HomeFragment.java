/*
 * Builds the main tab: the game hall goes into a child container, and three entries open
 * ContainerActivity with the list fragment to show. Each view creation also asks for the game list
 * and runs HelperManager.updateAll. Events reaching this fragment are passed on to the hall, if it
 * is attached.
 */
package com.lannonia.helper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The "main" tab: the game hall on top and an entry for each message list below it.
 */
public class HomeFragment extends Fragment implements MessageEventListener, View.OnClickListener {
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.home_layout, container, false);
		FragmentManager manager = getChildFragmentManager();
		// Child fragments outlive the view. Adding only when the container is empty keeps a
		// recreated view from getting a second hall.
		if (manager.findFragmentById(R.id.game_hall_container) == null) {
			manager.beginTransaction().add(R.id.game_hall_container, new GameHallFragment()).commit();
		}
		rootView.findViewById(R.id.safe_entry).setOnClickListener(this);
		rootView.findViewById(R.id.game_entry).setOnClickListener(this);
		rootView.findViewById(R.id.news_entry).setOnClickListener(this);

		// Runs on every view creation, such as when the tab's view comes back, not only at first
		// start.
		GameManager.getInstance().fetchGameList();
		HelperManager.updateAll();
		return rootView;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(getActivity(), ContainerActivity.class);
		switch (view.getId()) {
		case R.id.safe_entry:
			intent.putExtra("fragid", "SafeListFragment");
			break;
		case R.id.game_entry:
			intent.putExtra("fragid", "MessageListFragment");
			break;
		// Only news_entry is expected here. Any other view that used this listener would also open
		// the news list.
		default:
			intent.putExtra("fragid", "NewsListFragment");
			break;
		}
		startActivity(intent);
	}

	/**
	 * Events go on to the game hall.
	 */
	@Override
	public void onEvent(int eventType, Bundle extra) {
		// commit() in onCreateView runs later, so right after the view is made the hall can be
		// missing; an event that arrives then is dropped.
		MessageEventListener hall = (MessageEventListener) getChildFragmentManager().findFragmentById(R.id.game_hall_container);
		if (hall != null) {
			hall.onEvent(eventType, extra);
		}
	}
}
