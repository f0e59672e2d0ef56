/*
 * Covers the daily three-checks screens through the app. Tests check the abnormal list filtered by
 * day and check type, including a pull-to-refresh, and the form that adds a check for a child,
 * whose row in dayChecks is then inspected. fillCheck leads from the home screen to a filled but
 * unsaved form, so each test that uses it chooses its own last steps before saving. addCheck seeds
 * rows and pullToRefresh replays a drag gesture.
 */
package com.zalveno.ztgarden.fragment.threenspections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.zalveno.ztgarden.AppTest;
import com.zalveno.ztgarden.fragment.threenspections.ui.DailyThreeInspectionsActivity;
import com.zalveno.ztgarden.fragment.threenspections.ui.ExceptionDetailsActivity;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreeChecksTest extends AppTest {

    @Test
    public void abnormalListShowsTheRecordsOfTheDayAndCheckTypeAndOpensOne() throws Exception {
        // Two checks with different check types are seeded for yesterday. The list must show
        // neither on the starting day and, after moving back a day, only the type-1 check of 王小明.
        String yesterday = LocalDate.now().minusDays(1).toString();
        addCheck(yesterday, "1", "101", "王小明", "体温38度");
        addCheck(yesterday, "2", "103", "陈乐乐", "咳嗽");
        openAsPrincipal();
        device.tap("每日三检");
        device.tap("查看异常记录");
        assertFalse(device.shows("王小明"));
        device.tap("前一天");
        assertTrue(device.shows("王小明"));
        assertFalse(device.shows("陈乐乐"));
        // After the refresh the list must still hold the same day and check type, so 王小明 stays
        // visible.
        pullToRefresh(device.find("lv_normal_list"));
        assertTrue(device.shows("王小明"));
        device.tap("王小明");
        assertEquals(ExceptionDetailsActivity.class, device.top().getClass());
        assertTrue(device.shows("体温38度"));
    }

    /** Fills the form of a check of 刘朵朵 with fever, on the day that the form opens at. */
    private void fillCheck() throws Exception {
        openAsPrincipal();
        device.tap("每日三检");
        device.tap("添加今日三检");
        device.tap("大一班");
        device.tap("刘朵朵");
        device.tap("tv_symptom");
        device.tap("发烧");
        device.tap("bt_confirm");
        device.type("et_Remarks", "午饭后发烧");
    }

    /**
     * The newest check is taken as the last row, which relies on the store keeping insertion
     * order.
     */
    private Map<String, Object> lastCheck() {
        List<Map<String, Object>> checks = server.store.table("dayChecks");
        return checks.get(checks.size() - 1);
    }

    @Test
    public void addedCheckIsStoredForTodayAndListedUnderItsCheckType() throws Exception {
        fillCheck();
        device.tap("title_bar_right_send");
        assertEquals(DailyThreeInspectionsActivity.class, device.top().getClass());
        Map<String, Object> check = lastCheck();
        // 102 is the kidId that ChooseKidActivityTest also sees for 刘朵朵.
        assertEquals("102", check.get("kidId"));
        assertEquals("1", check.get("checkType"));
        assertEquals(LocalDate.now().toString(), check.get("date"));
        assertEquals("发烧", check.get("symptom"));
        assertEquals("午饭后发烧", check.get("exceptionDescription"));
        device.tap("查看异常记录");
        assertTrue(device.shows("刘朵朵"));
    }

    @Test
    public void checkOfTheDayBeforeIsStoredForThatDay() throws Exception {
        fillCheck();
        // Moving the form's date back one day before saving stores yesterday's date instead of
        // today's.
        device.tap("btn_prev_day");
        device.tap("title_bar_right_send");
        assertEquals(LocalDate.now().minusDays(1).toString(), lastCheck().get("date"));
    }

    /**
     * Replays a drag from y 10 down to y 800 with event times 0, 10 and 20, then settles for 1500
     * ms so the reload can finish.
     */
    private void pullToRefresh(View list) throws InterruptedException {
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 800, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 800, 0));
        device.settle(1500);
    }

    /**
     * Builds one row for school 1 in class 大一班 with exceptionType 1 and inserts it with id as the
     * key column.
     */
    private void addCheck(String date, String checkType, String kidId, String kidName, String description) {
        Map<String, Object> check = new LinkedHashMap<>();
        check.put("schoolid", "1");
        check.put("date", date);
        check.put("checkType", checkType);
        check.put("kidId", kidId);
        check.put("kidName", kidName);
        check.put("className", "大一班");
        check.put("exceptionType", "1");
        check.put("exceptionDescription", description);
        server.store.insert("dayChecks", "id", check);
    }
}
