/*
 * Presents the shared message cache as a flat list of date headers, each followed by its messages.
 * Count, items and header detection all come from HelperManager.gameCache. getView inflates one of
 * two layouts, tags it with its kind, and fills either the header text or a message's icon, source
 * and title.
 */
package com.lannonia.helper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class MessageAdapter extends BaseAdapter {
    final MessageListFragment owner;

    public MessageAdapter(MessageListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public int getCount() {
        return HelperManager.gameCache.getCount();
    }

    @Override
    public Object getItem(int position) {
        return HelperManager.gameCache.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is for headers and type 1 for messages, so the list only recycles a view into a
        // row of the same kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return HelperManager.gameCache.isDateHeader(position) ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        if (HelperManager.gameCache.isDateHeader(position)) {
            return false;
        }
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        MessageItem origItem = HelperManager.gameCache.getItem(position);
        // A recycled view is reused as it is, because getItemViewType keeps its kind matching the
        // row. Only fresh views are chosen by the id -1 header marker.
        if (view == null) {
            if (-1 == origItem.id) {
                view = LayoutInflater.from(this.owner.getActivity()).inflate(R.layout.list_item_date, null);
                view.setTag(0);
            } else {
                view = LayoutInflater.from(this.owner.getActivity()).inflate(R.layout.list_item_message, null);
                view.setTag(1);
                // Only message rows get the long-click delete handler; headers are also disabled
                // in isEnabled.
                view.setOnLongClickListener(new MessageLongClickListener(this));
            }
        }
        if (-1 == origItem.id) {
            TextView dateText = (TextView) view.findViewById(R.id.listview_item);
            dateText.setText(origItem.title);
        } else {
            // The icon name is the last path segment, e.g. a/b/c.png gives c.png. An empty
            // titleImg splits to a single empty name and clears the icon.
            String[] parts = origItem.titleImg.split(File.separator);
            String fileName = parts[parts.length - 1];
            if (parts.length > 0) {
                ImageView photo = (ImageView) view.findViewById(R.id.item_icon);
                if ("".equals(fileName)) {
                    photo.setImageBitmap(null);
                } else {
                    // Reads the bitmap from the category's image directory, the same directory
                    // MessageGroup downloads into.
                    photo.setImageBitmap(FileStore.getInstance().loadBitmap(HelperManager.gameCache.getImageDir(), parts[parts.length - 1]));
                }
            }
            TextView sourceText = (TextView) view.findViewById(R.id.title_txt);
            sourceText.setText(origItem.source);
            TextView titleText = (TextView) view.findViewById(R.id.info_txt);
            titleText.setText(origItem.title);
        }
        // Debug trace of position, row kind, view tag and view.
        System.out.printf("%d: %d %d %s\n", Integer.valueOf(position), Integer.valueOf(-1 == origItem.id ? 0 : 1), view.getTag(), view.toString());
        return view;
    }
}
