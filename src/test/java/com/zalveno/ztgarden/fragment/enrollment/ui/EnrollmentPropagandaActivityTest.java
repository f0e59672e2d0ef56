/*
 * Checks the publicity dashboard and the screens it opens: the visit counts of its three tabs,
 * sharing, browsing the school site, visitor statistics and the consultation list. Tests open it
 * with openAsPrincipal and read the tab fragments' views, lists and the intents captured in
 * device.outside. Two tests change the server first, one by inserting a visit and one by making
 * the school-info request fail, to see the dashboard react. The rows and texts helpers flatten
 * list rows into strings, so a whole list can be compared in one assertion.
 */
package com.zalveno.ztgarden.fragment.enrollment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.ztgarden.AppTest;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.fragment.enrollment.AllFragment;
import com.zalveno.ztgarden.fragment.enrollment.GardenOverviewFragment;
import com.zalveno.ztgarden.fragment.enrollment.GardenStatsFragment;
import com.zalveno.ztgarden.fragment.enrollment.ParentRecommendationListFragment;
import com.zalveno.ztgarden.fragment.enrollment.TeacherRecommendationFragment;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.server.StandInServer;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The publicity dashboard and what it opens, driven from the home screen's 招生宣传 entry. */
@RunWith(RobolectricTestRunner.class)
public class EnrollmentPropagandaActivityTest extends AppTest {

    private void openDashboard() throws Exception {
        openAsPrincipal();
        device.tap("招生宣传");
    }

    /** Visits, visitors and sign-ups as a tab's fragment shows them. */
    private static String counts(Fragment tab) {
        // Reads the fragment's own views, so the tab's fragment must already have a view.
        View view = tab.getView();
        return ((TextView) view.findViewById(R.id.all_times)).getText() + "/"
                + ((TextView) view.findViewById(R.id.all_browse_times)).getText() + "/"
                + ((TextView) view.findViewById(R.id.all_sign_up)).getText();
    }

    /** The texts of a list's rows (headers and footers left out), each row's texts joined by spaces. */
    private static String rows(ListView list) {
        // Each row is built afresh with getView and no recycled view, so rows off screen are
        // included as well.
        ListAdapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // The separator goes only between rows, and trim drops the trailing space that texts
            // leaves.
            rows.append(rows.length() == 0 ? "" : "|").append(texts(row).trim());
        }
        return rows.toString();
    }

    /**
     * Walks the views depth first and adds each TextView's text followed by one space; other
     * non-group views add nothing. An empty TextView therefore leaves a double space, which is why
     * the expected strings contain two spaces.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    @Test
    public void dashboardCountsTheStoredVisitsAgainAfterANewOne() throws Exception {
        openDashboard();
        assertTrue(device.shows("阳光幼儿园创办于2008年"));
        // Seeded counts for the three tabs, each as visits/visitors/sign-ups.
        assertEquals("6/5/2", counts(AllFragment.getInstance()));
        assertEquals("1/1/1", counts(GardenOverviewFragment.getInstance()));
        assertEquals("2/2/1", counts(GardenStatsFragment.getInstance()));

        Map<String, Object> visit = new LinkedHashMap<>();
        visit.put("schoolid", "1");
        visit.put("visitorId", "new-visitor");
        visit.put("refereeName", "张老师");
        visit.put("refereeType", "2");
        // The visit is timestamped now, so it falls inside the recent windows as well as the
        // whole-time tab.
        visit.put("visitTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // insert adds the record to siteVisits, keyed by its "id" field.
        server.store.insert("siteVisits", "id", visit);
        device.back();
        // Reopening the dashboard loads the counts again instead of keeping the earlier ones.
        device.tap("招生宣传");
        // The new visitor adds one visit and one visitor to each of the first two tabs, and the
        // sign-ups stay the same.
        assertEquals("7/6/2", counts(AllFragment.getInstance()));
        assertEquals("2/2/1", counts(GardenOverviewFragment.getInstance()));
    }

    @Test
    public void sharingTheSchoolPageSendsItsAddress() throws Exception {
        openDashboard();
        device.tap("ll_share");
        device.tap(device.find("share_wechat"));
        Intent chooser = device.outside;
        // device.outside holds the chooser intent, and the shared text comes from the intent
        // wrapped in it under EXTRA_INTENT.
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("阳光幼儿园\n" + context.getString(R.string.server_url) + "school/school1/index.html"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingBeforeTheSchoolInfoArrivesSharesNoLink() throws Exception {
        // The school-info request answers with a failure, so the page link never arrives.
        server.on(ApiClient.SCHOOL_INFO_URL, body -> StandInServer.failure("-1", "site_inexistence"));
        openDashboard();
        for (String tab : new String[] {"全部", "近30天", "近3个月"}) {
            device.tap(tab);
            device.tap("ll_share");
            device.tap(device.find("share_wechat"));
        }
        // None of the three tabs starts an outside intent or shows the success toast.
        assertNull(device.outside);
        assertFalse(ShadowToast.showedToast("分享成功"));
    }

    @Test
    public void browsingOpensTheSchoolsWebsite() throws Exception {
        openDashboard();
        device.tap("ll_browse");
        WebView web = (WebView) device.find("new_webwiew");
        String site = shadowOf(web).getLastLoadedUrl();
        assertEquals(context.getString(R.string.server_url) + "school/school1/index.html", site);
        // The site is fetched over its URL to confirm that it serves the first page's title.
        assertTrue(new String(new URL(site).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("<p>关于阳光</p>"));
    }

    @Test
    public void visitorStatisticsCountByMonthAndByReferee() throws Exception {
        openDashboard();
        device.tap("ll_times");
        assertTrue(device.shows("月度统计|老师推荐|家长推荐"));
        // Rows run month by month from newest to oldest, each with two counts; substring(0, 7)
        // takes the yyyy-MM part of an ISO date, so days 3 and 40 back name the current and an
        // earlier month.
        assertEquals(LocalDate.now().minusDays(3).toString().substring(0, 7) + " 1 1|" + LocalDate.now().minusDays(40).toString().substring(0, 7)
                + " 1 0|2024-04 3 1|2024-03 1 0", rows((ListView) device.find("lv_month_reports")));
        assertEquals("张老师 3 1", rows((ListView) TeacherRecommendationFragment.getInstance().getView().findViewById(R.id.lv_month_reports)));
        assertEquals("王芳 2 1|刘强 1 0", rows((ListView) ParentRecommendationListFragment.getInstance().getView().findViewById(R.id.lv_month_reports)));
    }

    @Test
    public void consultationsListTheLatestFirstAndCallOrTextTheParent() throws Exception {
        openDashboard();
        device.tap("ll_signUp");
        ListView list = (ListView) device.find("lv_consultation");
        assertEquals("周敏(13900000022) 周可可(4) 王芳  " + LocalDate.now().minusDays(3) + " 10:20:00  电话 短信"
                + "|陈静(13900000021) 陈小乐(3) 张老师  2024-04-12 08:30:00  电话 短信", rows(list));

        // Skips the list's header rows to reach the first consultation, which is the latest one.
        View first = list.getChildAt(list.getHeaderViewsCount());
        device.tap(first.findViewById(R.id.btn_mes));
        // The text button opens an smsto URI with the parent's number.
        assertEquals("smsto:13900000022", device.outside.getDataString());
        device.tap(first.findViewById(R.id.btn_phone));
        // The call button asks for confirmation first, and only then opens a tel URI with the same
        // number.
        assertTrue(device.shows("确定拨打周敏家长的电话?"));
        device.tap(device.find("dialog_ok"));
        assertEquals("tel:13900000022", device.outside.getDataString());
    }
}
