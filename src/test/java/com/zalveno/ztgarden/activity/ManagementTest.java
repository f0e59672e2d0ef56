/*
 * Runs the principal through the home page's management entries: the canteen's meal lists and
 * month reports, kids' records and their contacts, the routing inspection and its history, and the
 * dynamic monitor of circle posts filtered by keyword. Several tests first put rows into the
 * server store, so the app loads them on its first request. After each action the tests check both
 * the screen and the stored rows. The helpers read a row cell's text by view id, tap a row by
 * position, and count a list's rows without its header and footer views.
 */
package com.zalveno.ztgarden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.ztgarden.AppTest;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.fragment.EatingDayFragment;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Canteen, kid records, routing inspection and dynamic monitoring, from the home page's entries. */
@RunWith(RobolectricTestRunner.class)
public class ManagementTest extends AppTest {

    /**
     * Reads the text of one TextView inside a list or grid row, which is how the checks read names
     * and counts from cells.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void tapRow(String list, int position) throws InterruptedException {
        // getChildAt counts from the first child on screen; the 1500 ms settle lets the opened
        // screen come to the top before the next check.
        device.tap(((AdapterView<?>) device.find(list)).getChildAt(position));
        device.settle(1500);
    }

    private int rows(String list) {
        ListView view = (ListView) device.find(list);
        // Counts only data rows: a list with one header, one footer and five posts reports 7 from
        // its adapter, so this returns 5.
        return view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
    }

    /** The principal switches the home page to 彩虹幼儿园, whose posts are monitored, and opens the monitor. */
    private void openRainbowMonitor() throws Exception {
        openAsPrincipal();
        // The title bar title opens the school switch, where the second kindergarten is chosen.
        device.tap("title_bar_title");
        device.tap("彩虹幼儿园");
        device.tap("动态监控");
    }

    @Test
    public void canteenDayListsWhoEatsAndOpensAKidsMeals() throws Exception {
        openAsPrincipal();
        device.tap("就餐管理");
        device.tap("早餐");
        device.tap("每日就餐");
        assertTrue(device.shows("早餐就餐管理"));
        // The header counts today's eaters and splits them by halal meals: at breakfast there are
        // 3 eaters and none of them is halal.
        assertTrue(device.shows("今日就餐名单(共3人  清真餐:0人 非清真餐:3人)"));
        assertTrue(device.shows("不就餐名单(1人)"));
        assertEquals("王小明", text(((AdapterView<?>) device.find("is_eating_gridview")).getChildAt(0), R.id.tv_parent));
        assertEquals("刘朵朵", text(((AdapterView<?>) device.find("not_eating_gridview")).getChildAt(0), R.id.tv_parent));
        // Tapping the first eater opens that kid's meal screen.
        tapRow("is_eating_gridview", 0);
        assertEquals(KidMealActivity.class, device.top().getClass());
        assertTrue(device.shows("王小明的餐食"));
        assertTrue(device.shows("早餐：小米粥、鸡蛋饼"));
    }

    @Test
    public void canteenOpensOnTheChosenMeal() throws Exception {
        openAsPrincipal();
        device.tap("就餐管理");
        assertTrue(device.shows("选择餐食|早餐|午餐|午点|取消"));
        device.tap("午餐");
        assertTrue(device.shows("午餐就餐管理"));
        // Lunch differs from breakfast only in its halal split, one of three, which shows that the
        // lists are loaded for the chosen meal.
        assertTrue(device.shows("今日就餐名单(共3人  清真餐:1人 非清真餐:2人)"));
    }

    @Test
    public void canteenWarnsOfALoginOnAnotherDevice() throws Exception {
        openAsPrincipal();
        // The canteen request is the first to reach the server after the login elsewhere, and its
        // answer must bring up the warning.
        loginElsewhereUnheard("13800000001", "123456");
        device.tap("就餐管理");
        assertTrue(device.shows("设备上登录"));
    }

    @Test
    public void canteenShowsTheClassChosenElsewhere() throws Exception {
        openAsPrincipal();
        device.tap("每日作业");
        device.tap("title_bar_pull_down");
        device.tap("中一班");
        // Backing out of the homework screen keeps the class chosen there, so the canteen opens on
        // that class, which has one eater.
        device.back();
        device.tap("就餐管理");
        device.tap("早餐");
        assertTrue(device.shows("今日就餐名单(共1人"));
        assertEquals("陈乐乐", text(((AdapterView<?>) device.find("is_eating_gridview")).getChildAt(0), R.id.tv_parent));
        // The month report list is filtered to the same class as the day list.
        assertEquals("陈乐乐", text(((ListView) device.find("lv_month_reports")).getChildAt(0), R.id.tv_kid_name));
    }

    @Test
    public void canteenMonthReportCountsMealDaysAndStepsBack() throws Exception {
        openAsPrincipal();
        device.tap("就餐管理");
        device.tap("早餐");
        YearMonth month = YearMonth.now();
        // The month title pads the month with a zero, so month 5 is shown as 05月.
        assertTrue(device.shows(String.format("%d年%02d月", month.getYear(), month.getMonthValue())));
        View first = ((ListView) device.find("lv_month_reports")).getChildAt(0);
        assertEquals("王小明", text(first, R.id.tv_kid_name));
        assertEquals("是", text(first, R.id.tv_is_jiaofei));
        // This month the first kid has eaten on every day up to today, so the count equals today's
        // day of the month, for example 12 on the 12th.
        assertEquals(String.valueOf(LocalDate.now().getDayOfMonth()), text(first, R.id.tv_shijijiucan));
        device.tap("btn_prev_month");
        month = month.minusMonths(1);
        assertTrue(device.shows(String.format("%d年%02d月", month.getYear(), month.getMonthValue())));
        first = ((ListView) device.find("lv_month_reports")).getChildAt(0);
        // Last month is complete, so the count is its full length, 28 to 31 days, while the second
        // kid shows 0.
        assertEquals(String.valueOf(month.lengthOfMonth()), text(first, R.id.tv_shijijiucan));
        assertEquals("0", text(((ListView) device.find("lv_month_reports")).getChildAt(1), R.id.tv_shijijiucan));
    }

    @Test
    public void canteenDayKeepsTheDayAcrossMonthsAndReopensAtThisMonth() throws Exception {
        // Adds an absence for kid 101 on the same day last month, so stepping the day view back
        // one month shows two absentees instead of one.
        LocalDate sameDayLastMonth = LocalDate.now().minusMonths(1);
        String date = sameDayLastMonth.toString();
        Map<String, Object> absence = new LinkedHashMap<>();
        absence.put("mid", "1");
        absence.put("kidID", "101");
        absence.put("date", date);
        server.store.table("mealAbsences").add(absence);
        openAsPrincipal();
        device.tap("就餐管理");
        device.tap("早餐");
        device.tap("每日就餐");
        // The day fragment is reached through its static instance because its own month button
        // must be tapped; the month report also has a btn_prev_month.
        View day = EatingDayFragment.getInstance().getView();
        device.tap(day.findViewById(R.id.btn_prev_month));
        device.settle(1500);
        assertTrue(device.shows("不就餐名单(2人)"));
        // This tap goes to the btn_prev_month found by id; after the screen is reopened, both
        // month labels must be back at the current month.
        device.tap("btn_prev_month");
        device.back();
        device.tap("就餐管理");
        device.tap("早餐");
        day = EatingDayFragment.getInstance().getView();
        String thisMonth = String.format("%d年%02d月", YearMonth.now().getYear(), YearMonth.now().getMonthValue());
        // The day fragment's label, the tv_month found by id and the absent count must all be back
        // at this month, with one absentee.
        assertTrue(text(day, R.id.tv_month).startsWith(thisMonth));
        assertTrue(((TextView) device.find("tv_month")).getText().toString().startsWith(thisMonth));
        assertTrue(device.shows("不就餐名单(1人)"));
    }

    @Test
    public void kidsRecordIsOpenedAndEdited() throws Exception {
        openAsPrincipal();
        device.tap("档案管理");
        assertTrue(device.shows("大一班档案管理"));
        device.tap("刘朵朵");
        assertEquals(DocumentManageDetailActivity.class, device.top().getClass());
        assertTrue(device.shows("回族"));
        assertTrue(device.shows("刘朵朵爸爸"));
        device.tap("修改信息");
        device.type("et_nation", "汉族");
        // The tap turns the halal box off, so the server stores IsHalalFood as "0".
        device.tap("cb_halal");
        device.tap("保存");
        assertEquals(DocumentManageActivity.class, device.top().getClass());
        // Kid 102 is the record that was just edited.
        Map<String, Object> kid = server.store.first("kids", "kidID", "102");
        assertEquals("汉族", kid.get("National"));
        assertEquals("0", kid.get("IsHalalFood"));
        device.tap("刘朵朵");
        assertTrue(device.shows("汉族"));
        assertFalse(device.shows("回族"));
    }

    /** A tap on a contact texts it after 确定, a long press calls it; 王小明爸爸 is the other contact. */
    @Test
    public void kidsRecordTextsAContactOnATapAndCallsOneOnALongPress() throws Exception {
        openAsPrincipal();
        device.tap("档案管理");
        device.tap("王小明");
        device.tap("王小明爸爸 13900000111");
        assertTrue(device.shows("确定给王小明爸爸发送短信?"));
        device.tap("dialog_ok");
        // A tap on a contact texts it only after dialog_ok, and the intent sent out of the app
        // carries an smsto URI with the contact's number.
        assertEquals("smsto:13900000111", device.outside.getDataString());
        device.press("王小明妈妈 13900000101");
        assertTrue(device.shows("确定拨打王小明妈妈的电话?"));
        device.tap("dialog_ok");
        // A long press goes through a similar dialog but sends ACTION_CALL with a tel URI.
        assertEquals(Intent.ACTION_CALL, device.outside.getAction());
        assertEquals("tel:13900000101", device.outside.getDataString());
    }

    @Test
    public void todaysInspectionIsMarkedSubmittedAndShownInTheHistory() throws Exception {
        openAsPrincipal();
        device.tap("巡检");
        assertTrue(device.shows("大一班教室"));
        // The inspection place is opened by its name row, and then the item 门窗 inside it.
        device.tap("ll_inspection_name");
        device.tap("门窗");
        assertEquals(SendRoutingInspectionActivity.class, device.top().getClass());
        device.type("et_content", "窗户完好");
        device.tap("提交");
        assertEquals(RoutingInspectionDetailActivity.class, device.top().getClass());
        assertTrue(device.shows("已检查完毕"));
        // Exactly one record is stored under today's date, and it holds the typed content.
        List<Map<String, Object>> records = server.store.where("inspectionRecords", "date", LocalDate.now().toString());
        assertEquals(1, records.size());
        assertEquals("窗户完好", records.get(0).get("Content"));
        device.back();
        device.tap("历史记录");
        device.tap("ll_inspection_name");
        device.tap("门窗");
        assertEquals(RoutingInspectionNotesDetailActivity.class, device.top().getClass());
        assertTrue(device.shows("窗户完好"));
        assertTrue(device.shows("合格"));
    }

    @Test
    public void inspectionHistoryStepsBackADayAndOpensTheRecord() throws Exception {
        // Seeds a failed record (Result 0) for item 2 dated yesterday, so today's history shows
        // nothing checked while yesterday's shows this record.
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("InspectionprojectID", "2");
        record.put("date", LocalDate.now().minusDays(1).toString());
        record.put("Content", "插座松动");
        record.put("Result", 0);
        record.put("Attachments", new java.util.ArrayList<>());
        record.put("Name", "张老师");
        record.put("AddTime", "");
        server.store.insert("inspectionRecords", "recordID", record);
        openAsPrincipal();
        device.tap("巡检");
        device.tap("历史记录");
        device.tap("ll_inspection_name");
        // Today's history has no record yet, so the place is not marked as done.
        assertFalse(device.shows("已检查完毕"));
        device.back();
        device.tap("前一天");
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // The day label is not zero-padded, so month 3 day 7 is shown as 3月7日.
        assertTrue(device.shows(yesterday.getYear() + "年" + yesterday.getMonthValue() + "月" + yesterday.getDayOfMonth() + "日"));
        device.tap("ll_inspection_name");
        device.tap("电源插座");
        assertTrue(device.shows("插座松动"));
        // Result 0 is shown as 不合格, and the record's Name is shown as the teacher.
        assertTrue(device.shows("不合格"));
        assertTrue(device.shows("巡检教师：张老师"));
    }

    @Test
    public void monitorShieldsUnshieldsAndCallsThePoster() throws Exception {
        openRainbowMonitor();
        // The second kindergarten's keywords are 打架 and 危险, each followed by " ; ". Only posts
        // containing a keyword are listed, so the post about 零食 is absent.
        assertTrue(device.shows("监控关键词 : 打架 ; 危险 ; "));
        assertTrue(device.shows("孩子说午睡时有小朋友打架，有点担心"));
        assertTrue(device.shows("幼儿园门口的台阶太滑了，很危险"));
        assertFalse(device.shows("零食"));
        // The shield toggle asks for confirmation and then stores isShielding "1" on post 23; a
        // second round sets it back to "0".
        device.tap("home_detail_pingbi_ll");
        device.tap("确认");
        assertTrue(device.shows("已屏蔽"));
        assertEquals("1", server.store.first("circlePosts", "ContentID", "23").get("isShielding"));
        device.tap("home_detail_pingbi_ll");
        device.tap("确认");
        assertFalse(device.shows("已屏蔽"));
        assertEquals("0", server.store.first("circlePosts", "ContentID", "23").get("isShielding"));
        device.tap("home_detail_call_ll");
        // This confirm button is found and then tapped as a view, after which the call goes out to
        // the poster's number.
        device.tap(device.find("确认"));
        Intent call = device.outside;
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000201", call.getDataString());
    }

    @Test
    public void monitorSwitchesToAClass() throws Exception {
        openAsPrincipal();
        device.tap("动态监控");
        assertTrue(device.shows("下周一全园体检"));
        // With the whole school shown, the class pull-down is visible; choosing a class that has
        // no keyword posts shows the empty text.
        assertEquals(View.VISIBLE, device.find("title_bar_pull_down").getVisibility());
        device.tap("title_bar_pull_down");
        device.tap("大一班");
        assertTrue(device.shows("大一班动态监控"));
        assertTrue(device.shows("暂无动态监控内容！"));
    }

    @Test
    public void addedKeywordBringsItsPostsIntoTheMonitorAndDeletedTakesThemOut() throws Exception {
        // Removing school 2's keywords leaves the monitor empty, so a post that shows up later can
        // only come from the added keyword.
        server.store.table("keywords").removeIf(word -> "2".equals(word.get("schoolid")));
        openRainbowMonitor();
        assertTrue(device.shows("暂无动态监控内容！"));
        device.tap("管理关键词");
        device.type("et_input", "零食");
        device.tap("bt_keyword_add");
        assertTrue(device.shows("零食"));
        assertEquals("零食", server.store.first("keywords", "schoolid", "2").get("Words"));
        device.back();
        assertTrue(device.shows("明天春游请家长给孩子准备零食和水"));
        // The list comes back into view once it holds posts again.
        assertEquals(View.VISIBLE, device.find("xv_class").getVisibility());
        device.tap("管理关键词");
        device.tap("bt_delete");
        device.tap("确认");
        // Deleting the only keyword leaves school 2 with none, which empties the monitor again.
        assertTrue(server.store.where("keywords", "schoolid", "2").isEmpty());
        device.back();
        assertTrue(device.shows("暂无动态监控内容！"));
    }

    @Test
    public void monitorReturnsToTheFirstPageAfterLoadingMore() throws Exception {
        openRainbowMonitorWithSixPosts();
        // The first page holds five posts, so the sixth is only reached by loading more.
        assertEquals(5, rows("xv_class"));
        ((DynamicMonitorActivity) device.top()).onLoadMore();
        // onLoadMore is called directly on the activity, and after the settle all six rows are
        // shown.
        device.settle(1500);
        assertEquals(6, rows("xv_class"));
        device.tap("管理关键词");
        device.back();
        // Coming back from the keyword screen reloads from the first page, so the list is back to
        // five rows.
        assertEquals(5, rows("xv_class"));
    }

    @Test
    public void monitorSwitchedToAClassAfterLoadingMoreShowsThatClassFromItsFirstPage() throws Exception {
        openRainbowMonitorWithSixPosts();
        ((DynamicMonitorActivity) device.top()).onLoadMore();
        device.settle(1500);
        assertEquals(6, rows("xv_class"));
        device.tap("title_bar_pull_down");
        device.tap("彩虹大班");
        assertTrue(device.shows("彩虹大班动态监控"));
        // Switching to a class also starts from that class's first page of five rows, instead of
        // keeping the count loaded before.
        assertEquals(5, rows("xv_class"));
    }

    /** Copies post 21 four times, so that the monitor has a second page, and opens it. */
    private void openRainbowMonitorWithSixPosts() throws Exception {
        // The copies keep post 21's content, and with it its keyword, so every copy passes the
        // monitor's filter; only the add time changes.
        Map<String, Object> seeded = server.store.first("circlePosts", "ContentID", "21");
        for (int i = 0; i < 4; i++) {
            Map<String, Object> post = new LinkedHashMap<>(seeded);
            // i runs from 0 to 3, which gives days 01 to 04; the single "0" prefix holds only for
            // these one-digit days.
            post.put("AddTime", "2024-04-0" + (i + 1) + " 08:00:00");
            server.store.insert("circlePosts", "ContentID", post);
        }
        openRainbowMonitor();
    }
}
