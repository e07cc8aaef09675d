/*
 * Serves four ads, the first and third pointing to images the server lacks, then waits on the
 * games tab until two images are loaded. It scrolls the banner to its third page and finds the ad
 * whose thumbnail is the bitmap on that page. Clicking the banner must open that ad's link in a
 * WebView.
 */
package com.lannonia.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lannonia.helper.host.AppHost;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.Test;

/** The games tab's banner when two of its four ad images are missing on the server. */
public class AdBannerTest extends AppTest {

    private static String ad(String name) {
        return "{\"img\":\"http://helper.example:22447/files/" + name + ".png\",\"link\":\"http://www.helper-portal.example/"
                + name + ".html\"}";
    }

    @Override
    protected Path data() throws IOException {
        // The order is missing, present, missing, present, so the loaded images are the second and
        // fourth ads.
        return dataWith("ads.json", "{\"ad\":[" + ad("none1") + "," + ad("ad1") + "," + ad("none2") + "," + ad("ad3") + "]}");
    }

    @Test
    public void theBannerShowsAndOpensOnlyTheAdsWhoseImagesArrived() {
        launchAs(0, "guest", "");
        await("the main screen", () -> host.top() instanceof MainActivity);
        host.tab(1);
        AdManager manager = AdManager.getInstance();
        await("the ad list", () -> manager.getCount() == 4);
        // Switching away and back rebuilds the banner's view while loading is still under way.
        host.tab(0); // the banner's view comes back while the first image is still missing
        host.tab(1);

        AdScrollFragment ads = banner();
        // Two images yield three pages but only two dots, so the container holds one page more
        // than the indicator.
        await("two images on three pages", () -> manager.countImages() == 2 && manager.isAllLoaded()
                && ads.pageContainer.getChildCount() == 3);
        assertEquals(2, ads.indicator.getChildCount());
        ads.setPaused(true);
        ads.scrollView.scrollTo(2 * ads.pageWidth, 0);
        // The page comes from rounding scrollX over pageWidth; scrolling to 2 × pageWidth gives 2.
        int page = Math.round(1f * ads.scrollView.getScrollX() / ads.pageWidth);
        assertEquals(2, page);
        Bitmap shown = ((BitmapDrawable) ((ImageView) ads.pageContainer.getChildAt(page)).getDrawable()).getBitmap();
        String link = null;
        for (Object ad : manager.ads) {
            // Matched by identity, so the link found belongs to the ad whose bitmap is actually on
            // screen.
            if (((FileItem) ad).thumbnail == shown) link = ((FileItem) ad).link;
        }
        host.click("hScroll");
        await("the shown ad's page", () -> host.top() instanceof ContainerActivity);
        WebView web = AppHost.find(host.top().getWindow().getDecorView(), WebView.class);
        // The WebView must load exactly the link of the ad shown on page 2.
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
    }
}
