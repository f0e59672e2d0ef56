/*
 * Starts the kid chooser for class 11 as user 2 and waits for the kid list to load. It then picks
 * a kid and checks the intent that opens the check form with the class and kid maps. Finally it
 * sends the close broadcast and confirms the chooser finishes itself.
 */
package com.zalveno.ztgarden.fragment.threenspections.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.ServerTest;
import com.zalveno.ztgarden.util.AppHelper;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChooseKidActivityTest extends ServerTest {

    @Test
    public void opensTheCheckFormWithThePickedKidAndClosesWhenItIsSaved() throws Exception {
        AppHelper preferences = new AppHelper(context);
        preferences.putString(PrefKeys.userId, "2");
        preferences.putString(PrefKeys.schoolId + 0, "1");
        // The class id goes in as an Integer, while the form's data map later carries it as the
        // string "11".
        Intent start = new Intent(context, ChooseKidActivity.class).putExtra("classid", Integer.valueOf(11))
                .putExtra("date", "2024-05-20");
        ChooseKidActivity activity = Robolectric.buildActivity(ChooseKidActivity.class, start).setup().get();
        final ListView kids = (ListView) activity.findViewById(R.id.lv_kids);
        waitFor(() -> kids.getCount() > 0);
        assertEquals(2, kids.getCount());
        assertEquals("刘朵朵", kids.getItemAtPosition(1));

        // Position 1 is 刘朵朵. The click starts the form with the class map in the data extra and
        // the kid map in kidList.
        kids.performItemClick(null, 1, 1);
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zalveno.ztgarden.fragment.threenspections.ui.AddTodayCheckActivity", form.getComponent().getClassName());
        Map data = (Map) form.getSerializableExtra("data");
        assertEquals("11", data.get("classId"));
        assertEquals("大一班", data.get("className"));
        Map kid = (Map) form.getSerializableExtra("kidList");
        assertEquals("102", kid.get("kidId"));
        assertEquals("刘朵朵", kid.get("kidName"));

        // The broadcast is delivered on the main looper, so the looper is idled before the test
        // checks that the activity is finishing.
        context.sendBroadcast(new Intent("close.activity.ChooseKidActivity"));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
