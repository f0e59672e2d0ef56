/*
 * Drives PullDownPopupWindow over a bare activity, with rows built as maps of a name and an id.
 * Picking a row stores its index in AppHelper preferences, and for schools also its id. It then
 * sends one broadcast chosen by the popup's type, closes the popup and restores the window's full
 * alpha. The Back key closes the popup with the same alpha restored.
 */
package com.zalveno.ztgarden.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.util.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullDownPopupWindowTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Each row maps the name key to a name and the id key to its 1-based position as text, so the
     * second row has id "2".
     */
    private static List<Map> rows(String key, String idKey, String... names) {
        List<Map> rows = new ArrayList<Map>();
        for (int i = 0; i < names.length; i++) {
            Map row = new HashMap();
            row.put(key, names[i]);
            row.put(idKey, String.valueOf(i + 1));
            rows.add(row);
        }
        return rows;
    }

    /** Shows the popup as the title's pull-down does and taps the row. */
    private PullDownPopupWindow pick(List<Map> rows, String type, int row) {
        PullDownPopupWindow popup = new PullDownPopupWindow(activity, activity.getWindow().getDecorView(), rows, type);
        // Idling the main looper lets the list lay out its rows so getChildAt finds them.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.pull_down_listview);
        assertNotNull(list.getChildAt(row));
        // Position and id are both the row index, as the popup's click handler receives them.
        list.performItemClick(list.getChildAt(row), row, row);
        return popup;
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<String>();
        for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void pickingAClassStoresItsIndexAndTellsTheScreen() {
        PullDownPopupWindow popup = pick(rows("className", "classID", "全园", "大一班", "中一班"), "class-homework", 2);
        // The stored classTag is the picked row's position, 2, not its id "3".
        assertEquals(2, new AppHelper(activity).getInt(PrefKeys.classTag, 0));
        // Comparing the joined list checks that exactly one broadcast went out, with this action.
        assertEquals("[change.class.homeworkactivity]", broadcasts().toString());
        assertFalse(popup.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0);
    }

    @Test
    public void closingWithBackLightsTheScreenAgain() {
        PullDownPopupWindow popup = new PullDownPopupWindow(activity, activity.getWindow().getDecorView(),
                rows("className", "classID", "全园"), "class-homework");
        shadowOf(Looper.getMainLooper()).idle();
        // Back is sent as a down event and then an up event to the popup's root view, the way a
        // key press arrives.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            popup.getContentView().getRootView().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        assertFalse(popup.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0);
    }

    @Test
    public void pickingASchoolStoresItsIndexAndIdAndTellsTheHomeTab() {
        pick(rows("schoolName", "schoolID", "阳光幼儿园", "彩虹幼儿园"), "school", 1);
        AppHelper prefs = new AppHelper(activity);
        assertEquals(1, prefs.getInt(PrefKeys.schoolTag, 0));
        // With the second row picked, schoolTag becomes its position 1 and schoolId its id "2".
        assertEquals("2", prefs.getString(PrefKeys.schoolId, ""));
        assertEquals("[change.school.kidfragment]", broadcasts().toString());
    }
}
