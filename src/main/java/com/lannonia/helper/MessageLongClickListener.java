/*
 * Starts the delete flow for a message row. It records the row's list position on the fragment and
 * shows a delete confirmation dialog targeted at the fragment with request code 1; the fragment's
 * onActivityResult handles the answer.
 */
package com.lannonia.helper;

import android.view.View;
import android.widget.ListView;

class MessageLongClickListener implements View.OnLongClickListener {
    final MessageAdapter adapter;

    MessageLongClickListener(MessageAdapter a) {
        this.adapter = a;
    }

    @Override
    public boolean onLongClick(View v) {
        ListView listview = this.adapter.owner.getListView();
        android.support.v4.app.FragmentManager manager = this.adapter.owner.getActivity().getSupportFragmentManager();
        this.adapter.owner.pendingPosition = listview.getPositionForView(v);
        CommDialogFragment dialog = CommDialogFragment.newInstance(R.string.dialog_del, true);
        dialog.setTargetFragment(this.adapter.owner, 1);
        dialog.show(manager, "CommDialogFragment");
        System.out.printf("long click = %d\n", Integer.valueOf(listview.getPositionForView(v)));
        // Returning true consumes the press, so no ordinary click follows.
        return true;
    }
}
