/*
 * Starts GroupDetailActivity for user "1", with the same id saved in preferences through
 * AppHelper. It waits for the members grid to fill, lays it out by hand, and checks that it holds
 * two members and that tapping an avatar starts TeacherDetailActivity with that member's id.
 */
package com.zalveno.ztgarden.fragment.news.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
public class GroupDetailActivityTest extends ServerTest {

    @Test
    public void showsTheMembersAvatarsAndAnAvatarOpensTheTeachersPage() throws Exception {
        // The preference is set before the activity starts, so it is in place when the activity is
        // created.
        new AppHelper(context).putString(PrefKeys.userId, "1");
        Intent start = new Intent(context, GroupDetailActivity.class).putExtra("userID", "1");
        GroupDetailActivity activity = Robolectric.buildActivity(GroupDetailActivity.class, start).setup().get();
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_members);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // A RecyclerView creates its child views only during layout, so it is measured and laid
        // out here in a 480x800 frame to bind both members.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);

        assertEquals(2, grid.getChildCount());
        assertEquals("张老师", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_parent)).getText().toString());
        grid.getChildAt(1).findViewById(R.id.iv_parent).performClick();
        // getNextStartedActivity returns the intent that the avatar click started.
        Intent teacher = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeacherDetailActivity.class.getName(), teacher.getComponent().getClassName());
        // The member at position 1 carries user id "2" into the teacher page.
        assertEquals("2", teacher.getStringExtra("userID"));
    }
}
