/*
 * Confirms the birthday picker: the readable date goes into row 3 of the info list for display,
 * and the compact form is stored in the session and pushed with updateUserInfo.
 */
package com.lannonia.helper;

import android.view.View;

class BirthdayChoiceListener implements View.OnClickListener {

	final UserFragment fragment;
	
	BirthdayChoiceListener(UserFragment fragment) {
		this.fragment = fragment;
	} 
	
	@Override
	public void onClick(View v) {
		UserInfoItem item = (UserInfoItem) fragment.userInfoList.getAdapter().getItem(3);
		item.value = fragment.birthdayPopup.getDate();
		((UserInfoAdapter) fragment.userInfoList.getAdapter()).notifyDataSetChanged();
		
		fragment.birthdayPopup.dismiss();
		
		UserSession.getInstance().setBirthDate(fragment.birthdayPopup.getDateCompact());
		UserSession.getInstance().updateUserInfo();
	}
}
