/*
 * Opens the avatar popup at the bottom centre of the user_ui view and stores it in photoPopup, so
 * AvatarChoiceListener, its click handler, can dismiss it.
 */
package com.lannonia.helper;

import android.view.Gravity;
import android.view.View;

class PhotoButtonListener implements View.OnClickListener {

	final UserFragment fragment;
	
	PhotoButtonListener(UserFragment fragment) {
		this.fragment = fragment;
	} 
	
	@Override
	public void onClick(View v) {
		fragment.photoPopup = new ChoicePopupWindow(fragment.getActivity(), fragment.photoClickListener, R.layout.popup_get_photo);
 		fragment.photoPopup.showAtLocation((View) fragment.rootView.findViewById(R.id.user_ui), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
