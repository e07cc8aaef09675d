package com.lannonia.helper;

import android.content.Intent;
import android.view.View;

/**
 * Leaves the guide for the loading screen, which takes ComeFrom 1 as "guide seen".
 */
class StartButtonClickListener implements View.OnClickListener {
    final PageView activity;

    StartButtonClickListener(PageView activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, Loading.class);
        // Without this extra the loading screen treats the guide as not seen.
        intent.putExtra("ComeFrom", 1);
        activity.startActivity(intent);
        // Finishing takes the guide off the back stack, so Back cannot return to it.
        activity.finish();
    }
}
