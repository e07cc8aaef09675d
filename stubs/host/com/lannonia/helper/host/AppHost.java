/*
 * Stand-in for Android's own part as the app's host, under Robolectric: it launches activities as
 * a device does (the launcher intent, then each activity the app starts), finishes those the app
 * finishes, runs the main looper in step with real time, and describes the screen it shows.
 * Used by the start (Launcher) and by the tests. Not part of the app.
 */
package com.lannonia.helper.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.InputType;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabWidget;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    /** The app's live activities, the top one last. */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents the app started for its own activities, in order. */
    public final List<Intent> started = new ArrayList<>();
    /** Intents meant for other apps (browser, installer, camera, games). */
    public final List<Intent> outside = new ArrayList<>();
    public boolean print;
    private String lastScreen = "";
    private long lastChange = System.currentTimeMillis();

    public AppHost() {
        // A device with a mounted SD card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Taps the app's icon: the MAIN/LAUNCHER intent to Loading. */
    public void launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, app.getPackageName() + ".Loading");
        start(intent);
        step(0);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void start(Intent intent) {
        if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
            outside.add(intent);
            if (print) System.out.println("[host] for another app: " + intent);
            return;
        }
        started.add(intent);
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && !below.get().isFinishing()) below.pause();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (below != null && !below.get().isFinishing()) below.stop();
    }

    /** Runs the main looper for ms of device time, then starts and finishes what the app asked for. */
    public void step(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) start(next);
        boolean topGone = false;
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c.get().isFinishing()) {
                topGone |= c == stack.get(stack.size() - 1);
                stack.remove(c);
                c.pause().stop().destroy();
            }
        }
        if (topGone && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
        String screen = screen();
        if (!screen.equals(lastScreen)) {
            lastScreen = screen;
            lastChange = System.currentTimeMillis();
            if (print) System.out.println(screen);
        }
    }

    /** Steps until the condition holds; false when it does not within timeoutMs of real time. */
    public boolean runUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            step(20);
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Steps until the screen has not changed for quietMs (at most timeoutMs). */
    public void runUntilIdle(long quietMs, long timeoutMs) {
        lastChange = System.currentTimeMillis();
        runUntil(() -> System.currentTimeMillis() - lastChange > quietMs, timeoutMs);
    }

    /** Taps the tab at that index of the shown tab bar. */
    public void tab(int index) {
        TabWidget tabs = find(top().getWindow().getDecorView(), TabWidget.class);
        if (tabs == null) throw new IllegalStateException("no tabs shown");
        tabs.getChildTabViewAt(index).performClick();
        step(0);
    }

    /** Swipes the shown pager on to its next page. */
    public void swipe() {
        ViewPager pager = find(top().getWindow().getDecorView(), ViewPager.class);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        step(0);
    }

    /** The first shown view of that type under v. */
    public static <T extends View> T find(View v, Class<T> type) {
        if (!v.isShown()) return null;
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public void pressBack() {
        Activity top = top();
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        step(0);
    }

    /** The shown view (on a dialog or popup first, then the top activity) with this text or word. */
    public View find(String text) {
        return find(text, false);
    }

    private View find(String text, boolean clickable) {
        for (View root : roots()) {
            View v = find(root, text, clickable);
            if (v != null) return v;
        }
        return null;
    }

    private static View find(View v, String text, boolean clickable) {
        if (!v.isShown()) return null;
        if (text.equals(label(v)) && (!clickable || v.isClickable())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text, clickable);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types into the shown input with that hint, replacing what it held. */
    public void type(String hint, String text) {
        List<EditText> inputs = new ArrayList<>();
        for (View root : roots()) collect(root, inputs);
        for (EditText input : inputs) {
            if (hint.equals(String.valueOf(input.getHint()))) {
                input.setText(text);
                step(0);
                return;
            }
        }
        throw new IllegalStateException("no input hints " + hint + "\n" + screen());
    }

    private static void collect(View v, List<EditText> all) {
        if (!v.isShown()) return;
        if (v instanceof EditText) all.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), all);
        }
    }

    /** Clicks the shown button with this text or word. */
    public void click(String text) {
        View v = find(text, true);
        if (v == null) throw new IllegalStateException("no button shows " + text + "\n" + screen());
        v.performClick();
        step(0);
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) roots.add(popup.getContentView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
        if (top() != null) roots.add(top().getWindow().getDecorView());
        return roots;
    }

    private static String label(View v) {
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            if (e.getText().length() == 0) return String.valueOf(e.getHint());
            boolean password = (e.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0;
            return password ? e.getText().toString().replaceAll(".", "*") : e.getText().toString();
        }
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        if (v instanceof ImageView && v.getContentDescription() != null) return v.getContentDescription().toString();
        return null;
    }

    private static void describe(View v, StringBuilder out) {
        if (!v.isShown()) return;
        String label = label(v);
        if (v instanceof ViewPager) {
            ViewPager pager = (ViewPager) v;
            out.append("  pages: ").append(pager.getCurrentItem() + 1).append(" of ").append(pager.getAdapter().getCount()).append('\n');
        }
        if (label != null && !label.isEmpty()) {
            String kind = v instanceof EditText ? "input" : v.isClickable() ? "button" : "text";
            out.append("  ").append(kind).append(": ").append(label.replace('\n', ' ')).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) describe(g.getChildAt(i), out);
        }
    }

    private static void fragments(List<Fragment> list, String indent, StringBuilder out) {
        if (list == null) return;
        for (Fragment f : list) {
            if (f == null || !f.isAdded() || f.isDetached()) continue;
            out.append(indent).append("fragment ").append(f.getClass().getSimpleName()).append('\n');
            fragments(f.getChildFragmentManager().getFragments(), indent + "  ", out);
        }
    }

    /** The activity, its fragments, and the texts and buttons shown, dialogs and popups first. */
    public String screen() {
        Activity top = top();
        if (top == null) return "== (no activity)";
        StringBuilder out = new StringBuilder("== ").append(top.getClass().getSimpleName()).append('\n');
        if (top instanceof FragmentActivity) {
            fragments(((FragmentActivity) top).getSupportFragmentManager().getFragments(), "  ", out);
        }
        for (View root : roots()) describe(root, out);
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && ShadowToast.getLatestToast().getView().isShown()) {
            out.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }
}
