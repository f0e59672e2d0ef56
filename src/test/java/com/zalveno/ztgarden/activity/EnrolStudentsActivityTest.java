package com.zalveno.ztgarden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.zalveno.ztgarden.AppTest;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.host.Device;
import com.zalveno.ztgarden.util.AppHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The enrollment application screen, from the home screen's second 招生宣传 entry. */
@RunWith(RobolectricTestRunner.class)
public class EnrolStudentsActivityTest extends AppTest {

    private void openEnrolment() throws Exception {
        openAsPrincipal();
        Device.click(((ViewGroup) device.find("ll_home_entries")).getChildAt(1));
        device.settle(1500);
        assertEquals(EnrolStudentsActivity.class, device.top().getClass());
    }

    /** The last screen outside the app that a result was asked of (the others dropped), or null. */
    private static Intent nextOutside(ShadowActivity screen) {
        for (ShadowActivity.IntentForResult next; (next = screen.getNextStartedActivityForResult()) != null; ) {
            if (next.intent.getComponent() == null) {
                return next.intent;
            }
        }
        return null;
    }

    @Test
    public void avatarFromTheAlbumIsUploadedAndSavedAsTheProfilePhoto() throws Exception {
        openEnrolment();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHelper preferences = new AppHelper(context);
        String phone = preferences.getString(PrefKeys.phone, "");
        ShadowActivity screen = shadowOf(device.top());
        nextOutside(screen);
        device.tap("iv_mine");
        device.tap("拍照");
        Intent camera = nextOutside(screen);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        screen.receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(nextOutside(screen));

        device.tap("iv_mine");
        device.tap("相册");
        screen.receiveResult(nextOutside(screen), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = nextOutside(screen);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap picture = Bitmap.createBitmap(105, 140, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(cropped.getPath()))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitFor(() -> "修改头像成功".equals(ShadowToast.getTextOfLatestToast()));

        List<Map<String, Object>> files = server.store.table("files");
        String photo = String.valueOf(server.store.first("users", "userid", "1").get("photo"));
        assertEquals(files.get(files.size() - 1).get("fileId"), photo.substring(photo.lastIndexOf('/') + 1));
        assertEquals(photo, preferences.getString(PrefKeys.photo, ""));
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
        assertEquals("1|1|春游通知|周五去公园春游。", notice.get("schoolid") + "|" + notice.get("userid") + "|"
                + notice.get("title") + "|" + notice.get("content"));
    }
}
