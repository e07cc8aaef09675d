/*
 * After a real account logs in and its push alias is set, cancelling the logout dialog keeps the
 * session. Confirming it closes the main screen and opens the login screen. It also resets the
 * session and the stored Account to guest and clears the push alias to an empty string.
 */
package com.lannonia.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LogoutTest extends AppTest {

    @Test
    public void logoutClearsSessionAndAliasAndOpensLogin() {
        launchAs(0, "lannonia01", "password01");
        await("the main screen", () -> host.top() instanceof MainActivity);
        // The alias is set asynchronously after login, so it is awaited before logging out.
        await("the push alias", () -> "lannonia01".equals(cn.jpush.android.api.JPushInterface.alias));
        MainActivity main = (MainActivity) host.top();
        host.tab(3);

        host.click("退出登录");
        host.click("取消");
        assertTrue(UserSession.getInstance().isLoggedIn());
        host.click("退出登录");
        host.click("退出当前账号");
        await("the login screen", () -> host.top() instanceof ContainerActivity && host.find("游客登录") != null);
        assertTrue(main.isDestroyed());
        UserSession session = UserSession.getInstance();
        assertTrue(!session.isLoggedIn());
        assertEquals("guest", session.getUserName());
        assertEquals("guest", host.app.getSharedPreferences("LZHYZS", 0).getString("Account", null));
        await("the alias cleared", () -> "".equals(cn.jpush.android.api.JPushInterface.alias));
    }
}
