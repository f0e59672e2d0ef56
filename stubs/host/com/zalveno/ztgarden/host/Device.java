package com.zalveno.ztgarden.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalveno.ztgarden.e.request.RegisterRequest;
import com.zalveno.ztgarden.e.request.SendCodeRequest;
import com.zalveno.ztgarden.net.ApiClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone's part of the stand-in host: it starts the screens the app asks for, closes the ones it
 * finishes, hands the phone's own apps their work ({@link Phone}), lets time pass, finds views and
 * touches them as a finger does, and tells what the screen shows.
 */
public class Device {
    /** How long a finger rests for a long press: lists wait for a tap first. */
    private static final long LONG_PRESS = ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 200;
    private static final Pattern NTH = Pattern.compile("(.+)#(\\d+)");
    private static final Pattern ITEM = Pattern.compile("(.+)/(\\d+)");
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private Object lastToast;
    private Phone phone;
    private long downTime;
    private NetworkInfo network;
    private final Set<View> surfaces = new HashSet<>();
    /** The last intent for an app of the phone that the stand-in has not (sharing, dialling, web pages). */
    public Intent outside;

    public void type(String key, String text) throws InterruptedException {
        ((EditText) find(key)).setText(text);
        settle(300);
    }

    /** A tap: the finger touches the middle of the view and lifts. */
    public void tap(String key) throws InterruptedException {
        tap(onScreen(key));
    }

    public void tap(View view) throws InterruptedException {
        hold(onScreen(view), 0);
    }

    /** A long press: the finger rests on the view before it lifts. */
    public void press(String key) throws InterruptedException {
        hold(onScreen(key), LONG_PRESS);
    }

    private void hold(View view, long millis) throws InterruptedException {
        PointF at = middle(view);
        touch(view.getRootView(), MotionEvent.ACTION_DOWN, at);
        pass(millis);
        touch(view.getRootView(), MotionEvent.ACTION_UP, at);
        settle(1500);
    }

    /** Drags the view onto another: a long press lifts it, the finger moves there and lets go. */
    public void drag(String key, String to) throws InterruptedException {
        View view = onScreen(key);
        PointF from = middle(view);
        PointF end = middle(onScreen(to));
        touch(view.getRootView(), MotionEvent.ACTION_DOWN, from);
        pass(LONG_PRESS);
        move(view.getRootView(), from, end);
        touch(view.getRootView(), MotionEvent.ACTION_UP, end);
        settle(1500);
    }

    /**
     * A swipe over the biggest list, page or scrolling view shown, to see what is "down" (below),
     * "up", "left" or "right" of it: the finger moves the other way. Going up at the top of a list
     * pulls it for a refresh. The finger rests before it lifts, so the view doesn't fling on.
     */
    public void scroll(String direction) throws InterruptedException {
        boolean across = direction.equals("left") || direction.equals("right");
        int sign = direction.equals("up") || direction.equals("left") ? -1 : 1;
        View list = null;
        int best = -1;
        for (View view : all(window())) {
            Rect shown = new Rect();
            boolean scrolls = across ? view instanceof ViewPager || view instanceof HorizontalScrollView
                    || (view instanceof RecyclerView && (view.canScrollHorizontally(1) || view.canScrollHorizontally(-1)))
                    : view instanceof AbsListView || view instanceof RecyclerView || view instanceof ScrollView
                    || view instanceof NestedScrollView;
            if (scrolls && view.isShown() && view.getGlobalVisibleRect(shown)) {
                boolean can = across ? view.canScrollHorizontally(sign) : view.canScrollVertically(sign);
                int area = shown.width() * shown.height() * (can ? 2 : 1);
                if (area > best) {
                    best = area;
                    list = view;
                }
            }
        }
        if (list == null) {
            throw new IllegalArgumentException("nothing scrolls here");
        }
        Rect shown = new Rect();
        list.getGlobalVisibleRect(shown);
        float near = 0.5f - 0.35f * sign;
        float far = 0.5f + 0.35f * sign;
        PointF from = across ? new PointF(shown.left + shown.width() * far, shown.exactCenterY())
                : new PointF(shown.exactCenterX(), shown.top + shown.height() * far);
        PointF end = across ? new PointF(shown.left + shown.width() * near, shown.exactCenterY())
                : new PointF(shown.exactCenterX(), shown.top + shown.height() * near);
        touch(list.getRootView(), MotionEvent.ACTION_DOWN, from);
        move(list.getRootView(), from, end);
        touch(list.getRootView(), MotionEvent.ACTION_UP, end);
        settle(1000);
    }

    /** The finger moves in steps a frame apart, then rests where it is. */
    private void move(View root, PointF from, PointF to) {
        for (int step = 1; step <= 12; step++) {
            pass(16);
            touch(root, MotionEvent.ACTION_MOVE, new PointF(from.x + (to.x - from.x) * step / 12, from.y + (to.y - from.y) * step / 12));
        }
        pass(200);
        touch(root, MotionEvent.ACTION_MOVE, to);
    }

    private void touch(View root, int action, PointF at) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, at.x, at.y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    private static PointF middle(View view) {
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        return new PointF(shown.exactCenterX(), shown.exactCenterY());
    }

    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The Back key, to a showing dialog, else to the top screen. */
    public void back() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (showing(dialog)) {
                dialog.dispatchKeyEvent(key);
            } else if (window() != top().getWindow().getDecorView()) {
                window().getRootView().dispatchKeyEvent(key);
            } else {
                top().dispatchKeyEvent(key);
            }
        }
        settle(1500);
    }

    /** Closes every screen still open, as when the app's task ends. */
    public void closeAll() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isDestroyed()) {
                screens.get(i).pause().stop().destroy();
            }
        }
        screens.clear();
    }

    /** Whether the app has no screen left. */
    public boolean closed() {
        return screens.isEmpty();
    }

    /** Whether the front window shows the text, within any of its texts. */
    public boolean shows(String text) {
        List<String> texts = new ArrayList<>();
        texts(window(), texts, null);
        return String.join("|", texts).contains(text);
    }

    public Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    /** The window in front: a showing dialog or popup (not one of a closed screen), else the top screen's. */
    public View window() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (showing(dialog)) {
            return dialog.getWindow().getDecorView();
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && open(popup.getContentView().getContext())) {
            return popup.getContentView();
        }
        return top().getWindow().getDecorView();
    }

    private static boolean showing(Dialog dialog) {
        return dialog != null && dialog.isShowing() && open(dialog.getContext());
    }

    /** Whether the screen of the context is still open: the windows of a closed screen went with it. */
    private static boolean open(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || !((Activity) context).isDestroyed();
    }

    /**
     * A view of the front window by id name or by its visible text, those shown on the screen
     * first; {@code key#n} is the n-th of them, {@code key/n} the n-th item shown in that list or grid.
     */
    public View find(String key) {
        Matcher item = ITEM.matcher(key);
        if (item.matches()) {
            View list = find(item.group(1));
            if (!(list instanceof ViewGroup) || ((ViewGroup) list).getChildCount() < Integer.parseInt(item.group(2))) {
                throw new IllegalArgumentException("no item " + key);
            }
            return ((ViewGroup) list).getChildAt(Integer.parseInt(item.group(2)) - 1);
        }
        int nth = 1;
        Matcher numbered = NTH.matcher(key);
        if (numbered.matches()) {
            key = numbered.group(1);
            nth = Integer.parseInt(numbered.group(2));
        }
        View root = window();
        int id = root.getResources().getIdentifier(key, "id", RuntimeEnvironment.getApplication().getPackageName());
        if (id == 0) {
            id = root.getResources().getIdentifier(key, "id", "android");
        }
        List<View> found = new ArrayList<>();
        List<View> hidden = new ArrayList<>();
        for (View view : all(root)) {
            if ((id != 0 && view.getId() == id)
                    || (view instanceof TextView && key.equals(((TextView) view).getText().toString().replace('\n', ' ')))) {
                (shown(view) ? found : hidden).add(view);
            }
        }
        found.addAll(hidden);
        if (found.size() < nth) {
            throw new IllegalArgumentException("no view " + key);
        }
        return found.get(nth - 1);
    }

    /** A view that a finger can reach: shown, and on the screen, where it is scrolled to as a user does. */
    private View onScreen(String key) {
        return onScreen(find(key));
    }

    private View onScreen(View view) {
        if (!shown(view) && view.isShown()) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            pass(100);
            draw();
        }
        if (!shown(view)) {
            throw new IllegalArgumentException("not on the screen: " + view);
        }
        return view;
    }

    private static boolean shown(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    private static List<View> all(View view) {
        List<View> views = new ArrayList<>();
        views.add(view);
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) views.get(i);
                for (int child = 0; child < group.getChildCount(); child++) {
                    views.add(group.getChildAt(child));
                }
            }
        }
        return views;
    }

    /** Lets the app work for a while: the main looper runs, answers arrive, new screens start. */
    public void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            follow();
            draw();
        } while (System.currentTimeMillis() < end);
    }

    /** Draws the screen and the window in front, as the phone does each frame: scrolls and pages move on. */
    private void draw() {
        if (screens.isEmpty()) {
            return;
        }
        for (View root : new View[] {top().getWindow().getDecorView(), window().getRootView()}) {
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            // A video's surface, which the phone's graphics hardware gives a shown TextureView.
            for (View view : all(root)) {
                if (view instanceof TextureView && view.isShown() && surfaces.add(view)
                        && ((TextureView) view).getSurfaceTextureListener() != null) {
                    ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0),
                            view.getWidth(), view.getHeight());
                }
            }
        }
    }

    /** Starts the screens the app asked for and closes the ones it finished. */
    private void follow() {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) {
                launch(intent);
            } else if (!answered(intent)) {
                outside = intent;
                System.out.println("[outside the app] " + intent.toUri(0));
            }
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity activity = screens.get(i).get();
            if (activity.isFinishing() || activity.isDestroyed()) {
                ActivityController<? extends Activity> closed = screens.remove(i);
                if (!activity.isDestroyed()) {
                    closed.pause().stop().destroy();
                }
                if (i > 0 && i == screens.size()) {
                    Activity caller = screens.get(i - 1).get();
                    shadowOf(caller).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    screens.get(i - 1).resume();
                }
            }
        }
    }

    private boolean answered(Intent intent) {
        try {
            return media() != null && phone.answer(top(), intent);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The phone's media store. */
    public MediaRows media() {
        if (phone == null) {
            phone = new Phone();
        }
        return phone.media;
    }

    @SuppressWarnings("unchecked")
    public void launch(Intent intent) {
        media();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                for (ActivityController<? extends Activity> screen : screens) {
                    screen.get().finish();
                }
            } else if (!screens.isEmpty()) {
                screens.get(screens.size() - 1).pause();
            }
            screens.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            System.out.println("[unknown screen] " + intent);
        }
    }

    public void print() {
        if (screens.isEmpty()) {
            System.out.println("== (the app has closed)");
            return;
        }
        System.out.println("== " + top().getClass().getSimpleName());
        Object toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        View window = window();
        if (window != top().getWindow().getDecorView()) {
            System.out.println("[in front]");
        }
        List<String> texts = new ArrayList<>();
        List<String> below = new ArrayList<>();
        texts(window, texts, below);
        System.out.println(String.join(" | ", texts) + (below.isEmpty() ? "" : "  [off the screen] " + String.join(" | ", below)));
    }

    /** The texts of the shown views, those on the screen apart from the others when asked. */
    private static void texts(View view, List<String> texts, List<String> below) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText) {
                text = "[" + ((EditText) view).getHint() + "]";
            }
            if (text.length() > 0) {
                (below == null || shown(view) ? texts : below).add(text.toString().replace('\n', ' '));
            }
        }
        String url = view instanceof WebView ? shadowOf((WebView) view).getLastLoadedUrl() : null;
        if (below != null && url != null && view.isShown()) {
            texts.add("[web " + url + "] " + page(url));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), texts, below);
            }
        }
    }

    /** What a web page says: its text without its markup. */
    private static String page(String url) {
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return html.replaceAll("(?s)<(script|style).*?</\\1>|<[^>]*>", " ").replace("&nbsp;", " ").replaceAll("\\s+", " ").trim();
        } catch (IOException e) {
            return "(" + e + ")";
        }
    }

    /** Turns the phone's network off or on, as its settings do. */
    public void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) {
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(on ? network : null);
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    /** Logs the account in on another phone, which confirms itself with the code of the text message it gets. */
    public void loginElsewhere(String account, String password) throws IOException, InterruptedException {
        ApiClient.execute(new SendCodeRequest(account, "", 7, "", "", "another-phone"));
        ApiClient.execute(new RegisterRequest(account, password, "", "", "", "平板", "1.0", "华为 MatePad 11", "another-phone", "1"));
        settle(300);
    }
}
