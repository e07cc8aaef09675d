/*
 * Shows AdManager's ad images in an endless horizontal carousel that keeps only VISIBLE_PAGES
 * image views. The container is three page widths wide; when the scroll position nears either end,
 * handleScroll moves currentPage by one, reloads the three bitmaps and jumps the scroll by one
 * page so the picture stays put. A Timer running AdAutoScrollTask posts to AdScrollHandler on the
 * UI thread for auto-advance and snapping, while AdStateNotifier turns AdManager load callbacks
 * into page rebuilds. The layout is built once and reused when the view is recreated;
 * onDestroyView stops the timer and clears the AdManager listener.
 */
package com.lannonia.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment class to show ads.
 * 
 */
public class AdScrollFragment extends Fragment implements MessageEventListener {

    static final String TAG = "AdScrollFragment";

    /**
     * Number of image views kept in pageContainer; with more than one image, refreshPages fills it
     * to this many.
     */
    private static int VISIBLE_PAGES = 3;

    /**
     * Static, so the display width is read once per process and shared by every instance.
     */
    private static int screenWidth = 0;

    public static int MODE_PAUSED = 2;

    public static int MODE_ACTIVE = 1;

    private LayoutInflater inflater;

    private ViewGroup rootView;

    LinearLayout pageContainer;

    AdScrollView scrollView;

    PageIndicator indicator;

    /**
     * Created in onCreateView on the UI thread. The timer task and AdStateNotifier post to it so
     * that view work runs there.
     */
    public Handler handler;

    private int pageHeight;

    /**
     * Set to the screen width once the first image is measured. handleScroll, currentPageAt and
     * the handler's snapping all work in multiples of it.
     */
    int pageWidth;

    private int timerDelay = 0;

    /**
     * Period in milliseconds: 3 * 60 = 180 ms between timer ticks.
     */
    private int timerPeriod = 3 * 60;

    private Timer timer;

    private TimerTask scrollTask;

    /**
     * Read on the timer thread and changed only through setPaused, which ignores calls while no
     * timer exists.
     */
    boolean paused;

    /**
     * Starts at 0, which matches neither mode constant, until setMode is called.
     */
    private int mode;

    /**
     * AdManager index of the image in the first page view. View i shows currentPage + i, so
     * indexes up to count + 1 are requested.
     */
    private int currentPage;

    /**
     * Ticks without user scrolling before an auto-advance; 20 × 180 ms is about 3.6 s.
     */
    int idleThreshold = 20;

    int idleTicks = 0;

    boolean userScrolling = false;

    /**
     * Scroll x recorded on the previous tick while userScrolling is set.
     */
    float lastScrollX = 0;

    public AdScrollFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.idleTicks = 0;
        AdManager adManager = AdManager.getInstance();
        // Ensure the SINGLE listener is set up.
        if (adManager.getListener() == null) {
            // Installed only when none is set, so a recreated view keeps the existing notifier;
            // onDestroyView clears it again.
            adManager.setListener(new AdStateNotifier(this));
        }

        // The layout is created only once and reused in any following
        // calls.
        if (rootView != null) {
            // A view can have only one parent, so the reused root is detached from its old
            // container before it is returned again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }

            // Only an active fragment refetches; otherwise the images already loaded are shown as
            // they are.
            if (mode == MODE_ACTIVE) {
                AdManager.getInstance().fetchAds();
            }

            // The view exists already: refresh the page views and bind the
            // listeners to the scroll view.
            refreshPages();
            bindScrollListeners();
            startTimer();
            // return the final view.
            return rootView;
        }

        this.inflater = inflater;
        // Create the fragment layout.
        rootView = (ViewGroup) inflater.inflate(R.layout.ad_scroller,
                container, false);
        pageContainer = (LinearLayout) rootView.findViewById(R.id.scroll_body);
        scrollView = (AdScrollView) rootView.findViewById(R.id.hScroll);
        indicator = new PageIndicator(getActivity());
        rootView.addView(indicator);

        indicator.setVisibility(View.INVISIBLE);
        // Called with zero size only to capture screenWidth; the page size waits for the first
        // image.
        measurePage(0, 0);
        // Example: a 1080 px screen gives round(337.5) = 338 px.
        int indicatorHeight = Math.round(0.3125f * screenWidth);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, indicatorHeight);
        indicator.setLayoutParams(layoutParams);

        // Must exist before refreshAdState, which may start the timer whose task posts to it.
        handler = new AdScrollHandler(this);

        refreshAdState();

        return rootView;
    }

    final void bindScrollListeners() {
        // Swiping only makes sense with at least two images. With one or none, the view is locked
        // and both scroll listeners are removed.
        int count = AdManager.getInstance().countImages();
        if (count > 1) {
            scrollView.scrollLocked = false;
            // Listeners are added once and kept across repeated calls.
            if (scrollView.getOnScrollChangedListener() == null) {
                scrollView.setOnScrollChangedListener(new AdScrollListener(this));
            }
            if (scrollView.getOnTouchEventListener() == null) {
                scrollView.setOnTouchEventListener(new AdTouchListener(this));
            }
        } else {
            scrollView.scrollLocked = true;
            scrollView.setOnScrollChangedListener(null);
            scrollView.setOnTouchEventListener(null);
        }
        if (scrollView.getOnClickEventListener() == null) {
            // Click handling is initialised only on the first call.
            scrollView.init(getActivity(), new AdClickListener(this));
        }
    }

    final void startTimer() {
        // Does nothing while a timer runs, so repeated rebuilds never schedule a second task.
        if (timer == null) {
            timer = new Timer();
            scrollTask = new AdAutoScrollTask(this);
            // Comes after timer is assigned, because setPaused ignores calls while timer is null.
            setPaused(false);
            timer.schedule(scrollTask, timerDelay, timerPeriod);
        }
    }

    private void stopTimer() {
        Log.i(TAG, "stopTimer");
        // Pausing happens first, while timer is still set, since setPaused has no effect once
        // timer is null.
        setPaused(true);
        if (scrollTask != null) {
            scrollTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            // A cancelled Timer cannot schedule again, so it is dropped and startTimer builds a
            // new one.
            timer = null;
        }
    }

    private void refreshAdState() {
        AdManager adManager = AdManager.getInstance();
        // If the fragment is not active and every ad is loaded, the pages are built straight away.
        // Otherwise cached ads are loaded and a fetch is started, and page building is left to the
        // message 4 path that AdStateNotifier posts.
        if (this.mode != MODE_ACTIVE && adManager.isAllLoaded()) {
            refreshPages();
            bindScrollListeners();
            startTimer();
        } else {
            adManager.loadCachedAds();
            AdManager.getInstance().fetchAds();
        }
    }

    private void measurePage(int width, int height) {
        if (screenWidth == 0) {
            screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        }
        if (width != 0) {
            pageWidth = screenWidth;
            // Keeps the image's aspect ratio at full screen width. Example: a 640×200 image on a
            // 1080 px screen gives round(200 / 640 × 1080) = round(337.5) = 338.
            pageHeight = Math.round(1.0f * height / width * pageWidth);
        }
    }

    /**
     * Keeps the loop endless. left is the scroll x within the three pages, direction is the sign
     * of the movement, and the thresholds are fractions of a page width: 0.3/1.7 for manual
     * scrolling, 0.0/2.0 for auto-advance. pageContainer must hold VISIBLE_PAGES image views.
     */
    void handleScroll(int left, int direction, float lowThreshold, float highThreshold) {
        int count = AdManager.getInstance().countImages();

        // Example with pageWidth 1080 and a low threshold of 0.3: scrolling left to x = 300 (≤
        // 324) shifts currentPage down and jumps to x = 1380, where the same picture now sits one
        // view further right.
        if (direction <= 0 && left <= pageWidth * lowThreshold) {
            currentPage--;
            // switch to the end
            if (currentPage < 0) {
                // Wraps -1 to the last image, count - 1.
                currentPage = count + currentPage;
            }
            // set images
            for (int i = 0; i < VISIBLE_PAGES; ++i) {
                Bitmap img = AdManager.getInstance().getBitmap(currentPage + i);
                ((ImageView) pageContainer.getChildAt(i)).setImageBitmap(img);
            }
            // adjust the left by one-page
            scrollView.scrollTo(pageWidth + left, 0);
            // Ends the call after one shift so both branches never run together.
            return;
        }
        // Auto-advance passes direction 1 and 2.0, so it recentres only when the last of the three
        // pages is at the left edge; for example, left = 2160 becomes 1080.
        if (direction >= 0 && left >= pageWidth * highThreshold) {
            currentPage++;
            // if current page >= count, switch to first few pages.
            if (currentPage >= count) {
                // Wraps count back to 0.
                currentPage -= count;
            }
            // set images
            for (int i = 0; i < VISIBLE_PAGES; ++i) {
                Bitmap img = AdManager.getInstance().getBitmap(currentPage + i);
                ((ImageView) pageContainer.getChildAt(i)).setImageBitmap(img);
            }
            // adjust the left by one-page
            scrollView.scrollTo(left - pageWidth, 0);
        }
    }

    private void addPageView(Bitmap img) {
        // Inflated without attaching and then added explicitly, so the one-page size set here is
        // the one used.
        ImageView pageView = (ImageView) inflater.inflate(
                R.layout.ad_item, pageContainer, false);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(pageWidth, pageHeight);
        pageView.setLayoutParams(layoutParams);
        pageView.setImageBitmap(img);
        pageContainer.addView(pageView);
    }

    void setPaused(boolean paused) {
        // Ignored while no timer exists, so lifecycle calls before startTimer or after stopTimer
        // leave the flag as it was.
        if (timer != null) {
            this.paused = paused;
        }
    }

    final void refreshPages() {
        int count = AdManager.getInstance().countImages();
        // Nothing is built until AdManager has at least one image.
        if (count == 0) {
            return;
        }

        int childCount = pageContainer.getChildCount();
        // First build only: every size comes from the first image and stays fixed afterwards.
        if (childCount == 0) {
            // get the first page to set up the size.
            Bitmap img = AdManager.getInstance().getBitmap(0);
            int width = img.getWidth();
            int height = img.getHeight();
            measurePage(width, height);
            scrollView.setPageWidth(pageWidth);
            // The container spans three pages so there is room to scroll one page either way.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(pageWidth
                    * VISIBLE_PAGES, pageHeight);
            pageContainer.setLayoutParams(layoutParams);
            // the root view and the indicator take the size of one page.
            layoutParams = new FrameLayout.LayoutParams(pageWidth, pageHeight);
            // The root and the indicator cover exactly one page, so one page of the three-page
            // strip is visible at a time.
            rootView.setLayoutParams(layoutParams);
            indicator.setLayoutParams(layoutParams);
        }
        // The indicator's size is refreshed on every call, even when the views are reused.
        indicator.setPageSize(count);

        if (count == 1) {
            // remove the 2nd and 3rd image.
            if (childCount > 1) {
                // Removing index 1 twice drops the second and third views, since each removal
                // shifts the next one down.
                for (int i = 1; i < VISIBLE_PAGES; ++i) {
                    pageContainer.removeViewAt(1);
                }
            } else if (childCount == 0) {
                // show the one and only page
                Bitmap img = AdManager.getInstance()
                        .getBitmap(currentPage + 0);
                this.addPageView(img);
            }
            if (indicator.getVisibility() == View.VISIBLE) {
                indicator.setVisibility(View.INVISIBLE);
            }
        } else {
            // make sure to have VISIBLE_PAGES pages
            if (childCount <= 1) {
                // Fills from the current child count; for example, the one view left from
                // single-image mode gets views 1 and 2 added.
                for (int i = childCount; i < VISIBLE_PAGES; ++i) {
                    Bitmap img = AdManager.getInstance().getBitmap(
                            currentPage + i);
                    this.addPageView(img);
                }
            }

            // The indicator is shown only when there is more than one image.
            if (indicator.getVisibility() == View.INVISIBLE) {
                indicator.setVisibility(View.VISIBLE);
            }
        }
    }

    void openDetail(int index) {
        // Opens ContainerActivity showing AdShowFragment with the ad's link; nothing starts when
        // the ad has no link.
        Intent intent = new Intent(getActivity(),
                ContainerActivity.class);
        intent.putExtra("fragid", "AdShowFragment");
        String url = AdManager.getInstance().getLink(index);
        if (url != null) {
            intent.putExtra("detail url", url);
            startActivity(intent);
        }
    }

    int currentPageAt(int offset) {
        int count = AdManager.getInstance().countImages();
        int scrollX = scrollView.getScrollX() + offset;
        // Rounds the scroll position plus offset to whole pages, adds that to currentPage and
        // wraps by count. Example: currentPage 4, count 5, scroll x 1000 and offset 1080 give
        // round(2080 / 1080) = 2, and (4 + 2) % 5 = 1. The handler passes its pending scroll as
        // the offset to get the page shown once that scroll ends.
        return (currentPage + Math.round(1.0f * scrollX / pageWidth)) % count;
    }

    final void updatePageImages() {
        int childCount = pageContainer.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            // Reloads the bitmaps into the existing views without moving the scroll position.
            Bitmap img = AdManager.getInstance().getBitmap(currentPage + i);
            ((ImageView) pageContainer.getChildAt(i)).setImageBitmap(img);
        }
    }

    public void setMode(int mode) {
        // Checked by onCreateView and refreshAdState, and compared by the handler against the mode
        // carried in message 4.
        this.mode = mode;
    }

    @Override
    public void onEvent(int eventType, Bundle bundle) {
    }

    @Override
    public void onAttach(Activity activity)
    {
        // This is the instance of the interface to deliver action events
        super.onAttach(activity);
        // The host activity must implement MessageEventListener; otherwise this cast throws
        // ClassCastException.
        host = (MessageEventListener) activity;
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        Log.i(TAG, "onDestroyView");
        // Stops the ticks for the destroyed view. rootView itself is kept, and the next
        // onCreateView reuses it.
        this.stopTimer();
        // Ensure to remove the global listener.
        AdManager.getInstance().setListener(null);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Has no effect unless a timer is running.
        this.setPaused(false);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        this.setPaused(true);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    MessageEventListener host;
}
