/*
 * Handles the two buttons of the avatar popup: it closes the popup, then opens UserAvatar with a
 * "type" extra chosen by the pressed button.
 */
package com.lannonia.helper;

import android.content.Intent;
import android.view.View;

class AvatarChoiceListener implements View.OnClickListener {

	final UserFragment fragment;
	
	AvatarChoiceListener(UserFragment fragment) {
		this.fragment = fragment;
	} 
	
	@Override
	public void onClick(View v) {
		fragment.photoPopup.dismiss();
		// Button a sends type 125 and button b sends 124; any other view only closes the popup.
		switch (v.getId()) {
		case R.id.choice_a_btn:
	    	Intent intent = new Intent(fragment.getActivity(), UserAvatar.class);
	    	intent.putExtra("type", 125);
	    	fragment.startActivity(intent);
			break;
		case R.id.choice_b_btn:
			intent = new Intent(fragment.getActivity(), UserAvatar.class);
	    	intent.putExtra("type", 124);
	    	fragment.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
