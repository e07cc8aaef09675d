/*
 * Creates a new logout popup on each click and stores it on the fragment so LogoutClickListener
 * can dismiss it. The popup is shown at the bottom centre of the more layout.
 */
package com.lannonia.helper;

import android.view.Gravity;
import android.view.View;

class ShowLogoutPopupListener implements View.OnClickListener {
    final MoreFragment fragment;

    ShowLogoutPopupListener(MoreFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View v) {
        this.fragment.popup = new ChoicePopupWindow(this.fragment.getActivity(), this.fragment.logoutClickListener, R.layout.popup_logout);
        this.fragment.popup.showAtLocation((View) this.fragment.getView().findViewById(R.id.more_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
