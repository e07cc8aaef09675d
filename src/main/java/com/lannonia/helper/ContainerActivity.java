/*
 * Hosts one fragment in a titled screen, chosen by the "fragid" intent extra. onCreate sets the
 * title for that id. It then reuses a fragment already registered under that tag, or builds a new
 * one and passes it the login mode or detail URL as arguments. The register and login screens
 * change how the return button and back key behave. While the return button is hidden, the first
 * back press shows a toast and posts a delayed message to exitHandler instead of leaving.
 */
package com.lannonia.helper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

public class ContainerActivity extends android.support.v4.app.FragmentActivity {
	Intent launchIntent;
	
	boolean exitPending = false;
	/**
	 * Receives message what=1 three seconds after the first back press in onKeyDown.
	 */
	Handler exitHandler = new ContainerHandler(this);
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list_container);
        
        TextView returnButton = (TextView) findViewById(R.id.textView_return);
        returnButton.setOnClickListener(new FinishClickListener(this));
        
        Intent intent = getIntent();
        // The extra must be present, because every branch below calls equals on it.
        String fragId = intent.getStringExtra("fragid");
        TextView titleText = (TextView)findViewById(R.id.title_txt);
        
        if (fragId.equals("SafeListFragment")) {
        	titleText.setText(R.string.title_list_safe);
        } else if (fragId.equals("MessageListFragment")) {
        	titleText.setText(R.string.title_list_message);
        } else if (fragId.equals("NewsListFragment")) {
        	titleText.setText(R.string.title_list_news);
        } else if (fragId.equals("UserRegFragment")) {
        	titleText.setText(R.string.title_reg);
        	launchIntent = getIntent();
        	// Replaces the FinishClickListener set above, so the return button on the register
        	// screen goes through LoginClickListener.
        	returnButton.setOnClickListener(new LoginClickListener(this));
        } else if (fragId.equals("UserLoginFragment")) {
        	titleText.setText(R.string.title_login);
        	
        	int mode = LoginFragment.MODE_DEFAULT;        	
        	// Falls back to MODE_DEFAULT when the launching intent carries no mode.
        	mode = getIntent().getIntExtra(LoginFragment.EXTRA_FROM, mode);
        	// Hiding the button also moves onKeyDown into its double-press exit branch, because
        	// that branch tests whether the button is shown.
        	if (!UserSession.getInstance().isLoggedIn() && mode != LoginFragment.MODE_DEFAULT) {
            	returnButton.setVisibility(View.INVISIBLE);
            }
        } else if (fragId.equals("NewsDetailFragment")) {
        	titleText.setText(R.string.title_detail_news);
        } else if (fragId.equals("LicenseFragment")) {
        	titleText.setText(R.string.title_license);
        } else if (fragId.equals("AdShowFragment")) {
        	titleText.setText("");
        }
        
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the FragmentManager already holds the tagged fragment,
        // and reusing it avoids adding a second copy.
        Fragment fragment = fragmentManager.findFragmentByTag(fragId);
        if (fragment == null) {
            if (fragId.equals("SafeListFragment")) {
            	fragment = new SafeListFragment();
            } else if (fragId.equals("MessageListFragment")) {
            	fragment = new MessageListFragment();
            } else if (fragId.equals("NewsListFragment")) {
            	fragment = new NewsListFragment();                
            } else if (fragId.equals("UserRegFragment")) {
            	Bundle bundle = new Bundle();
            	intent = getIntent();
            	
            	int mode = LoginFragment.MODE_DEFAULT;
        		mode = intent.getIntExtra(LoginFragment.EXTRA_FROM, mode);

            	// Passes the mode through so the register fragment knows which entry path opened
            	// it, matching what onKeyDown later reads.
            	bundle.putInt(LoginFragment.EXTRA_FROM, mode);
                fragment = new RegisterFragment();
                fragment.setArguments(bundle);
            } else if (fragId.equals("UserLoginFragment")) {
            	Bundle bundle = new Bundle();
            	intent = getIntent();
           	
            	int mode = LoginFragment.MODE_DEFAULT;
        		mode = intent.getIntExtra(LoginFragment.EXTRA_FROM, mode);
        		
            	bundle.putInt(LoginFragment.EXTRA_FROM, mode);
                fragment = new LoginFragment();
                fragment.setArguments(bundle);
            } else if (fragId.equals("LicenseFragment")) {
            	fragment = new LicenseFragment();
            } else if (fragId.equals("NewsDetailFragment")) {
            	fragment = new WebViewFragment();                    
            	intent = getIntent();
            	String url = intent.getStringExtra("detail url");               
            	Bundle bundle = new Bundle();  
            	bundle.putString("detail url", url);  
            	fragment.setArguments(bundle);	
            } else if (fragId.equals("AdShowFragment")) {
            	// Builds the same WebViewFragment and argument as the news detail case; only the
            	// empty title set earlier differs.
            	fragment = new WebViewFragment();
            	intent = getIntent();
            	String url = intent.getStringExtra("detail url");               
            	Bundle bundle = new Bundle();  
            	bundle.putString("detail url", url);  
            	fragment.setArguments(bundle);
            }
		            
            // An unrecognized fragId leaves fragment null, so the container stays empty.
            if (fragment != null) {
	            fragmentManager.beginTransaction().add(R.id.frag_container, fragment, fragId).commit();
            }
        }
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// isShown is false when the button or any ancestor is not visible, for example on the
		// login screen hidden above.
		if (findViewById(R.id.textView_return).isShown()) {
			String fragId = getIntent().getStringExtra("fragid");
			// Only the register screen handles keys here; other shown-button screens fall through
			// to the default handling.
			if (fragId.contentEquals("UserRegFragment")) {
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					launchIntent = getIntent();
		        	int mode = LoginFragment.MODE_DEFAULT;        	
		        	mode = launchIntent.getIntExtra(LoginFragment.EXTRA_FROM, mode);
		        	// In finish modes the login screen is reopened with the same mode before the
		        	// register screen closes, so back returns to login instead of leaving the
		        	// flow.
		        	if (LoginFragment.isFinishMode(mode)) {
		        		Intent intent = new Intent(this, ContainerActivity.class);
		        		intent.putExtra(LoginFragment.EXTRA_FROM, mode);
		        		intent.putExtra("fragid", "UserLoginFragment");
		        		startActivity(intent);
		        	}
					// After finishing, control still falls through to super.onKeyDown below.
					finish();
				}
			}
		} else {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				if (exitPending) {
		    		// A second back press while exitPending is set gets the default back handling.
		    		return super.onKeyDown(keyCode, event);
		    	} else {
		    		Clock.showToast(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
		    		exitPending = true;
		    		Message msg = exitHandler.obtainMessage();
		    		msg.what = 1;
		    		exitHandler.sendMessageDelayed(msg, 3000);
		    		// Skipping super on the first press keeps the screen open; the toast asks for
		    		// a second press.
		    		return false;
		    	}
			}
		}
	
	    return super.onKeyDown(keyCode, event);
	}
}
