/*
 * With the guide already marked as seen, a plain launch reaches the main screen logged in as the
 * guest with its role name. The default avatar is kept, and the tab host shows four tabs with main
 * selected.
 */
package com.lannonia.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LaunchTest extends AppTest {

    @Test
    public void storedGuestLogsInByItselfAndOpensTheFourTabs() {
        // commit writes synchronously, so the flag is stored before launch reads the preferences.
        host.app.getSharedPreferences("HYZS_SHARE_DATA", 0).edit().putBoolean("HYZS_USER_GUIDE_FLAG", true).commit();
        host.launch();
        await("the main screen", () -> host.top() instanceof MainActivity);
        UserSession session = UserSession.getInstance();
        assertTrue(session.isLoggedIn());
        assertEquals("guest", session.getUserName());
        assertEquals("游客", session.getRoleName());
        // the avatar look-up ran: the guest has none, so the default picture stands
        assertTrue(session.getAvatarBitmap() != null);
        assertEquals(4, tabs().getTabWidget().getTabCount());
        assertEquals("main", tabs().getCurrentTabTag());
        assertTrue(host.find("安全消息") != null);
    }
}
