/*
 * Applies a choice from the gender popup, which UserInfoItemClickListener stores in photoPopup:
 * row 2 of the info list gets the label, the session gets the code, and updateUserInfo sends it.
 */
package com.lannonia.helper;

import android.view.View;

class GenderChoiceListener implements View.OnClickListener {

	final UserFragment fragment;
	
	GenderChoiceListener(UserFragment fragment) {
		this.fragment = fragment;
	} 
	
	@Override
	public void onClick(View v) {
		fragment.photoPopup.dismiss();
		
		// Button a maps to code 1 and button b to 0, matching genderLabel in UserFragment.
		int gender = 1;
		UserInfoItem item = (UserInfoItem) fragment.userInfoList.getAdapter().getItem(2);
		
		switch (v.getId()) {
		case R.id.choice_a_btn:
			item.value = "男";
			break;
		case R.id.choice_b_btn:
			item.value = "女";
			gender = 0;
			break;
		default:
			break;
		}
		
		((UserInfoAdapter) fragment.userInfoList.getAdapter()).notifyDataSetChanged();
		UserSession.getInstance().setGender(gender);
		UserSession.getInstance().updateUserInfo();
	}
}
