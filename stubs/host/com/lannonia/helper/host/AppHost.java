/*
 * Stand-in for Android's own part as the app's host, under Robolectric: it launches activities as
 * a device does (the launcher intent, then each activity the app starts), finishes those the app
 * finishes, runs the main looper in step with real time, and describes the screen it shows, with
 * each toast and the address a shown web page loads. It taps and long-presses as a finger does,
 * answers the camera and the gallery with a small picture (when asked to), marks a game's URL scheme
 * as installed, and delivers the push service's broadcasts.
 * Used by the start (Launcher) and by the tests. Not part of the app.
 */
package com.lannonia.helper.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.InputType;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lannonia.helper.stubs.StubServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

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
    /** Answer the camera and the gallery with a small picture, as a device's own apps do. */
    public boolean answerPictures;
    private int toastsSeen;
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
        // An intent without a component always counts as another app's, even one the app's own
        // intent filters would match, unlike Android, which resolves it against every installed
        // app including this one.
        if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
            outside.add(intent);
            if (print) {
                System.out.println("[host] for another app: " + intent.getAction() + " " + intent.getDataString()
                        + (intent.getType() == null ? "" : " " + intent.getType()));
            }
            if (answerPictures) answerPicture(intent);
            return;
        }
        started.add(intent);
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && !below.get().isFinishing()) below.pause();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Each intent always adds a new activity on top, and launch flags and launch modes are
            // ignored, unlike Android, which applies them (FLAG_ACTIVITY_CLEAR_TOP, singleTop).
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (below != null && !below.get().isFinishing()) below.stop();
    }

    /** The camera's answer is a small picture in "data", the gallery's the address of a picture file. */
    private void answerPicture(Intent request) {
        File picture = StubServer.defaultData().resolve("files/icon1.png").toFile();
        Intent answer;
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            answer = new Intent().putExtra("data", BitmapFactory.decodeFile(picture.getPath()));
        } else if (Intent.ACTION_PICK.equals(request.getAction()) && "image/*".equals(request.getType())) {
            answer = new Intent().setData(Uri.fromFile(picture));
        } else {
            return;
        }
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, answer);
    }

    /** Marks the game's URL scheme as answered by an installed app. */
    public void install(String scheme) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example." + scheme;
        info.activityInfo.name = "Game";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://")), info);
    }

    /** Delivers the push service's broadcast (notification received or opened) for that appName. */
    public void push(String action, String appName) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7).putExtra(JPushInterface.EXTRA_MSG_ID, "m7").putExtra(JPushInterface.EXTRA_EXTRA, "{\"appname\":\"" + appName + "\"}"));
        step(0);
    }

    /** Runs the main looper for ms of device time, then starts and finishes what the app asked for. */
    public void step(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            start(next);
            show(); // each screen as it comes, even one that is soon gone
        }
        boolean topGone = false;
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c.get().isFinishing()) {
                topGone |= c == stack.get(stack.size() - 1);
                stack.remove(c);
                c.pause().stop().destroy();
            }
        }
        if (topGone && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
        if (print && ShadowToast.shownToastCount() > toastsSeen) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        toastsSeen = ShadowToast.shownToastCount();
        show();
    }

    /** Notes (and prints) the screen when it changed. */
    private void show() {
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
        touch(tabs.getChildTabViewAt(index));
        step(0);
    }

    /** A finger's touch down and up in the middle of v. */
    private static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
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
        // Back always goes to the top activity, even while a dialog or popup is showing, unlike a
        // device, where the focused dialog or popup window receives it first.
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        step(0);
    }

    /** The shown view (on a dialog or popup first, then the top activity) with this text or word. */
    public View find(String text) {
        List<View> all = shown(text);
        return all.isEmpty() ? null : all.get(0);
    }

    /** The shown views with this text or word, in the order the screen lists them. */
    private List<View> shown(String text) {
        List<View> all = new ArrayList<>();
        for (View root : roots()) collect(root, text, all);
        return all;
    }

    private static void collect(View v, String text, List<View> all) {
        if (!v.isShown()) return;
        if (text.equals(label(v))) all.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), text, all);
        }
    }

    /**
     * The shown view with this text, word or image name; "text n" picks the n-th of several. Those
     * that take the finger (clickable, say) go before those that don't.
     */
    private View pick(String text, Predicate<View> takes) {
        int n = 1;
        List<View> all = shown(text);
        int space = text.lastIndexOf(' ');
        if (all.isEmpty() && space > 0 && text.substring(space + 1).matches("\\d+")) {
            n = Integer.parseInt(text.substring(space + 1));
            all = shown(text.substring(0, space));
        }
        List<View> taking = new ArrayList<>();
        for (View v : all) if (takes.test(v)) taking.add(v);
        if (!taking.isEmpty()) all = taking;
        if (all.size() < n) throw new IllegalStateException("nothing shows " + text + "\n" + screen());
        return all.get(n - 1);
    }

    /** v or its nearest ancestor that takes the finger, or a list's row; null when none does. */
    private static View target(View v, Predicate<View> takes) {
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (takes.test(at) || at.getParent() instanceof AdapterView) return at;
        }
        return null;
    }

    /** Types into the shown input with that hint, replacing what it held. */
    public void type(String hint, String text) {
        List<EditText> inputs = new ArrayList<>();
        for (View root : roots()) collectInputs(root, inputs);
        for (EditText input : inputs) {
            if (hint.equals(String.valueOf(input.getHint()))) {
                input.setText(text);
                step(0);
                return;
            }
        }
        throw new IllegalStateException("no input hints " + hint + "\n" + screen());
    }

    private static void collectInputs(View v, List<EditText> all) {
        if (!v.isShown()) return;
        if (v instanceof EditText) all.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectInputs(((ViewGroup) v).getChildAt(i), all);
        }
    }

    /**
     * Taps what shows this text, word or image name as a finger does: the button it is on, or the
     * list row it is in (the list's item click), or else the view itself gets a touch down and up.
     */
    public void click(String text) {
        View v = pick(text, View::isClickable);
        View at = target(v, View::isClickable);
        if (at == null) {
            touch(v);
        } else if (at.isClickable()) {
            at.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) at.getParent();
            int position = list.getPositionForView(at);
            list.performItemClick(at, position, list.getItemIdAtPosition(position));
        }
        step(0);
    }

    /** Long-presses what shows this text, word or image name: the view that takes it, or its list row. */
    public void hold(String text) {
        View v = pick(text, View::isLongClickable);
        View at = target(v, View::isLongClickable);
        (at == null ? v : at).performLongClick();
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
        return imageName(v);
    }

    /** An image, or an image-only control (one that takes the finger, or one of the app's own views), goes by its id's name. */
    private static String imageName(View v) {
        if (v.getId() == View.NO_ID || v.getContentDescription() != null || hasText(v)) return null;
        if (!(v instanceof ImageView) && !v.isClickable() && !v.isLongClickable()
                && !v.getClass().getName().startsWith("com.lannonia.helper.")) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return null; // an id the code made
        }
    }

    private static boolean hasText(View v) {
        if (v instanceof TextView) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i))) return true;
        }
        return false;
    }

    private static void describe(View v, StringBuilder out) {
        if (!v.isShown()) return;
        String label = label(v);
        if (v instanceof ViewPager) {
            ViewPager pager = (ViewPager) v;
            out.append("  pages: ").append(pager.getCurrentItem() + 1).append(" of ").append(pager.getAdapter().getCount()).append('\n');
        }
        if (v instanceof WebView) out.append("  page: ").append(((WebView) v).getUrl()).append('\n');
        if (label != null && !label.isEmpty()) {
            String kind = v instanceof EditText ? "input" : imageName(v) != null ? "image" : v.isClickable() ? "button" : "text";
            out.append("  ").append(kind).append(": ").append(label.replace('\n', ' '));
            Drawable art = v instanceof ImageView ? ((ImageView) v).getDrawable() : null;
            if (imageName(v) != null && art != null && !(art instanceof BitmapDrawable && ((BitmapDrawable) art).getBitmap() == null)) {
                int id = shadowOf(art).getCreatedFromResId();
                out.append(" (").append(id > 0 ? v.getResources().getResourceEntryName(id)
                        : "picture " + art.getIntrinsicWidth() + "x" + art.getIntrinsicHeight()).append(')');
            }
            out.append('\n');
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
        return out.toString();
    }
}
