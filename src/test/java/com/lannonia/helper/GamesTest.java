/*
 * Drives the games tab of a guest session: three banner ads load and auto-scroll, and five games
 * show with their icons. A game that is not installed downloads and goes to the package installer,
 * while an installed one is opened through its URL scheme. Each of these reaches the server as an
 * action, and tapping the banner opens one of the ad pages in a WebView.
 */
package com.lannonia.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannonia.helper.host.AppHost;

import org.junit.Test;

public class GamesTest extends AppTest {

    /**
     * Gives the drawable resource the indicator's i-th dot was created from, so focus can be
     * compared with point_focused.
     */
    private static int dot(PageIndicator indicator, int i) {
        return shadowOf(((ImageView) indicator.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    /** The image a game row's button shows. */
    private static int button(ListView list, int row) {
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.download_btn)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void adsLoadScrollAndOpenAndGamesDownloadOrLaunch() {
        launchAs(0, "guest", "");
        await("the main screen", () -> host.top() instanceof MainActivity);
        host.tab(1);
        GameFragment games = games();
        AdScrollFragment ads = banner();
        // Waits for both the manager's loaded image count and the banner's page views to reach 3
        // before checking the indicator.
        await("the three ads", () -> AdManager.getInstance().countImages() == 3 && ads.pageContainer.getChildCount() == 3);
        assertEquals(View.VISIBLE, ads.indicator.getVisibility());
        assertEquals(3, ads.indicator.getChildCount());
        assertEquals(R.drawable.point_focused, dot(ads.indicator, 0));
        // No input is given, so the focus moving to the second dot shows the banner scrolls on its
        // own.
        await("the banner scrolled on", () -> dot(ads.indicator, 1) == R.drawable.point_focused);

        ListView list = (ListView) games.getChildFragmentManager().findFragmentById(R.id.game_list_container).getView()
                .findViewById(android.R.id.list);
        await("the games with their icons", () -> list.getChildCount() == 5 && GameManager.getInstance().games.stream()
                .allMatch(g -> ((GameInfo) g).icon != null));
        assertEquals("game1.apk", ((TextView) list.getChildAt(0).findViewById(R.id.list_item_title)).getText().toString());

        // Installing scheme lannoniagame2 before the click makes row 1 show the start button and
        // launch, while row 0 still downloads.
        host.install("lannoniagame2");
        list.getChildAt(0).findViewById(R.id.download_btn).performClick();
        await("the install", () -> !host.outside.isEmpty());
        assertEquals(R.drawable.list_item_download_game_selector, button(list, 0));
        assertEquals(R.drawable.list_item_start_game_selector, button(list, 1));
        Intent installer = host.outside.get(0);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().getPath().endsWith("GameAppFolders/game1.apk"));
        // Actions read user:game:kind. The download of game 1 is kind 1, and the launch of game 2
        // below is kind 2.
        await("the download action", () -> server.actions().contains("guest:1:1"));

        list.getChildAt(1).findViewById(R.id.download_btn).performClick();
        await("the game launched", () -> host.outside.size() == 2);
        assertEquals(Uri.parse("lannoniagame2://"), host.outside.get(1).getData());
        await("the launch action", () -> server.actions().contains("guest:2:2"));

        // hScroll is the text the host uses to find the banner.
        host.click("hScroll");
        await("the ad's page", () -> host.top() instanceof ContainerActivity);
        WebView page = AppHost.find(host.top().getWindow().getDecorView(), WebView.class);
        // The banner has been scrolling, so any of the three ad pages may be the one opened.
        assertTrue(shadowOf(page).getLastLoadedUrl().matches("http://www.helper-portal.example/ad[123].html"));
    }
}
