/*
 * For each of the three message kinds, the server publishes a message and a received notification
 * names that kind. Only that kind's list grows, by two rows, and its newest row shows the new
 * text. Opening a notification starts Loading as a launcher intent carrying the appname, which
 * leads to a new main screen.
 */
package com.lannonia.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;

public class PushTest extends AppTest {

    @Test
    public void notificationRefreshesItsOwnListAndOpeningOneStartsLoading() {
        launchAs(0, "guest", "");
        await("the main screen and lists", () -> host.top() instanceof MainActivity && HelperManager.gameCache.getCount() == 27
                && HelperManager.safeCache.getCount() == 4 && HelperManager.newsCache.getCount() == 4);
        MessageControl[] caches = {HelperManager.safeCache, HelperManager.gameCache, HelperManager.newsCache};
        int[] counts = {4, 27, 4};
        for (int kind = 0; kind < 3; kind++) {
            // appNames holds one name per kind in the same order as caches: safe, game, news.
            server.publish(MessageControl.appNames[kind], "新消息");
            host.push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, MessageControl.appNames[kind]);
            // Two rows per refresh are a new batch header plus the message. The newest batch comes
            // first, so the message lands in row 1.
            counts[kind] += 2;
            await("the refreshed list " + kind, () -> caches[0].getCount() == counts[0] && caches[1].getCount() == counts[1]
                    && caches[2].getCount() == counts[2]);
            assertEquals("新消息", caches[kind].getItem(1).title);
        }

        MainActivity main = (MainActivity) host.top();
        int before = host.started.size();
        host.push(JPushInterface.ACTION_NOTIFICATION_OPENED, "HYZS.GAME");
        // The count taken before the push makes this the first intent started by opening the
        // notification.
        Intent opened = host.started.get(before);
        assertEquals(Loading.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals("HYZS.GAME", opened.getStringExtra("appname"));
        await("the main screen again", () -> host.top() instanceof MainActivity && host.top() != main);
    }
}
