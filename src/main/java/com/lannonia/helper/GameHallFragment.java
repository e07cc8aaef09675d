package com.lannonia.helper;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * It represents the game hall.
 * It displays the name and icon of the games, and launch the game.
 */
public class GameHallFragment extends Fragment implements OnClickListener, MessageEventListener {
    /**
     * the game icon views.
     */
    private RoundProgressBar[] iconViews = new RoundProgressBar[4];
    
    /**
     * the game name TextView.
     */
    private TextView[] nameViews = new TextView[4];
    
    
    /**
     * this fragment's root layout.
     */
    private View rootView;
    
    
    /**
     * the listener to message events.
     */
    MessageEventListener listener;
    
    
    /**
     * refresh game name and icon into UI.
     */
    private void refreshViews() {
        // There are four fixed slots, so games past the fourth are not shown here.
        GameManager gameManager = GameManager.getInstance();
        
        int count = gameManager.getGameCount();
        for (int i = 0; i < 4; ++i) {
            // An emptied slot keeps any earlier click listener, but onClick ignores slots at or
            // past getGameCount.
            if (i >= count) {
                // No data to show anymore. Maybe there're some residual old data? Clear it all.
                iconViews[i].setImageBitmap(null);
                nameViews[i].setText("敬请期待");
            } else {
                // A valid data.
                GameInfo game = (GameInfo) gameManager.games.get(i);
                // Only slots that hold a game get a click listener here.
                iconViews[i].setImageBitmap(game.icon);
                iconViews[i].setOnClickListener(this);
                nameViews[i].setText(game.name);
            }
        }
    }
    
    
    /**
     * inflate fragment layout, and initialize Views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
        ViewGroup container, Bundle savedInstanceState) {
    	
        // A fresh view is inflated every time, so the slot views are rebuilt and their progress is
        // restored in onResume.
        rootView = inflater.inflate(R.layout.game_list_h, container, false);
        
        iconViews[0] = (RoundProgressBar) rootView.findViewById(R.id.game_icon_1);
        iconViews[1] = (RoundProgressBar) rootView.findViewById(R.id.game_icon_2);
        iconViews[2] = (RoundProgressBar) rootView.findViewById(R.id.game_icon_3);
        iconViews[3] = (RoundProgressBar) rootView.findViewById(R.id.game_icon_4);
        nameViews[0] = (TextView) rootView.findViewById(R.id.game_txt_1);
        nameViews[1] = (TextView) rootView.findViewById(R.id.game_txt_2);
        nameViews[2] = (TextView) rootView.findViewById(R.id.game_txt_3);
        nameViews[3] = (TextView) rootView.findViewById(R.id.game_txt_4);
        
        // get data from GameManager.
        refreshViews();
        
        return rootView;
    }

    
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (MessageEventListener) activity;
    }
    
	
	@Override
	public void onClick(View view) {
		int mode;
		boolean success;
		
		
		GameManager gameManager = GameManager.getInstance();
		
		// Bounded by both the game count and the four slots, so a click on an emptied slot does
		// nothing.
		for (int i = 0; (i < gameManager.getGameCount()) && (i < iconViews.length); ++i) {
			if (this.iconViews[i] == view) {
				// mode stays ACTION_OPEN for a download and becomes ACTION_CLOSE for a launch. It
				// is recorded together with the game ID.
				mode = UserActionRequest.ACTION_OPEN;
				final GameInfo game = (GameInfo) gameManager.games.get(i);
				// find the corresponding game.
				final String urlSchemes = game.urlSchemes;
				
				if (Clock.isInstalled(urlSchemes)) {
					Clock.launch(urlSchemes);
					mode = UserActionRequest.ACTION_CLOSE;
					
					success = true;
				} else {
					// show the waiting state once the download has started.
					if ((success = gameManager.startDownload(game.gameId, this.getFragmentManager()))) { // which start asynchronized task as well.
						// Shows 0 at once so the slot reads as downloading before the first
						// progress event.
						this.iconViews[i].setProgress(0);
					}
				}
				
				// The action is recorded only when the game launched or the download started.
				if (success) {
					final UserSession session = UserSession.getInstance();
					final UserActionRequest request = new UserActionRequest();
					// String args are user name, role name and a signature over mode and game ID.
					// Int args are account type, game ID and mode.
					request.start(new String[] {
							session.getUserName(), session.getRoleName(), session.buildSign(mode, game.gameId)
							}, new int[] {
							session.getLoginAccountType(), game.gameId, mode
							});
					request.execute();
				}
				
				break;
			}
		}
	}
	
	
	@Override
	public void onEvent(final int type, final Bundle extra) {
		switch (type) {
		case 69633:
			// Progress updates are applied only while the root view is visible.
			if (null != this.rootView && View.VISIBLE == this.rootView.getVisibility()) {
				final int position = extra.getInt("Type");
				final int progress = extra.getInt("Status");
				// "Type" is the slot index and "Status" the percentage; -1 resets the bar.
				if (position < iconViews.length && null != iconViews[position]) {
					// set the progress percentage to the progress bar, or clear it.
					if (-1 == progress) {
						iconViews[position].reset();
					} else {
						iconViews[position].setProgress(progress);
					}
				}
			}
			break;
			
		// 65556 is the value notifyListChanged broadcasts once all icons are present.
		case 65556:
			// received the message.
			refreshViews(); // reload all.
			break;
			
		default:
			break;
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		for (int i = 0; (i < iconViews.length) && i < GameManager.getInstance().games.size(); ++i) {
			int progress = ((GameInfo) GameManager.getInstance().games.get(i)).progress;
			// -1 means no download, so those bars keep their fresh state.
			if (-1 != progress) {
				iconViews[i].setProgress(progress);
			}
		}
	}
}
