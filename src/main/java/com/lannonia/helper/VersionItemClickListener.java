/*
 * Handles taps on the two rows of the more screen's version list. Row 0 offers an update dialog
 * only when UpdateChecker reports an update; row 1 opens the licence screen in ContainerActivity.
 */
package com.lannonia.helper;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class VersionItemClickListener implements AdapterView.OnItemClickListener {
    final MoreFragment fragment;

    VersionItemClickListener(MoreFragment f) {
        this.fragment = f;
    }

    @Override
    public void onItemClick(AdapterView parent, View item, int position, long id) {
        switch (position) {
            case 0:
                if (UpdateChecker.getInstance().isUpdateAvailable()) {
                    // Title and body come from the update check, and UpdateClickListener handles
                    // the dialog's buttons.
                    CustomDialogFragment.newInstance(UpdateChecker.getInstance().getTitle(), UpdateChecker.getInstance().getChangelog(), "以后再说", "立即更新", new UpdateClickListener(this)).show(this.fragment.getFragmentManager(), CustomDialogFragment.fragmentTag);
                    return;
                }
                // With no update available, tapping the version row does nothing.
                return;
            case 1:
                Intent intent = new Intent(this.fragment.getActivity(), ContainerActivity.class);
                intent.putExtra("fragid", "LicenseFragment");
                this.fragment.startActivity(intent);
                return;
            default:
                return;
        }
    }
}
