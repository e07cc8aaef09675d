/*
 * Hosts the registration form. RegisterButtonListener validates the fields and calls doRegister,
 * which registers a one-shot RegisterCallback and asks the session to register; the callback posts
 * to handler, and RegisterHandler shows the error or leaves the screen. fromMode comes from the
 * arguments under LoginFragment.EXTRA_FROM, as forwarded by RegisterNowListener.
 */
package com.lannonia.helper;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

public class RegisterFragment extends Fragment {
	TextView usernameInput;
	TextView rolenameInput;
	TextView pwdInput;
	TextView pwdConfirmInput;
	int fromMode;
			
	public Handler handler = new RegisterHandler(this);
			
	public RegisterFragment(){
		super();
	}
	
	void showAlert(String info) {
		// Alerts go through the activity's support fragment manager, so the activity must be
		// attached when this runs.
		AlertDialogFragment dialog = AlertDialogFragment.newInstance(info);
		android.support.v4.app.FragmentManager fm = getActivity().getSupportFragmentManager();
		dialog.setTargetFragment(this, 0);
		dialog.show(fm, "AlertDialogFragment");
	}

	void doRegister(String username, String rolename, String pwd) {
		UserSession.getInstance().setSecondaryCallback(new RegisterCallback(this));
		UserSession.getInstance().register(username, rolename, pwd);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.v("UserRegFragment", "onCreateView");
		View rootView = inflater.inflate(R.layout.regist, container, false);
		ImageButton v = (ImageButton) rootView.findViewById(R.id.regist_ok);
		usernameInput = (TextView) rootView.findViewById(R.id.lzId_txt);
		rolenameInput = (TextView) rootView.findViewById(R.id.rolename_txt);
		pwdInput = (TextView) rootView.findViewById(R.id.pwd_txt);
		pwdConfirmInput = (TextView) rootView.findViewById(R.id.pwd_confirm_txt);
		
		v.setOnClickListener(new RegisterButtonListener(this));
		
		// Requires non-null arguments; a missing key gives 0, which is not a finish mode.
		fromMode = getArguments().getInt(LoginFragment.EXTRA_FROM);
		return rootView;
	}

}
