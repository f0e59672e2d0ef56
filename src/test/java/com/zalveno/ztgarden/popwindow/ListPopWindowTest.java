/*
 * Opens a three-row list popup over a bare Robolectric activity, taps its second row and checks
 * that the listener gets that row's position. It also checks the window's alpha: the constructor
 * already dims it to half before the popup is shown, and it is back to full once the listener has
 * dismissed the popup.
 */
package com.zalveno.ztgarden.popwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.popwindow.list.ListItem;
import com.zalveno.ztgarden.popwindow.list.ListPopWindow;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListPopWindowTest {

    @Test
    public void pickingARowReachesTheListenerWithThatRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = activity.getWindow().getDecorView();
        final int[] picked = {-1};
        // A one-element array lets the anonymous listener reach the popup that is still being
        // built, since captured locals must be effectively final.
        final ListPopWindow[] popup = new ListPopWindow[1];
        popup[0] = new ListPopWindow(activity, new ListPopWindow.ItemClickListener() {
            @Override
            public void onItemClick2(View view, int i) {
                picked[0] = i;
                popup[0].dismiss();
            }
        }, null, anchor, Arrays.asList(new ListItem("大班", 0), new ListItem("中班", 0), new ListItem("小班", 0)),
                "取消", "选择年级");
        assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0);
        popup[0].showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        // Runs the pending main-looper work so the ListView lays out its rows before getChildAt
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) popup[0].getContentView().findViewById(R.id.lv_popwindow);
        assertNotNull(list.getChildAt(1));
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(1, picked[0]);
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0);
    }
}
