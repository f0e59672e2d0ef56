/*
 * Drives the search screen against the server of ServerTest. It seeds user 1 and school 1, types a
 * keyword and waits for the list that loads asynchronously, then checks the two hits in order. It
 * then clicks the first hit and follows the started intent into the teacher detail screen, which
 * loads its own data before its name and duty fields are checked.
 */
package com.zalveno.ztgarden.fragment.news.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.ServerTest;
import com.zalveno.ztgarden.util.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends ServerTest {

    @Test
    public void findsTheSchoolsTeacherAndGroupByKeywordAndOpensTheTeacher() throws Exception {
        AppHelper preferences = new AppHelper(context);
        preferences.putString(PrefKeys.userId, "1");
        // The school key carries an index suffix, so `PrefKeys.schoolId + 0` writes slot 0 and not
        // the bare key.
        preferences.putString(PrefKeys.schoolId + 0, "1");
        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        final ListView result = (ListView) activity.findViewById(R.id.lv_result);
        ((EditText) activity.findViewById(R.id.et_search)).setText("老师");
        activity.findViewById(R.id.bt_search).performClick();
        // The search answers asynchronously, so the test polls the list until rows arrive; an
        // assertion right after the click would see an empty list.
        waitFor(() -> result.getCount() > 0);

        assertEquals(2, result.getCount());
        assertEquals("张老师", result.getItemAtPosition(0));
        assertEquals("大一班老师讨论组", result.getItemAtPosition(1));

        // A null view and id 0 still go through the list's item-click listener for position 0, the
        // teacher row.
        result.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeacherDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("userID"));
        // The detail screen is built from the captured intent so that it receives the userID
        // extra. Its fields fill only after its own request returns, hence the second wait.
        TeacherDetailActivity teacher = Robolectric.buildActivity(TeacherDetailActivity.class, detail).setup().get();
        final TextView name = (TextView) teacher.findViewById(R.id.tv_name);
        waitFor(() -> name.length() > 0);
        assertEquals("张老师", name.getText().toString());
        assertEquals("教师", ((TextView) teacher.findViewById(R.id.tv_duty)).getText().toString());
    }
}
