/*
 * Builds the more screen with relogin, register and logout buttons and a two-row list for version
 * and licence. The version row's update mark is read from UpdateChecker when the view is built,
 * and onEvent with code 77825 reads it again. The logout button opens popup, whose buttons are
 * handled by logoutClickListener.
 */
package com.lannonia.helper;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

public class MoreFragment extends Fragment implements MessageEventListener {
    MessageEventListener listener;
    /**
     * Replaced each time the logout popup opens; LogoutClickListener dismisses it.
     */
    ChoicePopupWindow popup;
    View.OnClickListener logoutClickListener = new LogoutClickListener(this);
    private CornerListView versionList;

    /**
     * Only turns the mark on, and only on row 0. When no update is available the row is left
     * unchanged.
     */
    private void refreshUpdateFlag() {
        if (UpdateChecker.getInstance().isUpdateAvailable()) {
            VersionItem item = (VersionItem) this.versionList.getAdapter().getItem(0);
            item.setValue("");
            item.setHasUpdate(true);
            ((VersionListAdapter) this.versionList.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_layout, container, false);
        ((ImageButton) view.findViewById(R.id.relogin_btn)).setOnClickListener(new ReloginClickListener(this));
        ((ImageButton) view.findViewById(R.id.regist_btn)).setOnClickListener(new RegisterClickListener(this));
        ((ImageButton) view.findViewById(R.id.exitgame_btn)).setOnClickListener(new ShowLogoutPopupListener(this));
        // Starts a check. The flag read just below reflects whatever UpdateChecker reports at that
        // moment.
        UpdateChecker.getInstance().checkForUpdate();
        this.versionList = (CornerListView) view.findViewById(R.id.version_list);
        VersionListAdapter adapter = new VersionListAdapter(this, getActivity());
        this.versionList.setAdapter(adapter);
        List list = new ArrayList(2);
        // Row 0 is the version row with its update mark; row 1 is the licence row and is always
        // marked. VersionItemClickListener depends on this order.
        list.add(new VersionItem(this, getActivity().getString(R.string.about_version) + " " + "1.0.1", "", UpdateChecker.getInstance().isUpdateAvailable()));
        list.add(new VersionItem(this, getActivity().getString(R.string.about_licenese), "", true));
        adapter.setItems(list);
        this.versionList.setOnItemClickListener(new VersionItemClickListener(this));
        return view;
    }

    @Override
    public void onEvent(int event, Bundle args) {
        switch (event) {
            case 77825:
                refreshUpdateFlag();
                return;
            default:
                return;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement MessageEventListener, or this cast throws
        // ClassCastException.
        this.listener = (MessageEventListener) activity;
    }
}
