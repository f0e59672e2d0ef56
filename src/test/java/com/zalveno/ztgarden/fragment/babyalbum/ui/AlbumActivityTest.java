/*
 * Starts AlbumActivity for one child through an Intent that carries the name and the kid id, waits
 * for the photo grid to fill from the server, and then checks the title and the order of the
 * photos by time. Selecting the second tab refills the same GridView with the child's videos,
 * which is why the test waits on its count changing.
 */
package com.zalveno.ztgarden.fragment.babyalbum.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest extends ServerTest {

    /**
     * Builds the item's view at the position without a recycled view and reads its tv_time text,
     * so it works even for items that are not laid out on screen.
     */
    private static String time(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_time)).getText().toString();
    }

    @Test
    public void showsTheKidsPhotosNewestFirstAndItsVideosOnTheSecondTab() throws Exception {
        // kidid is passed as an Integer extra, not as a String.
        Intent start = new Intent(context, AlbumActivity.class).putExtra("name", "王小明").putExtra("kidid", Integer.valueOf(101));
        ActivityController<AlbumActivity> screen = Robolectric.buildActivity(AlbumActivity.class, start).setup();
        AlbumActivity activity = screen.get();
        final GridView photos = (GridView) activity.findViewById(R.id.gv_photos);
        // The list arrives asynchronously, so the checks wait until the grid has items.
        waitFor(() -> photos.getCount() > 0);

        assertEquals("王小明", ((TextView) activity.findViewById(R.id.title_bar_title)).getText().toString());
        assertEquals(3, photos.getCount());
        // Newest first: position 0 has the latest time and position 2 the earliest.
        assertEquals("2024-05-08", time(photos, 0));
        assertEquals("2024-05-06", time(photos, 2));

        ((TabLayout) activity.findViewById(R.id.tl_album)).getTabAt(1).select();
        // The video tab reuses the same grid, so the wait is for its count to become 1.
        waitFor(() -> photos.getCount() == 1);
        assertEquals("2024-05-09", time(photos, 0));
        screen.destroy();
    }
}
