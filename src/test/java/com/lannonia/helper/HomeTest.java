/*
 * With a guest logged in, the home tab's new-message mark appears while another tab is open and
 * clears on coming back. The three message lists load with their images, and the game list is
 * stored under one batch key. The hall shows games 1 to 4 only, and its icons download or launch a
 * game. Each list entry on home opens its fragment in ContainerActivity, titled with the same
 * label, and returns home.
 */
package com.lannonia.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

public class HomeTest extends AppTest {

    @Test
    public void hallShowsFourGamesEntriesOpenListsAndNewMessagesMarkTheTab() throws Exception {
        launchAs(0, "guest", "");
        await("the main screen", () -> host.top() instanceof MainActivity);
        MainActivity main = (MainActivity) host.top();
        MainTabFragment tabsFragment = (MainTabFragment) main.getSupportFragmentManager().findFragmentByTag("MainTabFragment");
        View mark = tabsFragment.homeIndicator.findViewById(R.id.tab_mark_new);
        host.tab(1);
        // The mark is awaited while tab 1 is showing, and it is checked invisible again once tab 0
        // is back.
        await("the new mark on the home tab", () -> mark.getVisibility() == View.VISIBLE);

        // count, pages of 20 with mark-read in between, images: one batch each, named by time
        await("the three lists", () -> HelperManager.gameCache.getCount() == 27
                && HelperManager.safeCache.getCount() == 4 && HelperManager.newsCache.getCount() == 4);
        String batch = HelperManager.gameCache.getItem(0).title;
        assertEquals(-1, HelperManager.gameCache.getItem(0).id);
        assertTrue(batch.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The stored file holds one key, that batch's timestamp, with the 26 messages under it.
        JSONObject stored = FileStore.getInstance().readJson(new String[] {"guest"}, "GameMsgList.txt");
        assertEquals(1, stored.length());
        assertEquals(26, stored.getJSONArray(batch).length());
        await("the images", () -> FileStore.getInstance().isCacheFileExists(new String[] {"GameMsgADImage"}, "msg5.png")
                && FileStore.getInstance().isCacheFileExists(new String[] {"SafeImage"}, "msg6.png"));

        host.tab(0);
        assertEquals(View.INVISIBLE, mark.getVisibility());
        await("the hall's four games", () -> host.find("game4.apk") != null && host.find("敬请期待") == null);
        // The hall stops at game 4, so game 5's name is never shown.
        assertTrue(host.find("game5.apk") == null);
        GameHallFragment hall = (GameHallFragment) main.getSupportFragmentManager().findFragmentByTag("main")
                .getChildFragmentManager().findFragmentById(R.id.game_hall_container);
        await("the hall's icons", () -> ((RoundProgressBar) hall.getView().findViewById(R.id.game_icon_4)).getDrawable() != null);
        hall.getView().findViewById(R.id.game_icon_3).performClick();
        await("the install", () -> host.outside.size() == 1);
        assertTrue(host.outside.get(0).getData().getPath().endsWith("game3.apk"));
        host.install("lannoniagame4");
        hall.getView().findViewById(R.id.game_icon_4).performClick();
        await("the game launched", () -> host.outside.size() == 2);
        assertEquals("lannoniagame4://", host.outside.get(1).getDataString());
        // Action kinds match those in the games tab: 1 for game 3's download and 2 for game 4's
        // launch.
        await("both actions", () -> server.actions().containsAll(java.util.List.of("guest:3:1", "guest:4:2")));

        // Each pair is the label clicked on home and the fragid the opened ContainerActivity must
        // carry. Its title bar must show the same label.
        String[][] entries = {{"安全消息", "SafeListFragment"}, {"游戏消息", "MessageListFragment"}, {"新闻资讯", "NewsListFragment"}};
        for (String[] entry : entries) {
            host.click(entry[0]);
            await(entry[1], () -> host.top() instanceof ContainerActivity);
            assertEquals(entry[1], host.top().getIntent().getStringExtra("fragid"));
            assertEquals(entry[0], ((TextView) host.top().findViewById(R.id.title_txt)).getText().toString());
            host.click("返回");
            await("back home", () -> host.top() == main);
        }
    }
}
