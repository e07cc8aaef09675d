/*
 * Drives the update flow as a guest. A newer server version marks the More tab, and the mark
 * clears on opening the tab, where the version row shows an arrow. The row's dialog can be
 * dismissed or confirmed; confirming downloads to 100%, closes the dialog, and hands an APK
 * install intent to another app. The licence link then opens in a container screen.
 */
package com.lannonia.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UpdateTest extends AppTest {

    @Test
    public void newerVersionMarksMoreTabAndRowWhoseDialogDownloadsAndInstalls() {
        launchAs(0, "guest", "");
        await("the main screen", () -> host.top() instanceof MainActivity);
        MainTabFragment main = (MainTabFragment) ((MainActivity) host.top()).getSupportFragmentManager().findFragmentByTag("MainTabFragment");
        await("the update mark", () -> main.moreIndicator.findViewById(R.id.tab_mark_new).getVisibility() == View.VISIBLE);
        // The update dialog never appears on its own, only from the row.
        assertTrue(host.find("立即更新") == null);

        host.tab(3);
        assertEquals(View.INVISIBLE, main.moreIndicator.findViewById(R.id.tab_mark_new).getVisibility());
        ListView rows = (ListView) host.top().findViewById(R.id.version_list);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.icon_arrow).getVisibility());
        host.click("版本 1.0.1");
        assertTrue(host.find("发现新版本 1.0.2") != null);
        host.click("以后再说");
        assertTrue(host.find("立即更新") == null);
        host.click("版本 1.0.1");
        host.click("立即更新");
        // The install intent goes to another app, so it lands in host.outside.
        await("the install", () -> !host.outside.isEmpty());
        ProgressBar progress = (ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.progress);
        assertEquals(100, progress.getProgress());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        Intent install = host.outside.get(0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is saved under GameAppFolders and named after the new version.
        assertTrue(install.getData().getPath().endsWith("GameAppFolders/helper-1.0.2.apk"));

        host.click("用户协议");
        await("the licence", () -> host.top() instanceof ContainerActivity);
        assertTrue(host.find(host.app.getString(R.string.license)) != null);
    }
}
