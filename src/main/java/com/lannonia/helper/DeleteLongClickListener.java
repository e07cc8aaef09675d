/*
 * On a long press of a list row, stores that row's position in the host fragment and shows a
 * delete confirmation dialog whose result goes back to the host.
 */
package com.lannonia.helper;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;

class DeleteLongClickListener implements View.OnLongClickListener {
	final ListItemAdapter owner;
	DeleteLongClickListener(ListItemAdapter owner) {
		this.owner = owner;
	}
	@Override
	public boolean onLongClick(View view) {
		ListView listContent = owner.host.getListView();
		FragmentManager fm = owner.host.getActivity().getSupportFragmentManager();
		owner.host.selectedPosition = listContent.getPositionForView(view);
		CommDialogFragment dialog = CommDialogFragment.newInstance(R.string.dialog_del, true);
		dialog.setTargetFragment(owner.host, 1);
		dialog.show(fm, "CommDialogFragment");
		System.out.printf("long click = %d\n", listContent.getPositionForView(view));
		// Returning false leaves the long click unconsumed under the View.OnLongClickListener
		// contract.
		return false;
	}
}
