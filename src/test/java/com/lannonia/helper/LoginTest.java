/*
 * A stored account with a wrong password makes the automatic login fail and open the login screen.
 * That screen is then driven through the forgot-password link, the tab that changes the account
 * hint, a local error for empty input, the server's error for a wrong password and a successful
 * login. Re-login from the more tab then works with the guest button.
 */
package com.lannonia.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class LoginTest extends AppTest {

    /**
     * Looked up on the current top activity each time, since the top changes during the test.
     */
    private TextView error() {
        return (TextView) host.top().findViewById(R.id.login_err);
    }

    @Test
    public void failedAutoLoginOpensLoginScreenWhoseTabsChecksAndButtonsWork() {
        launchAs(0, "lannonia01", "wrong-password");
        await("the login screen", () -> host.top() instanceof ContainerActivity && host.find("游客登录") != null);
        assertTrue(!UserSession.getInstance().isLoggedIn());

        // forgot password: the portal in a browser
        host.click("忘记密码");
        // The browser intent is the last one handed outside the app.
        Intent browser = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.helper-portal.example/", browser.getDataString());

        assertTrue(host.find("请输入账号") != null);
        host.click("手机/邮箱登录");
        assertTrue(host.find("请输入手机号或邮箱") != null);

        // Empty fields give the local login_input_err string at once, so no wait is needed, unlike
        // the server's message below.
        host.click("登录");
        assertEquals(View.VISIBLE, error().getVisibility());
        assertEquals(host.app.getString(R.string.login_input_err), error().getText().toString());

        host.type("请输入手机号或邮箱", "lannonia01@example.com");
        host.type("密码", "not-the-password");
        host.click("登录");
        await("the server's message", () -> "账号或密码错误".equals(error().getText().toString()));

        ((TextView) host.top().findViewById(R.id.login_pwd)).setText("password01");
        host.click("登录");
        await("the main screen", () -> host.top() instanceof MainActivity);
        assertEquals("lannonia01", UserSession.getInstance().getUserName());

        // the guest button, from the "more" tab's re-login
        host.tab(3);
        host.click("重新登录");
        await("the login screen", () -> host.top() instanceof ContainerActivity);
        host.click("游客登录");
        await("back on the main screen", () -> host.top() instanceof MainActivity);
        assertEquals("guest", UserSession.getInstance().getUserName());
    }
}
