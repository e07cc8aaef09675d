package com.lannonia.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.BaseAdapter;

/**
 * Shows the safe message list and refreshes it on data or image events. NewsListFragment shows the
 * news list the same way.
 */
public class SafeListFragment extends ListFragment implements MessageListener {
    /**
     * The row, header rows counted, that the open delete dialog refers to.
     */
    int selectedPosition;

    MessageControl getCache() {
        return HelperManager.safeCache;
    }

    @Override
    public void onMessage(String action, Object args) {
        ((BaseAdapter) getListAdapter()).notifyDataSetChanged();
    }

    /**
     * Request code 1 is the delete dialog started on long click, for the row at selectedPosition.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // Removes by list position, which counts the header rows.
            getCache().removeAt(selectedPosition);
            ((BaseAdapter) getListAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListAdapter(new ListItemAdapter(this));
        // The divider height is in pixels.
        getListView().setDividerHeight(15);
        // Paired with the removals in onDestroyView, so a destroyed view stops receiving
        // refreshes.
        getCache().eventBus.addListener(MessageControl.dataLoadedEvent, this);
        getCache().eventBus.addListener(MessageControl.imageLoadedEvent, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getCache().eventBus.removeListener(MessageControl.dataLoadedEvent, this);
        getCache().eventBus.removeListener(MessageControl.imageLoadedEvent, this);
    }

    /**
     * Leaving the list marks everything read, once per unread state.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getCache().hasUnread) {
            // Cleared before marking, so later pauses send nothing until new unread messages set
            // the flag again.
            getCache().hasUnread = false;
            getCache().markReadById(0);
        }
    }
}
