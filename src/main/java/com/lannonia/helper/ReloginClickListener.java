/*
 * Opens the login screen inside ContainerActivity in default mode and leaves this screen running,
 * unlike logout, which uses return-result mode and finishes it.
 */
package com.lannonia.helper;

import android.content.Intent;
import android.view.View;

class ReloginClickListener implements View.OnClickListener {
    final MoreFragment fragment;

    ReloginClickListener(MoreFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.fragment.getActivity(), ContainerActivity.class);
        intent.putExtra(LoginFragment.EXTRA_FROM, LoginFragment.MODE_DEFAULT);
        intent.putExtra("fragid", "UserLoginFragment");
        this.fragment.startActivity(intent);
    }
}
