/*
 * Drives the principal's teacher-attendance screens through the device helper and checks what they
 * show, which toasts appear and what lands in the server's store. Each test starts with
 * openAsPrincipal, taps into one screen and asserts on texts, toasts or stored records, while
 * punchToday and rowText are lookups that several tests share. The day report is checked against
 * the seeded counts for today and for the day before. The month report test empties the punch,
 * rest and leave tables and then seeds one punch and one rest day, so its counts follow from those
 * two records alone.
 */
package com.zalveno.ztgarden.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.ztgarden.AppTest;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.QingjiaDetailActivity;
import com.zalveno.ztgarden.activity.TodayTeacherAttendanceActivity;
import com.zalveno.ztgarden.clander.CalendarActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The teachers' attendance screens: the day in tabs, one teacher, the leaves and the month. */
@RunWith(RobolectricTestRunner.class)
public class TeacherAttendanceTest extends AppTest {

    /**
     * Returns the first stored punch of the teacher whose date field equals today's ISO date
     * (LocalDate.toString gives the yyyy-MM-dd form), or null when there is none; tests use it to
     * see whether a screen action wrote today's punch.
     */
    private Map<String, Object> punchToday(String teacherId) {
        for (Map<String, Object> punch : server.store.where("teacherPunches", "teacherID", teacherId)) {
            // The comparison is made on today's string, so a punch without a date simply fails to
            // match instead of throwing.
            if (LocalDate.now().toString().equals(punch.get("date"))) {
                return punch;
            }
        }
        return null;
    }

    @Test
    public void dayReportSortsTheTeachersIntoItsTabsAndStepsDays() throws Exception {
        openAsPrincipal();
        device.tap("教师考勤");
        // The pipe-separated texts are the header totals, each tab label with its count and the
        // three teachers on the absent tab, matching its count of 3.
        assertTrue(device.shows("应到6 实到2|未到(3)|已到(2)|迟到(1)|早退(0)|请假(1)|缺卡(0)|休班(1)|陈老师|赵老师|周老师"));
        // Stepping back one day reloads the whole report, so the header and every tab label change
        // together to that day's counts.
        device.tap("btn_prev_day");
        assertTrue(device.shows("应到7 实到6|未到(0)|已到(6)|迟到(1)|早退(1)|请假(1)|缺卡(1)|休班(0)"));
        // The missing-punch tab counts 1 on that day, and its single teacher is listed once the
        // tab is chosen.
        device.tap("tv_queka");
        assertTrue(device.shows("休班(0)|陈老师"));
        // Two steps forward from the previous day go past today; the second step is refused with a
        // toast instead of showing a future day.
        device.tap("btn_next_day");
        device.tap("btn_next_day");
        assertEquals("还未到达明天", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void makeUpSignInMovesTheChosenAbsentTeacherToArrived() throws Exception {
        openAsPrincipal();
        device.tap("教师考勤");
        device.tap("陈老师");
        // The make-up sign-in applies to the teacher selected just before it.
        device.tap("iv_weidao_buqian");
        assertEquals("补签成功", ShadowToast.getTextOfLatestToast());
        // Only teacher "4", the selected one, gets a punch for today; teacher "5", also absent,
        // gets none.
        assertNotNull(punchToday("4"));
        assertNull(punchToday("5"));
        // One teacher moves across: arrived goes from 2 to 3 and absent from 3 to 2, while the
        // expected total stays 6.
        assertTrue(device.shows("应到6 实到3|未到(2)|已到(3)|迟到(1)"));
    }

    @Test
    public void oneTeachersMonthAndTodaysPunchesOpenFromTheDayTabs() throws Exception {
        openAsPrincipal();
        device.tap("教师考勤");
        device.tap("tv_yidao");
        // A teacher on the arrived tab opens a month calendar rather than the day's punches.
        device.tap("张老师");
        assertEquals(CalendarActivity.class, device.top().getClass());
        // Today's cell uses the chuqin_text colour, since this teacher is on today's arrived tab.
        assertEquals(context.getColor(R.color.chuqin_text), ((TextView) device.find("今")).getCurrentTextColor());
        device.back();
        device.tap("tv_chidao");
        // On the late tab the row text includes the sign-in time, and tapping the row opens that
        // day's punches, with the missing sign-out shown as not punched.
        device.tap("王老师 08:45-");
        assertEquals(TodayTeacherAttendanceActivity.class, device.top().getClass());
        assertTrue(device.shows("王老师|" + LocalDate.now() + "|上午签到：08:45|下午签退：未打卡"));
    }

    @Test
    public void leaveDetailRefusesAndSignsInTheTeacher() throws Exception {
        openAsPrincipal();
        device.tap("教师考勤");
        device.tap("tv_qingjia");
        device.tap("刘老师");
        assertEquals(QingjiaDetailActivity.class, device.top().getClass());
        assertTrue(device.shows("请假详情|教师姓名：刘老师|病假|天数：3天"));
        // Tapping the unreviewed status asks whether to approve; refusing stores isAgree "2" on
        // leave 32 (approving, in the next test, stores "1").
        device.tap("未审核");
        assertTrue(device.shows("是否同意刘老师教师提交的请假申请？"));
        device.tap("拒绝");
        assertEquals("请假审批成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("2", server.store.first("leaves", "leaveID", "32").get("isAgree"));
        // Manual sign-in from the leave detail asks for confirmation and then writes today's punch
        // for teacher "3" with a morning sign-in time.
        device.tap("btn_buqian");
        assertTrue(device.shows("是否对刘老师教师进行手签操作？"));
        device.tap("dialog_ok");
        assertEquals("刘老师手签成功", ShadowToast.getTextOfLatestToast());
        assertEquals("08:30", punchToday("3").get("signinAmtime"));
        device.back();
        // Arrived rises to 3 while absent stays at 3, so the signed-in teacher did not come from
        // the absent tab.
        assertTrue(device.shows("应到6 实到3|未到(3)|已到(3)"));
    }

    @Test
    public void leaveListPagesAndAnApprovalReloadsItsFirstPage() throws Exception {
        openAsPrincipal();
        device.tap("教师请假");
        ListView list = (ListView) device.find("xv_teacher_leave");
        // The adapter holds two rows besides the leaves, which are subtracted here, so the first
        // page has 10 leaves.
        assertEquals(10, list.getAdapter().getCount() - 2);
        // Scrolls at most 8 times, so a list that never shows the load-more hint fails the tap
        // below instead of looping forever.
        for (int swipe = 0; swipe < 8 && !device.shows("查看更多"); swipe++) {
            device.scroll("down");
        }
        device.tap("xlistview_footer_hint");
        // Loading more adds the second page's 2 leaves to the first 10.
        assertEquals(12, list.getAdapter().getCount() - 2);
        list.setSelection(0);
        // Returning to the top and settling brings the unreviewed row back on screen before it is
        // tapped.
        device.settle(300);
        device.tap("未审核");
        device.tap("同意");
        assertEquals("请假审批成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", server.store.first("leaves", "leaveID", "32").get("isAgree"));
        // After the approval the list reloads from its first page, so it drops back from 12 leaves
        // to 10.
        assertEquals(10, list.getAdapter().getCount() - 2);
        assertTrue(device.shows("教师姓名：刘老师|病假|天数：3天(已去除节假日)"));
        assertTrue(device.shows("李园长园长已审核通过"));
    }

    @Test
    public void monthReportCountsTheStoredDaysAndStopsAtTheFirstMonth() throws Exception {
        // With all three tables emptied, each count below comes only from the one punch and one
        // rest record added next.
        for (String table : new String[] {"teacherPunches", "staffRest", "leaves"}) {
            server.store.table(table).clear();
        }
        Map<String, Object> punch = new LinkedHashMap<>();
        punch.put("teacherID", "2");
        punch.put("date", LocalDate.now().toString());
        punch.put("signinAmtime", "08:45");
        punch.put("signoutPmtime", "");
        server.store.table("teacherPunches").add(punch);
        Map<String, Object> rest = new LinkedHashMap<>();
        rest.put("teacherID", "3");
        rest.put("date", LocalDate.now().toString());
        server.store.table("staffRest").add(rest);
        openAsPrincipal();
        device.tap("教师月度报表");
        // The title shows the year and a zero-padded month, so month 3 appears as "03月".
        assertTrue(device.shows(LocalDate.now().getYear() + "年" + String.format("%02d", LocalDate.now().getMonthValue()) + "月"));
        // The single punch, with a late sign-in and no sign-out, counts both as one attended day
        // and as one late day.
        assertEquals("1天", rowText("王老师", R.id.tv_chuqin));
        assertEquals("1天", rowText("王老师", R.id.tv_chidao));
        // A teacher with no punch and no rest record counts one absent day.
        assertEquals("1天", rowText("张老师", R.id.tv_queqin));
        // The rest record counts as a rest day and not as an absence.
        assertEquals("1天", rowText("刘老师", R.id.tv_xiuban));
        assertEquals("0天", rowText("刘老师", R.id.tv_queqin));
        // With no stored month before the current one, the previous button answers with a toast,
        // and the next button is refused as well.
        device.tap("btn_prev_day");
        assertEquals("无更早数据", ShadowToast.getTextOfLatestToast());
        device.tap("btn_next_day");
        assertEquals("还未到达下个月", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Climbs from the view showing the name to the ancestor whose parent is the ListView, which is
     * the row, and reads the TextView with the given id in that row. A name outside any ListView
     * climbs to a null parent and throws.
     */
    private String rowText(String name, int id) {
        View view = device.find(name);
        ViewParent row = view.getParent();
        while (!(row.getParent() instanceof ListView)) {
            row = row.getParent();
        }
        return ((TextView) ((View) row).findViewById(id)).getText().toString();
    }

    @Test
    public void todayTabsAreBuiltFromEachDaysLists() throws Exception {
        openAsPrincipal();
        device.tap("教师今日考勤");
        TabLayout tabs = (TabLayout) device.find("tablayout");
        assertEquals(7, tabs.getTabCount());
        // This screen leaves the count out of the tab title, so the label ends in empty
        // parentheses.
        assertEquals("未到()", tabs.getTabAt(0).getText().toString());
        assertEquals(3, ((GridView) device.find("weidao_gridview")).getAdapter().getCount());
        // The previous day has no absent teachers, so after the step the absent grid has no
        // adapter at all, while the tab count stays at 7 and no tabs are added again.
        device.tap("btn_prev_day");
        assertTrue(device.shows("应到7 实到6"));
        assertEquals(7, tabs.getTabCount());
        assertNull(((GridView) device.find("weidao_gridview")).getAdapter());
    }

    @Test
    public void parkPageIsTheCurrentSchools() throws Exception {
        openAsPrincipal();
        device.tap("园区概况");
        WebView page = (WebView) device.find("assessment_webwiew");
        String url = shadowOf(page).getLastLoadedUrl();
        // The page URL is the server_url resource plus the overview path for school 1.
        assertEquals(context.getString(R.string.server_url) + "parkapp/app/bin.jsp?schoolId=1", url);
        // Fetches the served page itself, so its heading, class and teacher lists can be checked.
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<h1>阳光幼儿园</h1><p>班级 3 个，教师 7 名</p>"));
        assertTrue(html, html.contains("<h2>大一班（幼儿 2 名）</h2><p>王小明、刘朵朵</p>"));
        assertTrue(html, html.contains("<h2>教师</h2><p>张老师、王老师"));
        device.back();
        // Switching school through the title menu changes the school id in the page URL to 2.
        device.tap("title_bar_title");
        device.tap("彩虹幼儿园");
        device.tap("园区概况");
        page = (WebView) device.find("assessment_webwiew");
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("bin.jsp?schoolId=2"));
    }
}
