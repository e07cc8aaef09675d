/*
 * Runs MessageControl against a safe-message file written for the user tester. Rows list the
 * newest batch first, each behind a header row. Deleting a row updates both memory and the file,
 * and an emptied batch disappears. A long stored text reads back whole, and marking one or all
 * read is stored. Also checks how MessageItem parses a title, content and image name.
 */
package com.lannonia.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message lists' layout, deletion, mark-read and parsing rules. */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {
    private static final String[] USER = {"tester"};

    @Before
    public void user() {
        HelperManager.appContext = RuntimeEnvironment.getApplication();
        UserSession.getInstance().setUserName("tester");
    }

    private static JSONObject message(long id) throws Exception {
        // Builds an unread message whose image file name is m<id>.png.
        return new JSONObject().put("Source", "s").put("ID", id).put("MarkRead", false).put("Title", "t" + id)
                .put("TitleImg", "http://msg.example/files/m" + id + ".png");
    }

    /** Two stored batches: an older one of 2 messages, a newer one of 3. */
    private MessageControl twoBatches() throws Exception {
        JSONObject stored = new JSONObject()
                .put("2026-01-01 10:00:00", new JSONArray().put(message(1)).put(message(2)))
                .put("2026-02-01 10:00:00", new JSONArray().put(message(3)).put(message(4)).put(message(5)));
        FileStore.getInstance().writeJsonStream(USER, "SafeMessage.txt", stored, false);
        MessageControl cache = new MessageControl(MessageCategory.SAFE);
        cache.loadStored();
        return cache;
    }

    @Test
    public void newestBatchFirstEachWithAHeaderRow() throws Exception {
        MessageControl cache = twoBatches();
        // 7 rows are 2 headers plus 3 plus 2. Row 0 is the February header and rows 1 to 3 hold
        // ids 3, 4, 5. Row 4 is the January header and rows 5 and 6 hold ids 1 and 2. Row 7 is
        // past the end and gives null.
        assertEquals(7, cache.getCount());
        assertTrue(cache.hasUnread);
        assertTrue(cache.isDateHeader(0));
        assertTrue(cache.isDateHeader(4));
        assertFalse(cache.isDateHeader(3));
        assertFalse(cache.isDateHeader(5));
        assertEquals("2026-02-01 10:00:00", cache.getItem(0).title);
        assertEquals(-1, cache.getItem(4).id);
        assertEquals(3, cache.getItem(1).id);
        assertEquals(5, cache.getItem(3).id);
        assertEquals(1, cache.getItem(5).id);
        assertNull(cache.getItem(7));
    }

    @Test
    public void removeAtDeletesTheRowsMessageHereAndInTheStoreAndAnEmptiedBatchGoes() throws Exception {
        MessageControl cache = twoBatches();
        cache.removeAt(4); // a header: nothing
        assertEquals(7, cache.getCount());
        // Row 5 is id 1, so removing it leaves id 2 at row 5 and one message in the stored January
        // batch.
        cache.removeAt(5);
        assertEquals(6, cache.getCount());
        assertEquals(2, cache.getItem(5).id);
        JSONObject stored = FileStore.getInstance().readJson(USER, "SafeMessage.txt");
        assertEquals(1, stored.getJSONArray("2026-01-01 10:00:00").length());
        assertEquals(2, stored.getJSONArray("2026-01-01 10:00:00").getJSONObject(0).getLong("ID"));
        // Removing the last January message also drops its header row (6 to 4) and its key in the
        // file, while the February batch keeps all 3.
        cache.removeAt(5);
        assertEquals(4, cache.getCount());
        stored = FileStore.getInstance().readJson(USER, "SafeMessage.txt");
        assertFalse(stored.has("2026-01-01 10:00:00"));
        assertEquals(3, stored.getJSONArray("2026-02-01 10:00:00").length());
    }

    @Test
    public void aStoreLongerThanOneReadKeepsItsChineseText() throws Exception {
        // Each character takes 3 bytes in UTF-8, so a read that split a character across chunks
        // would corrupt the title.
        String title = "兰诺尼亚的消息".repeat(200); // 4200 bytes, across two read boundaries
        FileStore.getInstance().writeJsonStream(USER, "SafeMessage.txt",
                new JSONObject().put("2026-03-01 10:00:00", new JSONArray().put(message(6).put("Title", title))), false);
        MessageControl cache = new MessageControl(MessageCategory.SAFE);
        cache.loadStored();
        assertEquals(title, cache.getItem(1).title);
    }

    @Test
    public void markingOneOrAllReadIsStoredAndClearsTheUnreadFlagOnlyWhenNoneIsLeft() throws Exception {
        MessageControl cache = twoBatches();
        // Marking only id 4 leaves four unread messages, so hasUnread stays true. Id 0 then marks
        // every message, both in memory and in both stored batches.
        cache.markReadById(4);
        assertTrue(cache.hasUnread);
        cache.markReadById(0);
        assertFalse(cache.hasUnread);
        JSONObject stored = FileStore.getInstance().readJson(USER, "SafeMessage.txt");
        assertEquals(2, stored.length());
        for (String batch : new String[] {"2026-01-01 10:00:00", "2026-02-01 10:00:00"}) {
            JSONArray items = stored.getJSONArray(batch);
            for (int i = 0; i < items.length(); i++) assertTrue(items.getJSONObject(i).getBoolean("MarkRead"));
        }
    }

    @Test
    public void aMessagesContentReplacesItsTitleAndItsImageNameIsTheLastPathSegment() throws Exception {
        MessageItem item = new MessageItem(null);
        // The JSON holds a literal backslash-n, which parsing turns into a real line break.
        item.fromJson(message(9).put("Title", "第一行\\n第二行"));
        assertEquals("第一行\n第二行", item.title);
        assertEquals("m9.png", item.imageName);

        item = new MessageItem(null);
        // When Content is present it becomes the title, and titleImg is null even though TitleImg
        // was given.
        item.fromJson(message(10).put("Content", "正文\\n下一行"));
        assertEquals("正文\n下一行", item.title);
        assertNull(item.titleImg);

        item = new MessageItem(null);
        JSONObject noImage = message(11);
        noImage.remove("TitleImg");
        item.fromJson(noImage);
        assertEquals("", item.imageName);
    }
}
