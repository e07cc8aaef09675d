/*
 * On a first launch with no guide flag stored, the three-page guide opens. Its focused dot follows
 * each swipe, and the start button appears only on the last page. Pressing it finishes the guide,
 * opens Loading with ComeFrom 1, stores the guide flag in shared preferences and goes on to the
 * main screen.
 */
package com.lannonia.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lannonia.helper.host.AppHost;

import org.junit.Test;

public class GuideTest extends AppTest {

    private static int dot(PageView guide, int i) {
        // Reads the drawable resource behind the guide's i-th indicator, to tell a focused dot
        // from an unfocused one.
        return shadowOf(guide.indicators[i].getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstLaunchShowsGuideWhoseStartButtonSetsTheFlag() {
        host.launch();
        await("the guide", () -> host.top() instanceof PageView);
        PageView guide = (PageView) host.top();
        ViewPager pager = AppHost.find(guide.getWindow().getDecorView(), ViewPager.class);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, guide.indicators.length);
        assertEquals(R.drawable.point_focused, dot(guide, 0));
        assertEquals(View.INVISIBLE, guide.startButton.getVisibility());

        host.swipe();
        assertEquals(R.drawable.point_unfocused, dot(guide, 0));
        assertEquals(R.drawable.point_focused, dot(guide, 1));
        assertEquals(View.INVISIBLE, guide.startButton.getVisibility());
        host.swipe();
        assertEquals(R.drawable.point_focused, dot(guide, 2));
        assertEquals(View.VISIBLE, guide.startButton.getVisibility());

        host.click("开始体验");
        assertTrue(guide.isFinishing());
        assertTrue(host.top() instanceof Loading);
        // getIntExtra defaults to 0 here, so an intent without ComeFrom would fail this check.
        assertEquals(1, host.top().getIntent().getIntExtra("ComeFrom", 0));
        assertTrue(host.app.getSharedPreferences("HYZS_SHARE_DATA", Context.MODE_PRIVATE)
                .getBoolean("HYZS_USER_GUIDE_FLAG", false));
        await("the main screen", () -> host.top() instanceof MainActivity);
    }
}
