/*
 * Hosts the login form: listeners call doLogin or doGuestLogin, which register a one-shot callback
 * and start the session login, and the callback's message returns through handler to LoginHandler,
 * which shows the error or closes the screen. fromMode, read from the fragment arguments, decides
 * whether success reopens MainActivity and whether the hosting activity finishes on stop.
 */
package com.lannonia.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

public class LoginFragment extends Fragment {
	/**
	 * Argument key for the mode; RegisterNowListener forwards the same value to the register
	 * screen.
	 */
	public static String EXTRA_FROM = "loginfrom";
	public static int MODE_DEFAULT = 1;
	public static int MODE_RETURN_RESULT = 2;
	public static int MODE_FINISH_ON_DONE = 3;
	
	private View rootView;
	/**
	 * 0 for account ID and 1 for phone or email, set by the tab listeners.
	 */
	int loginType;
	TextView idInput;
	private TextView pwdInput;
	TextView accountLoginTab;
	TextView emailLoginTab;
	TextView loginErrorText;
	int fromMode;
	
	/**
	 * A no-argument Handler runs messages on the looper of the thread that builds the fragment, so
	 * callbacks can post results here from elsewhere.
	 */
	public Handler handler = new LoginHandler(this);
	private static LoginFragment instance;
			
	public LoginFragment(){
		super();
	}
	
	private void bindListeners() {
		accountLoginTab.setOnClickListener(new AccountLoginTabListener(this));
		emailLoginTab.setOnClickListener(new EmailLoginTabListener(this));

		ImageButton guestLoginBtn = (ImageButton) rootView.findViewById(R.id.guest_login);
		guestLoginBtn.setOnClickListener(new GuestLoginButtonListener(this));
	
		ImageButton okBtn = (ImageButton) rootView.findViewById(R.id.login_ok);
		okBtn.setOnClickListener(new LoginOkButtonListener(this));
		
		TextView regNowBtn = (TextView) rootView.findViewById(R.id.reg_now);
		regNowBtn.setOnClickListener(new RegisterNowListener(this));
		
		TextView forgetPasswordBtn = (TextView) rootView.findViewById(R.id.get_pwd_back);
		forgetPasswordBtn.setOnClickListener(new ForgetPasswordListener(this));
	    }
	
	static boolean isFinishMode(int fromMode) {
		// Modes 2 and 3 give true; mode 1 and any other value give false.
		return fromMode == MODE_RETURN_RESULT || fromMode == MODE_FINISH_ON_DONE;
	}
	
	final void doLogin() {
		String id = idInput.getText().toString();
		String pwd = pwdInput.getText().toString();
		// An empty ID or password posts error message 0 without contacting the session.
		if (id == null || id.length() == 0 || pwd == null || pwd.length() == 0) {
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = getActivity().getString(R.string.login_input_err);
			handler.sendMessage(msg);
			return;
		}
		
		UserSession.getInstance().setPrimaryCallback(new LoginCallback2(this));
		UserSession.getInstance().setAccountAndRefresh(loginType, id, pwd);
	}
	
	final void doGuestLogin() {
		UserSession.getInstance().setPrimaryCallback(new GuestLoginCallback(this));
		// Guest login always uses type 0 with a fixed "guest" ID and an empty password.
		UserSession.getInstance().setAccountAndRefresh(0, "guest", "");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.login, container, false);
		
		idInput = (TextView) rootView.findViewById(R.id.login_id);
		pwdInput = (TextView) rootView.findViewById(R.id.login_pwd);
		accountLoginTab = (TextView) rootView.findViewById(R.id.account_login);
		emailLoginTab = (TextView) rootView.findViewById(R.id.email_login);
		loginErrorText = (TextView) rootView.findViewById(R.id.login_err);
		loginErrorText.setVisibility(View.INVISIBLE);
		
		bindListeners();
		
		// Selects the account tab at start, setting loginType 0 along with its hint and colors.
		accountLoginTab.performClick();
		
		// check from
		fromMode = getArguments().getInt(EXTRA_FROM);
		return rootView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The static instance holds the attached fragment and is cleared in onDestroy.
		instance = this;
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }
	
	@Override
	public void onStop() {	
	    super.onStop();
	    // In modes 2 and 3 the hosting activity is finished as soon as this screen stops.
	    if (isFinishMode(fromMode)) {
	    	getActivity().finish();
	    }
	}

	@Override
	public void onPause() {
		super.onPause();
	}


}
