/*
 * Opens the game-message list and shows its batch header and rows. A long press deletes a message
 * after one cancelled try, here and on the server. Leaving the list marks every message read in
 * memory and in the store. A news item opens on a signed URL, and after the memory caches are
 * cleared, fetchProfile reloads every list from the store.
 */
package com.lannonia.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannonia.helper.host.AppHost;

import org.json.JSONArray;
import org.junit.Test;

public class MessageListTest extends AppTest {

    private ListView list() {
        // Finds the first ListView on whichever activity is on top.
        return AppHost.find(host.top().getWindow().getDecorView(), ListView.class);
    }

    @Test
    public void listsShowBatchesDeleteMarkReadOpenNewsAndReloadFromStore() throws Exception {
        launchAs(0, "guest", "");
        await("the main screen and lists", () -> host.top() instanceof MainActivity
                && HelperManager.gameCache.getCount() == 27 && HelperManager.newsCache.getCount() == 4);
        MessageControl games = HelperManager.gameCache;
        String batch = games.getItem(0).title;
        // Row 0 is the batch header, so the first real message is row 1.
        long first = games.getItem(1).id;

        host.click("游戏消息");
        await("the game list", () -> list() != null && list().getChildCount() > 2);
        assertEquals(batch, ((TextView) list().getChildAt(0).findViewById(R.id.listview_item)).getText().toString());
        assertEquals(games.getItem(1).title, ((TextView) list().getChildAt(1).findViewById(R.id.info_txt)).getText().toString());
        list().getChildAt(1).performLongClick();
        // step(0) lets the dialog raised by the long press appear before its button is clicked.
        host.step(0);
        host.click("取消");
        assertEquals(27, games.getCount());
        list().getChildAt(1).performLongClick();
        host.step(0);
        host.click("确定");
        assertEquals(26, games.getCount());
        // The deleted message is gone, so a different message now sits in row 1.
        assertTrue(games.getItem(1).id != first);
        await("the delete on the service", () -> server.isDeleted("guest", first));

        assertTrue(games.hasUnread);
        host.click("返回");
        await("back home", () -> host.top() instanceof MainActivity);
        assertTrue(!games.hasUnread);
        JSONArray stored = FileStore.getInstance().readJson(new String[] {"guest"}, "GameMsgList.txt").getJSONArray(batch);
        // 25 is the 26 stored messages minus the deleted one.
        assertEquals(25, stored.length());
        for (int i = 0; i < stored.length(); i++) assertTrue(stored.getJSONObject(i).getBoolean("MarkRead"));

        host.click("新闻资讯");
        await("the news list", () -> list() != null && list().getChildCount() == 4);
        MessageItem news = HelperManager.newsCache.getItem(2);
        // The row's position 2 is also passed as its id.
        list().performItemClick(list().getChildAt(2), 2, 2);
        host.step(0);
        await("the news page", () -> "NewsDetailFragment".equals(host.top().getIntent().getStringExtra("fragid")));
        WebView page = AppHost.find(host.top().getWindow().getDecorView(), WebView.class);
        assertEquals(HelperManager.newsCache.getIndexUrl(String.valueOf(news.id)), shadowOf(page).getLastLoadedUrl());
        // The page URL carries the message id, appName, UserId and a sign parameter.
        assertTrue(page.getUrl().contains("/WebAPI/MobileMessage/Index?id=" + news.id + "&appName=HYZS&UserId=guest&sign="));

        // a restart: the lists in memory are gone, and the next login loads them from the store
        HelperManager.clearAll();
        assertEquals(0, games.getCount());
        UserSession.getInstance().fetchProfile();
        await("the stored lists", () -> games.getCount() == 26 && HelperManager.newsCache.getCount() == 4
                && HelperManager.safeCache.getCount() == 4);
        assertEquals(batch, games.getItem(0).title);
    }
}
