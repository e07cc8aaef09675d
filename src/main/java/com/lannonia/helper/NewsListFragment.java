/*
 * Shows the news cache in the safe list's screen and opens a news item's page in the detail
 * fragment when its row is tapped.
 */
package com.lannonia.helper;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

/**
 * The news list; a news item opens its page in the detail screen.
 */
public class NewsListFragment extends SafeListFragment {

    @Override
    MessageControl getCache() {
        return HelperManager.newsCache;
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        MessageItem item = getCache().getItem(position);
        // Header rows have id -1 and are skipped. The detail URL comes from the cache, keyed by
        // the item's id as a string.
        if (item != null && -1 != item.id) {
            Intent intent = new Intent(getActivity(), ContainerActivity.class);
            intent.putExtra("fragid", "NewsDetailFragment");
            intent.putExtra("detail url", getCache().getIndexUrl(String.valueOf(item.id)));
            startActivity(intent);
        }
    }
}
