/*
 * Builds the rows from the host fragment's MessageControl cache. Positions are read straight from
 * the cache, so counts and items track it as it changes, and notifyDataSetChanged on the host
 * redraws them. Rows whose item id is -1 are date headers. All other rows are messages, each
 * showing its source, title and an image loaded from the cache's image directory.
 */
package com.lannonia.helper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The rows of the safe or news list: a header row per batch, then its messages.
 */
public class ListItemAdapter extends BaseAdapter {
    final SafeListFragment host;

    public ListItemAdapter(SafeListFragment host) {
        this.host = host;
    }

    @Override
    public int getCount() {
        return host.getCache().getCount();
    }

    @Override
    public Object getItem(int position) {
        return host.getCache().getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with a message after the rows above it
        // change.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Header and message rows use different layouts. Declaring two types keeps the list from
        // handing getView a header view for a message row, which getView relies on when it reuses
        // a non-null view without checking its layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return host.getCache().isDateHeader(position) ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return !host.getCache().isDateHeader(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MessageItem item = host.getCache().getItem(position);
        // An id of -1 marks a header row, whose title holds the header text.
        if (-1 == item.id) {
            if (view == null) {
                view = LayoutInflater.from(host.getActivity()).inflate(R.layout.list_item_date, parent, false);
            }
            ((TextView) view.findViewById(R.id.listview_item)).setText(item.title);
            return view;
        }
        if (view == null) {
            view = LayoutInflater.from(host.getActivity()).inflate(R.layout.list_item_message, parent, false);
            // The long-click listener is attached only when a view is inflated; recycled views
            // keep theirs.
            view.setOnLongClickListener(new DeleteLongClickListener(this));
        }
        // A message without an image (news with Content) clears any recycled bitmap.
        ((ImageView) view.findViewById(R.id.item_icon)).setImageBitmap(
                FileStore.getInstance().loadBitmap(host.getCache().getImageDir(), item.imageName));
        ((TextView) view.findViewById(R.id.title_txt)).setText(item.source);
        ((TextView) view.findViewById(R.id.info_txt)).setText(item.title);
        return view;
    }
}
