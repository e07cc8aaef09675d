/*
 * Shows the cached message list and keeps it current. It refreshes the adapter on data and image
 * events, deletes the long-pressed row when the confirmation dialog returns OK, and marks
 * everything read when paused.
 */
package com.lannonia.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;

public class MessageListFragment extends android.support.v4.app.ListFragment implements MessageListener {
    /**
     * Flat list position recorded by the long-click listener, for onActivityResult to remove.
     */
    int pendingPosition;

    @Override
    public void onMessage(String action, Object args) {
        ((BaseAdapter) getListAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the target request code set on the delete dialog.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            HelperManager.gameCache.removeAt(this.pendingPosition);
            ((BaseAdapter) getListAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.v("MessageListFragment", "onActivityCreated");
        setListAdapter(new MessageAdapter(this));
        // Hides the divider and leaves a 15-pixel gap between rows instead.
        getListView().getDivider().setAlpha(0);
        getListView().setDividerHeight(15);
        getListView().setPadding(10, -10, 10, 10);
        getListView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Removed again in onDestroyView(), so the bus holds no stale fragment.
        HelperManager.gameCache.eventBus.addListener(MessageControl.dataLoadedEvent, this);
        HelperManager.gameCache.eventBus.addListener(MessageControl.imageLoadedEvent, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.v("MessageListFragment", "onDestroyView");
        HelperManager.gameCache.eventBus.removeListener(MessageControl.dataLoadedEvent, this);
        HelperManager.gameCache.eventBus.removeListener(MessageControl.imageLoadedEvent, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v("MessageListFragment", "onPause");
        // markReadById(0) marks every stored item read and then recomputes the flag, which leaves
        // it false.
        if (HelperManager.gameCache.hasUnread) {
            HelperManager.gameCache.hasUnread = false;
            HelperManager.gameCache.markReadById(0);
        }
    }
}
