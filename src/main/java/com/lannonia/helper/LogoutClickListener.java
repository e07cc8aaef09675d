/*
 * Handles the buttons of the logout popup. The popup is dismissed for any button. Only the first
 * choice clears the session, opens the login screen in return-result mode and finishes the current
 * activity.
 */
package com.lannonia.helper;

import android.content.Intent;
import android.view.View;

class LogoutClickListener implements View.OnClickListener {
    final MoreFragment fragment;

    LogoutClickListener(MoreFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View v) {
        this.fragment.popup.dismiss();
        switch (v.getId()) {
            case R.id.choice_a_btn:
                UserSession.getInstance().logout();
                Intent intent = new Intent(this.fragment.getActivity(), ContainerActivity.class);
                intent.putExtra("fragid", "UserLoginFragment");
                intent.putExtra(LoginFragment.EXTRA_FROM, LoginFragment.MODE_RETURN_RESULT);
                this.fragment.startActivity(intent);
                // Finishing after startActivity removes this activity, so the login screen
                // replaces it rather than stacking on top.
                this.fragment.getActivity().finish();
                return;
            default:
                return;
        }
    }
}
