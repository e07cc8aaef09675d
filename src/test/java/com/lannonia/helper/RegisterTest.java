/*
 * Opens registration from the more tab and submits invalid forms in turn, each raising an alert
 * that is dismissed. A taken username gets the server's alert. A valid form registers and logs in
 * as the new user. After switching to the guest, a login with the new credentials succeeds.
 */
package com.lannonia.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegisterTest extends AppTest {

    /**
     * Fields are found by their hint text, so a change to a hint breaks these lookups.
     */
    private void fill(String user, String role, String password, String confirm) {
        host.type("用户名（5到19位）", user);
        host.type("角色名（4到40位）", role);
        host.type("密码（8到15位）", password);
        host.type("确认密码", confirm);
        host.click("注册");
    }

    /** The alert shows this text; its button closes it. */
    private void alerted(String text) {
        await("the alert " + text, () -> host.find(text) != null);
        host.click("确定");
    }

    @Test
    public void checksAlertThenValidFormRegistersLogsInAndLogsInLater() {
        host.app.getSharedPreferences("HYZS_SHARE_DATA", 0).edit().putBoolean("HYZS_USER_GUIDE_FLAG", true).commit();
        host.launch();
        await("the main screen", () -> host.top() instanceof MainActivity);
        host.tab(3);
        host.click("注册账号");
        await("the registration", () -> host.find("确认密码") != null);

        // The order follows the checks: abcd has 4 characters, below the username's 5, and the
        // role 勇者 has 2, below 4. pass has 4, below 8, the confirmation then differs, and finally
        // lannonia01 already exists on the server.
        fill("abcd", "兰诺勇者", "password123", "password123");
        alerted(host.app.getString(R.string.regist_err_username));
        fill("newhero01", "勇者", "password123", "password123");
        alerted(host.app.getString(R.string.regist_err_rolename));
        fill("newhero01", "兰诺勇者", "pass", "pass");
        alerted(host.app.getString(R.string.regist_err_password));
        fill("newhero01", "兰诺勇者", "password123", "password124");
        alerted(host.app.getString(R.string.regist_err_pwd_diff));
        fill("lannonia01", "兰诺勇者", "password123", "password123");
        alerted("用户名已存在");

        // The valid form logs in as the new user straight away, with no separate login.
        fill("newhero01", "兰诺勇者", "password123", "password123");
        await("back on the main screen", () -> host.top() instanceof MainActivity);
        UserSession session = UserSession.getInstance();
        assertEquals("newhero01", session.getUserName());
        assertEquals("兰诺勇者", session.getRoleName());

        // a later login with that account
        host.tab(3);
        host.click("重新登录");
        await("the login screen", () -> host.find("游客登录") != null);
        // Switching to the guest first makes the later login with the new account an actual change
        // of user.
        host.click("游客登录");
        await("back on the main screen", () -> host.top() instanceof MainActivity && "guest".equals(session.getUserName()));
        host.tab(3);
        host.click("重新登录");
        await("the login screen", () -> host.find("游客登录") != null);
        host.type("请输入账号", "newhero01");
        host.type("密码", "password123");
        host.click("登录");
        await("back on the main screen", () -> host.top() instanceof MainActivity && "newhero01".equals(session.getUserName()));
        assertTrue(session.isLoggedIn());
    }
}
