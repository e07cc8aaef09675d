/*
 * Checks that the login screen and the main screen each close only on a second back press, and
 * that a press made after the toast's window has lapsed just shows the toast again. After each
 * screen leaves, the host's activity stack is expected to be empty.
 */
package com.lannonia.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BackTest extends AppTest {

    /** One back shows the toast; after three seconds it must be shown again; two in a row leave. */
    private void leaveByDoubleBack() {
        Activity screen = host.top();
        // The toast count is taken before the first press, so toasts shown during launch don't
        // upset the later count of exactly two more.
        int toasts = ShadowToast.shownToastCount();
        host.pressBack();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());
        // 3100 is just past the three-second window, so the next press counts as a first press
        // again and adds a second toast instead of leaving.
        host.step(3100);
        host.pressBack();
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertTrue(!screen.isFinishing());
        host.pressBack();
        assertTrue(screen.isDestroyed());
    }

    @Test
    public void loginScreenAndMainScreenLeaveOnSecondBack() {
        launchAs(0, "lannonia01", "wrong-password");
        await("the login screen", () -> host.top() instanceof ContainerActivity && host.find("游客登录") != null);
        leaveByDoubleBack();
        assertTrue(host.stack.isEmpty());

        host.launch();
        await("the login screen", () -> host.top() instanceof ContainerActivity && host.find("游客登录") != null);
        host.click("游客登录");
        await("the main screen", () -> host.top() instanceof MainActivity);
        leaveByDoubleBack();
        assertTrue(host.stack.isEmpty());
    }
}
