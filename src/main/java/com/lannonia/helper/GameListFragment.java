package com.lannonia.helper;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.View;

/**
 * A fragment representing a list of games.
 * <p>
 * Activities containing this fragment MUST implement MessageEventListener.
 */
public class GameListFragment extends ListFragment implements MessageEventListener {
	
	
	private GameListAdapter adapter;
	/**
     * the listener to message events.
     */
	MessageEventListener listener;
	
	
	@Override
	public void onEvent(int eventType, Bundle extra) {
		switch (eventType) {
		case 69633:
			adapter.notifyDataSetChanged();
			break;
		case 65556:
			// The adapter exists only after onActivityCreated.
			if (null != this.adapter) {
				adapter.notifyDataSetChanged();
			}
			break;
		default:
		}
	}
	
	
	/* **************** implement the Fragment life cycle **************** */
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the activity implements MessageEventListener.
        listener = (MessageEventListener) activity;
    }

	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        Log.v("GameListFragment", "onActivityCreated");
        
        // A 5 px divider made transparent leaves plain gaps between rows.
        getListView().setDividerHeight(5);
        
        getListView().getDivider().setAlpha(0);
        getListView().setPadding(10, 10, 10, 10);
        getListView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        
        // Set up a list adapter:
        if (null == adapter) {
        	// create the list adapter only once.
        	adapter = new GameListAdapter(this);
        	// The adapter survives view recreation, so it is created and set only once.
        	setListAdapter(adapter);
        }
        
        // Refetches the game list every time the activity is created.
        GameManager.getInstance().fetchGameList();
    }
}
