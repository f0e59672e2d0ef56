package com.zalveno.ztgarden.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone's part of the stand-in host: it starts the screens the app asks for, closes the ones it
 * finishes, lets time pass, finds and taps views as a user does, and tells what the screen shows.
 */
public class Device {
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private Object lastToast;

    public void type(String key, String text) throws InterruptedException {
        ((EditText) find(key)).setText(text);
        settle(300);
    }

    public void tap(String key) throws InterruptedException {
        click(find(key));
        settle(1500);
    }

    /** The Back key, to a showing dialog, else to the top screen. */
    public void back() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (dialog != null && dialog.isShowing()) {
                dialog.dispatchKeyEvent(key);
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
        texts(window(), texts);
        return String.join("|", texts).contains(text);
    }

    public Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    /** The window in front: a showing dialog or popup, else the top screen's. */
    public View window() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            return popup.getContentView();
        }
        return top().getWindow().getDecorView();
    }

    /** A view of the front window by id name, or by its visible text. */
    public View find(String key) {
        View root = window();
        int id = root.getResources().getIdentifier(key, "id", RuntimeEnvironment.getApplication().getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        if (view == null) {
            view = byText(root, key);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + key);
        }
        return view;
    }

    private static View byText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = byText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view, or the clickable view or list row that holds it. */
    public static void click(View view) {
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            ViewParent parent = child.getParent();
            if (child.isClickable() && child.hasOnClickListeners()) {
                child.performClick();
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    /** Lets the app work for a while: the main looper runs, answers arrive, new screens start. */
    public void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            follow();
        } while (System.currentTimeMillis() < end);
    }

    /** Starts the screens the app asked for and closes the ones it finished. */
    private void follow() {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() == null) {
                System.out.println("[outside the app] " + intent);
            } else {
                launch(intent);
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

    @SuppressWarnings("unchecked")
    public void launch(Intent intent) {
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
        texts(window, texts);
        System.out.println(String.join(" | ", texts));
    }

    private static void texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText) {
                text = "[" + ((EditText) view).getHint() + "]";
            }
            if (text.length() > 0) {
                texts.add(text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), texts);
            }
        }
    }
}
