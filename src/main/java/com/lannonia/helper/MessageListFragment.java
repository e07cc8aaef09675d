package com.lannonia.helper;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.BaseAdapter;

/**
 * Shows the game message list and refreshes it on data or image events.
 */
public class MessageListFragment extends android.support.v4.app.ab implements MessageListener {
    int pendingPosition;

    @Override
    public void onMessage(String action, Object args) {
        ((BaseAdapter) b()).notifyDataSetChanged();
    }

    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the delete dialog started on long click. pendingPosition was stored at
        // that point.
        if (resultCode == -1 && requestCode == 1) {
            HelperManager.gameCache.removeAt(this.pendingPosition);
            ((BaseAdapter) b()).notifyDataSetChanged();
        }
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        Log.v("MessageListFragment", "onActivityCreated");
        a(new MessageAdapter(this));
        a().getDivider().setAlpha(0);
        a().setDividerHeight(15);
        a().setPadding(10, -10, 10, 10);
        a().setScrollBarStyle(33554432);
        // Removed again in g(), so the bus holds no stale fragment.
        HelperManager.gameCache.eventBus.addListener(MessageControl.dataLoadedEvent, this);
        HelperManager.gameCache.eventBus.addListener(MessageControl.imageLoadedEvent, this);
    }

    @Override
    public void g() {
        super.g();
        Log.v("MessageListFragment", "onDestroyView");
        HelperManager.gameCache.eventBus.removeListener(MessageControl.dataLoadedEvent, this);
        HelperManager.gameCache.eventBus.removeListener(MessageControl.imageLoadedEvent, this);
    }

    @Override
    public void v() {
        super.v();
        Log.v("MessageListFragment", "onPause");
        // Clearing the flag first means marking everything read happens at most once per unread
        // state.
        if (HelperManager.gameCache.hasUnread) {
            HelperManager.gameCache.hasUnread = false;
            HelperManager.gameCache.markReadById(0);
        }
    }
}
