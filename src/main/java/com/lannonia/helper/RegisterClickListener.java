/*
 * Opens the registration screen inside ContainerActivity in default mode. This screen stays open,
 * unlike the logout path, which finishes it.
 */
package com.lannonia.helper;

import android.content.Intent;
import android.view.View;

class RegisterClickListener implements View.OnClickListener {
    final MoreFragment fragment;

    RegisterClickListener(MoreFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.fragment.getActivity(), ContainerActivity.class);
        intent.putExtra(LoginFragment.EXTRA_FROM, LoginFragment.MODE_DEFAULT);
        intent.putExtra("fragid", "UserRegFragment");
        this.fragment.startActivity(intent);
    }
}
