package com.lannonia.helper;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * It represents the whole game fragment: ad fragment on top, game list fragment at bottom.
 */
public class GameFragment extends Fragment implements MessageEventListener {
	/**
	 * Set in onAttach. The cast throws ClassCastException unless the activity implements
	 * MessageEventListener.
	 */
	MessageEventListener activityListener;
	private View rootView;
	
	
	/**
     * initialize ad fragment.
     */
	private void addAdFragment() {
		// The child FragmentManager restores child fragments after recreation. Looking them up
		// first avoids adding a second copy.
		final FragmentManager manager = getChildFragmentManager();
		AdScrollFragment frg = (AdScrollFragment) manager.findFragmentById(R.id.ad_container);
		
		if (frg == null) {
			// Add in fragment if it isn't initialized yet.
			frg = new AdScrollFragment();
			// The ad fragment starts in paused mode.
			frg.setMode(AdScrollFragment.MODE_PAUSED);
			manager.beginTransaction().add(R.id.ad_container, frg).commit();
		}
	}
	
	
	/**
     * initialize game list fragment.
     */
	private void addGameListFragment() {
		final FragmentManager manager = getChildFragmentManager();
		ListFragment frg = (ListFragment) manager.findFragmentById(R.id.game_list_container);
		
		if (frg == null) {
			// Add in fragment if it isn't initialized yet.
			frg = new GameListFragment();
			manager.beginTransaction().add(R.id.game_list_container, frg).commit();
		}
	}
	
	
	/**
     * It's called after fragment is created.
     * 
     * It sets up ad and game list fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
        ViewGroup container, Bundle savedInstanceState) {
    	// The view is inflated once and kept across onCreateView calls. Child fragments are added
    	// only on that first inflation.
    	if (rootView == null) {
    		rootView = inflater.inflate(R.layout.game_layout, container, false);
    		addAdFragment();
    		addGameListFragment();
    	}
    	
    	if (rootView != null) {
    		// The cached view may still be attached to a previous parent,
    		// so detach it before returning it.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // A View can have only one parent, and adding one that still has a parent throws
            // IllegalStateException, hence the detach.
            if (parent != null) {
                parent.removeView(rootView);
            }
    	}
		
		return rootView;
    }
	
    
    /**
     * It's a one-way event distribution, from activity to fragment without modification.
     * (Not the same as event handling in android.view.View)
     */
	@Override
	public void onEvent(int eventType, Bundle extra) {
		// Events go only to the game list child, whose class must implement MessageEventListener,
		// as GameListFragment does. If no child is present yet, the event is dropped.
		final MessageEventListener frg = (MessageEventListener) getChildFragmentManager().findFragmentById(R.id.game_list_container);
		if (frg != null) {
			frg.onEvent(eventType, extra);
		}
	}
    
    
	/* **************** implement the Fragment life cycle **************** */
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        Log.v("GameFragment", "onAttach");
        activityListener = (MessageEventListener) activity;
    }
    
    
    /**
     * This and the remaining lifecycle overrides only log and keep the default behaviour.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Log.v("GameFragment", "onCreate");
    }
    
    
    @Override
    public void onDetach() {
        super.onDetach();
        
        Log.v("GameFragment", "onDetach");
    }
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
    	Log.v("GameFragment", "onActivityCreated");
    }
    
    
    @Override
    public void onStart() {
    	super.onStart();
    	
    	Log.v("GameFragment", "onStart");
    }
    
    
    @Override
    public void onStop() {
    	super.onStop();

    	Log.v("GameFragment", "onStop");
    }
    
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	
    	Log.v("GameFragment", "onDestroyView");
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        Log.v("GameFragment", "onResume");
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        Log.v("GameFragment", "onPause");
    }
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        Log.v("GameFragment", "onDestroy");
    }
}
