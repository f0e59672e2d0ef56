/*
 * Checks the points screens against the seeded records of user 1. It covers the paged record list
 * and its load-more footer, the task screen that shows only today's records, and the retry of a
 * failed page load. The `text` helper reads a cell by building the adapter's view for a data row.
 * The tests poll the adapter count because every load answers asynchronously.
 */
package com.zalveno.ztgarden.fragment.scores.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.ServerTest;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.server.StandInServer;
import com.zalveno.ztgarden.util.AppHelper;
import com.zalveno.ztgarden.view.XListView;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyScoresActivityTest extends ServerTest {

    /**
     * The adapter puts a header row at position 0, so data row n is view n + 1. Each call builds a
     * fresh view from the adapter rather than reading one on screen.
     */
    private static String text(XListView list, int row, int id) {
        View view = list.getAdapter().getView(row + 1, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheSeededRecordsNewestFirstAndLoadsTheNextPage() throws Exception {
        new AppHelper(context).putString(PrefKeys.userId, "1");
        MyScoresActivity activity = Robolectric.setupActivity(MyScoresActivity.class);
        final XListView list = (XListView) activity.findViewById(R.id.lv_scores);
        final ListAdapter rows = list.getAdapter();
        // The header and footer alone make a count of 2, so a count above 2 means the first page
        // has arrived.
        waitFor(() -> rows.getCount() > 2);

        // Header and footer around the first ten of user 1's twelve records.
        assertEquals(12, rows.getCount());
        assertEquals("我的积分：17", ((TextView) activity.findViewById(R.id.tv_total)).getText().toString());
        assertEquals("兑换 儿童绘本", text(list, 0, R.id.tv_name));
        assertEquals("-20", text(list, 0, R.id.tv_integral));

        // Clicking the footer hint asks for the next page. With twelve records and ten per page,
        // the last two arrive and the count goes from 12 to 14.
        activity.findViewById(R.id.xlistview_footer_hint).performClick();
        waitFor(() -> rows.getCount() > 12);
        assertEquals(14, rows.getCount());
        // Data row 11 is the twelfth record; with the newest first, it is the oldest, a week back.
        assertEquals(LocalDate.now().minusDays(7) + " 08:01:00", text(list, 11, R.id.tv_time));
    }

    @Test
    public void tasksListOnlyTodaysRecords() throws Exception {
        new AppHelper(context).putString(PrefKeys.userId, "1");
        ScoresTaskActivity activity = Robolectric.setupActivity(ScoresTaskActivity.class);
        final XListView list = (XListView) activity.findViewById(R.id.lv_scores);
        waitFor(() -> list.getAdapter().getCount() > 2);

        // The four rows are the header, the footer and today's two records, with the later time
        // first.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(LocalDate.now() + " 09:00:00", text(list, 0, R.id.tv_time));
        assertEquals(LocalDate.now() + " 08:02:00", text(list, 1, R.id.tv_time));
    }

    @Test
    public void aFailedLoadMoreEndsTheFooterAndAsksForTheSamePageAgain() throws Exception {
        new AppHelper(context).putString(PrefKeys.userId, "1");
        MyScoresActivity activity = Robolectric.setupActivity(MyScoresActivity.class);
        final XListView list = (XListView) activity.findViewById(R.id.lv_scores);
        waitFor(() -> list.getAdapter().getCount() > 2);
        final List<Object> asked = new CopyOnWriteArrayList<>();
        // After the first page is in, every further record request gets a failure, and its page
        // number is recorded.
        server.on(ApiClient.INTEGRAL_RECORD_URL, body -> {
            asked.add(body.get("pagenum"));
            return StandInServer.failure("-1", "busy");
        });
        TextView footer = (TextView) activity.findViewById(R.id.xlistview_footer_hint);

        footer.performClick();
        waitFor(() -> "获取积分记录失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the footer hint goes back to its idle text, so it can be clicked
        // again.
        assertEquals("查看更多", footer.getText().toString());

        footer.performClick();
        waitFor(() -> asked.size() == 2);
        // Both requests ask for page 2, so the failed load did not advance the page counter. The
        // number arrives as a double in the parsed body.
        assertEquals(Arrays.asList(2.0, 2.0), asked);
    }
}
