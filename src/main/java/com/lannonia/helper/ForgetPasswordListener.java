/*
 * Opens a fixed portal web page through an ACTION_VIEW intent, letting the system pick a browser,
 * when the forgotten-password link is tapped.
 */
package com.lannonia.helper;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ForgetPasswordListener implements View.OnClickListener {

	final LoginFragment fragment;
	
	ForgetPasswordListener(LoginFragment fragment) {
		this.fragment = fragment;
	} 
	
	@Override
	public void onClick(View v) {
		Uri uri = Uri.parse("http://www.helper-portal.example/");  
        		
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
	    fragment.startActivity(it);
	}
}
