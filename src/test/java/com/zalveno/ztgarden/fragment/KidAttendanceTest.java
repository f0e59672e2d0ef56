/*
 * Tests of the kid attendance page as the principal: the day's counts of kids signed in, missing
 * and on leave, moving between days and classes, approving a leave, and a make-up sign-in. The
 * signInToday helper looks in the server's kidSignins rows for a kid's row dated today.
 */
package com.zalveno.ztgarden.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalveno.ztgarden.AppTest;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 幼儿考勤: a class's kid sign-in for a day, its leave requests and the make-up sign-in. */
@RunWith(RobolectricTestRunner.class)
public class KidAttendanceTest extends AppTest {

    private void openKidAttendance() throws Exception {
        openAsPrincipal();
        device.tap("幼儿考勤");
    }

    @Test
    public void dayShowsTheSignedInTheMissingAndTheLeaveWithTheirCounts() throws Exception {
        openAsPrincipal();
        device.tap("幼儿考勤");
        // Today shows 4 expected, 0 present, 3 missing and 1 on leave, while yesterday shows 2
        // present and none on leave.
        assertTrue(device.shows("应到4人 实到0人|未签到(3)|已签到(0)|请假(1)|王小明|陈乐乐|赵一一"));
        device.tap("btn_prev_day");
        assertTrue(device.shows("应到4人 实到2人|未签到(2)|已签到(2)|请假(0)|陈乐乐|赵一一"));
        device.tap("btn_next_day");
        // From yesterday, the first step forward returns to today and the second, past today,
        // gives the toast.
        device.tap("btn_next_day");
        assertEquals("还未到达明天", ShadowToast.getTextOfLatestToast());
        device.tap("title_bar_title");
        device.tap("大一班");
        assertTrue(device.shows("大一班|前一天"));
        // Choosing 大一班 from the title reloads the counts for that class.
        assertTrue(device.shows("应到2人 实到0人|未签到(1)|已签到(0)|请假(1)|王小明"));
    }

    @Test
    public void approvedLeaveNoLongerWaits() throws Exception {
        openKidAttendance();
        device.tap("tv_qingjia");
        device.tap("未审核");
        device.tap("同意");
        assertEquals("请假审批成功！", ShadowToast.getTextOfLatestToast());
        Map<String, Object> leave = server.store.first("leaves", "leaveID", "1");
        // Approving the pending leave sets isAgree to "1" on leave 1.
        assertEquals("1", leave.get("isAgree"));
        assertTrue(device.shows("李园长园长已审核通过"));
    }

    @Test
    public void makeUpSignInWithAPhotoMovesTheKidOnLeaveToSignedIn() throws Exception {
        openKidAttendance();
        device.tap("tv_qingjia");
        device.tap("btn_buqian");
        assertTrue(device.shows("是否对宝宝刘朵朵进行补签操作？"));
        device.tap("dialog_ok");
        // Waits until the server holds today's sign-in for kid 102, then settles so the toast can
        // appear.
        waitFor(() -> signInToday("102") != null);
        device.settle(1500);
        assertEquals("刘朵朵补签成功", ShadowToast.getTextOfLatestToast());
        assertTrue(String.valueOf(signInToday("102").get("punchphoto")).contains("/files/"));
        // The kid on leave now counts as present, giving 1 present.
        assertTrue(device.shows("应到4人 实到1人|未签到(3)|已签到(1)|请假(1)"));
    }

    private Map<String, Object> signInToday(String kidId) {
        for (Map<String, Object> signin : server.store.where("kidSignins", "kidID", kidId)) {
            // LocalDate.toString gives an ISO yyyy-MM-dd date, which is compared with the row's
            // date string.
            if (LocalDate.now().toString().equals(signin.get("date"))) {
                return signin;
            }
        }
        return null;
    }
}
