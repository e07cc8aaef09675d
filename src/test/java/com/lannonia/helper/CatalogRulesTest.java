/*
 * Exercises GameManager's parse-and-merge and AdManager's ad rules directly on JSON built here,
 * with no screen launched. Game entries are merged by id and keep their objects across lists. Ads
 * are indexed over loaded thumbnails only, and a refresh carries a kept ad's state across.
 */
package com.lannonia.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game list's merge and the ad list's rules. */
@RunWith(RobolectricTestRunner.class)
public class CatalogRulesTest {

    @Before
    public void context() {
        // Set before each test so that code reaching HelperManager.appContext finds the
        // Robolectric application.
        HelperManager.appContext = RuntimeEnvironment.getApplication();
    }

    /**
     * One complete entry per id: game_id is sent as a string, and the icon URL ends in
     * icon<id>.png, which the first merge turns into fileName.
     */
    private static JSONObject games(int... ids) throws Exception {
        JSONArray list = new JSONArray();
        for (int id : ids) {
            list.put(new JSONObject().put("game_id", String.valueOf(id)).put("name", "game" + id + ".apk")
                    .put("img_url", "http://helper.example:22447/files/icon" + id + ".png")
                    .put("download_url", "http://helper.example:22447/files/game" + id + ".apk")
                    .put("urlschemes", "game" + id).put("detail", "d" + id));
        }
        return new JSONObject().put("gamelist", list);
    }

    /**
     * games holds untyped elements, so each one is cast to GameInfo to read its id.
     */
    private static int id(GameManager manager, int i) {
        return ((GameInfo) manager.games.get(i)).gameId;
    }

    @Test
    public void mergeKeepsKnownGamesInTheNewOrderAddsNewOnesAndDropsTheRest() throws Exception {
        GameManager manager = new GameManager();
        manager.parseGameList(games(1, 2, 3));
        manager.mergeGameList();
        assertEquals(3, manager.getGameCount());
        GameInfo second = (GameInfo) manager.games.get(1);
        assertEquals("icon2.png", second.fileName);

        // The new order 3, 2, 5 drops game 1 and keeps game 2 as the very same object, so state
        // set on it survives a merge. Game 5 is added, and the merged ids read 3, 2, 5.
        manager.parseGameList(games(3, 2, 5));
        manager.mergeGameList();
        assertEquals(3, manager.getGameCount());
        assertEquals(3, id(manager, 0));
        assertSame(second, manager.games.get(1));
        assertEquals(5, id(manager, 2));
        assertEquals("game5", ((GameInfo) manager.games.get(2)).urlSchemes);

        // Entry 9 lacks detail and entry 8 has a non-numeric id. Both are skipped, so only 5
        // survives parsing and the merge leaves one game.
        JSONObject broken = games(9, 5, 8);
        broken.getJSONArray("gamelist").getJSONObject(0).remove("detail");
        broken.getJSONArray("gamelist").getJSONObject(2).put("game_id", "eight");
        manager.parseGameList(broken); // the broken entries are skipped, the rest kept
        manager.mergeGameList();
        assertEquals(1, manager.getGameCount());
        assertEquals(5, id(manager, 0));
    }

    private static JSONObject ads(String... names) throws Exception {
        JSONArray list = new JSONArray();
        // Each ad gets an img URL ending in <name>.png and the link link-<name>.
        for (String n : names) list.put(new JSONObject().put("img", "http://helper.example:22447/files/" + n + ".png").put("link", "link-" + n));
        return new JSONObject().put("ad", list);
    }

    @Test
    public void adsIndexOnlyLoadedImagesAndKeepTheirStateAcrossARefresh() throws Exception {
        AdManager manager = new AdManager();
        manager.refreshAds(ads("a", "b", "c"));
        assertFalse(manager.isAllLoaded());
        Bitmap a = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Bitmap c = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ((FileItem) manager.ads.get(0)).thumbnail = a;
        ((FileItem) manager.ads.get(2)).thumbnail = c;
        assertEquals(2, manager.countImages());
        // Indexes run over loaded images only, here a then c. Index 1 is c, and index 2 wraps to 2
        // mod 2 = 0, which is a. getLink(2) returns null, so links do not wrap the way bitmaps do.
        assertSame(c, manager.getBitmap(1));
        assertSame(a, manager.getBitmap(2)); // wraps over the loaded ones
        assertEquals("link-c", manager.getLink(1));
        assertNull(manager.getLink(2));
        ((FileItem) manager.ads.get(1)).downloadStarted = true;
        assertTrue(manager.isAllLoaded());

        // c survives the refresh with its thumbnail, while the new ad d starts with none.
        manager.refreshAds(ads("c", "d"));
        assertEquals(2, manager.getCount());
        assertSame(c, ((FileItem) manager.ads.get(0)).thumbnail);
        assertNull(((FileItem) manager.ads.get(1)).thumbnail);

        // One entry without a link makes the whole refresh leave the old list of two ads in place.
        manager.refreshAds(new JSONObject("{\"ad\":[{\"img\":\"http://x/e.png\"}]}")); // no link: the list stays
        assertEquals(2, manager.getCount());

        // A saved empty list still loads successfully (true) and yields zero ads.
        manager.saveAdList(ads()); // a saved empty list loads as no ads
        assertTrue(manager.loadCachedAds());
        assertEquals(0, manager.getCount());
    }
}
