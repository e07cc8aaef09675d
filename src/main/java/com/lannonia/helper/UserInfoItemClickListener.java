/*
 * Opens the editor for an info-list row: position 2 gets the gender popup and position 3 a date
 * picker seeded with the current birthday text; taps on other rows are ignored.
 */
package com.lannonia.helper;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

class UserInfoItemClickListener implements AdapterView.OnItemClickListener {

	final UserFragment fragment;
	
	UserInfoItemClickListener(UserFragment fragment) {
		this.fragment = fragment;
	} 
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (position == 2) {
			// Stored in photoPopup because GenderChoiceListener dismisses that field.
			fragment.photoPopup = new ChoicePopupWindow(fragment.getActivity(), fragment.genderClickListener, R.layout.popup_gender);
	     	fragment.photoPopup.showAtLocation((View) fragment.getView().findViewById(R.id.user_ui), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		else if (position == 3) {
			UserInfoItem item = (UserInfoItem) fragment.userInfoList.getAdapter().getItem(3);
			
			// The picker starts from the row's displayed value, and BirthdayChoiceListener writes
			// the new date back to the same row.
			fragment.birthdayPopup = new DatePickerPopupWindow(fragment.getActivity(), fragment.birthdayClickListener, item.value);
			fragment.birthdayPopup.showAtLocation((View) fragment.getView().findViewById(R.id.user_ui), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
}
