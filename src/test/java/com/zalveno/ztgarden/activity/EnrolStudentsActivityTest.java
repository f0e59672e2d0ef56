/*
 * Tests the enrollment application screen reached from the home screen's second entry: the avatar
 * change from the album, and a notice sent to the school. Both tests check what the test server
 * stored. The avatar test also checks what the app kept in its preferences.
 */
package com.zalveno.ztgarden.activity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.zalveno.ztgarden.AppTest;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.util.AppHelper;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The enrollment application screen, from the home screen's second 招生宣传 entry. */
@RunWith(RobolectricTestRunner.class)
public class EnrolStudentsActivityTest extends AppTest {

    private void openEnrolment() throws Exception {
        openAsPrincipal();
        // The entry is tapped by its position, index 1 of the entries row, and the settle lets the
        // screen open before its class is checked.
        device.tap(((ViewGroup) device.find("ll_home_entries")).getChildAt(1));
        device.settle(1500);
        assertEquals(EnrolStudentsActivity.class, device.top().getClass());
    }

    @Test
    public void avatarFromTheAlbumIsUploadedAndSavedAsTheProfilePhoto() throws Exception {
        openEnrolment();
        AppHelper preferences = new AppHelper(context);
        String phone = preferences.getString(PrefKeys.phone, "");
        device.tap("iv_mine");
        device.tap("相册");
        // The upload and the save come back from the server later, so the test runs the main
        // looper until the success toast appears.
        waitFor(() -> "修改头像成功".equals(ShadowToast.getTextOfLatestToast()));

        List<Map<String, Object>> files = server.store.table("files");
        String photo = String.valueOf(server.store.first("users", "userid", "1").get("photo"));
        // The saved photo path ends in the id of the last uploaded file, so only the part after
        // the last slash is compared.
        assertEquals(files.get(files.size() - 1).get("fileId"), photo.substring(photo.lastIndexOf('/') + 1));
        assertEquals(photo, preferences.getString(PrefKeys.photo, ""));
        // Saving the new photo must leave the phone stored in preferences before the change as it
        // was.
        assertEquals(phone, preferences.getString(PrefKeys.phone, ""));
        device.tap("头像");
        device.find("iv_head_icon");
    }

    @Test
    public void noticeIsSentToTheSchool() throws Exception {
        openEnrolment();
        device.tap("title_bar_right");
        device.type("et_notice_title", "春游通知");
        device.type("et_notice_content", "周五去公园春游。");
        device.tap("bt_send");
        assertEquals(EnrolStudentsActivity.class, device.top().getClass());
        Map<String, Object> notice = server.store.table("schoolNotices").get(0);
        // The school id, user id, title and content are joined with bars, so one comparison checks
        // all four fields.
        assertEquals("1|1|春游通知|周五去公园春游。", notice.get("schoolid") + "|" + notice.get("userid") + "|"
                + notice.get("title") + "|" + notice.get("content"));
    }
}
