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
	MessageEventListener activityListener;
	private View rootView;
	
	
	/**
     * initialize ad fragment.
     */
	private void addAdFragment() {
		final FragmentManager manager = p();
		AdScrollFragment frg = (AdScrollFragment) manager.a(R.id.ad_container);
		
		if (frg == null) {
			// Add in fragment if it isn't initialized yet.
			frg = new AdScrollFragment();
			frg.setMode(AdScrollFragment.MODE_PAUSED);
			manager.a().a(R.id.ad_container, frg).a();
		}
	}
	
	
	/**
     * initialize game list fragment.
     */
	private void addGameListFragment() {
		final FragmentManager manager = p();
		ListFragment frg = (ListFragment) manager.a(R.id.game_list_container);
		
		if (frg == null) {
			// Add in fragment if it isn't initialized yet.
			frg = new GameListFragment();
			manager.a().a(R.id.game_list_container, frg).a();
		}
	}
	
	
	/**
     * It's called after fragment is created.
     * 
     * It sets up ad and game list fragment.
     */
    @Override
    public View a(LayoutInflater inflater,
        ViewGroup container, Bundle savedInstanceState) {
    	if (rootView == null) {
    		rootView = inflater.inflate(R.layout.game_layout, container, false);
    		addAdFragment();
    		addGameListFragment();
    	}
    	
    	if (rootView != null) {
    		// The cached view may still be attached to a previous parent,
    		// so detach it before returning it.
            ViewGroup parent = (ViewGroup) rootView.getParent();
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
		final MessageEventListener frg = (MessageEventListener) p().a(R.id.game_list_container);
		if (frg != null) {
			frg.onEvent(eventType, extra);
		}
	}
    
    
	/* **************** implement the Fragment life cycle **************** */
	@Override
    public void a(Activity activity) {
        super.a(activity);
        
        Log.v("GameFragment", "onAttach");
        activityListener = (MessageEventListener) activity;
    }
    
    
    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        
        Log.v("GameFragment", "onCreate");
    }
    
    
    @Override
    public void d() {
        super.d();
        
        Log.v("GameFragment", "onDetach");
    }
    
    
    @Override
    public void d(Bundle savedInstanceState) {
    	super.d(savedInstanceState);
    	
    	Log.v("GameFragment", "onActivityCreated");
    }
    
    
    @Override
    public void e() {
    	super.e();
    	
    	Log.v("GameFragment", "onStart");
    }
    
    
    @Override
    public void f() {
    	super.f();

    	Log.v("GameFragment", "onStop");
    }
    
    
    @Override
    public void g() {
    	super.g();
    	
    	Log.v("GameFragment", "onDestroyView");
    }
    
    @Override
    public void u() {
        super.u();
        
        Log.v("GameFragment", "onResume");
    }
    
    @Override
    public void v() {
        super.v();
        
        Log.v("GameFragment", "onPause");
    }
    
    
    @Override
    public void w() {
        super.w();
        
        Log.v("GameFragment", "onDestroy");
    }
}
