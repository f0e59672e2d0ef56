/*
 * Shows one teacher's punch times for today. onCreate sets the title from the teacherName extra
 * and shows today's date. It then sends a TeacherDateRequest for the teacherID extra and that same
 * date. On a good status, showTime fills the sign-in and sign-out labels; otherwise a toast
 * appears and the labels keep their layout text.
 */
package com.zalveno.ztgarden.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.e.request.TeacherDateRequest;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.util.DateUtil;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.Map;

/**
 * One teacher's punches of today (extras teacherName, teacherID): the morning sign-in and the
 * afternoon sign-out times.
 */
public class TodayTeacherAttendanceActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_teacher_attendance);
        setTitleText(getIntent().getStringExtra("teacherName"));
        // The same date string is both displayed and sent, so the label and the query always
        // agree.
        String today = DateUtil.getCurrentDate();
        ((TextView) findViewById(R.id.tv_date)).setText(today);
        // The school index is read once and used to build the school id key, defaulting to 0.
        int schoolTag = preferences.getInt(PrefKeys.schoolTag, 0);
        UserInfo2 userInfo = new UserInfo2();
        new HttpTask(this, new TeacherDateRequest(preferences.getString(PrefKeys.userId, ""),
                preferences.getString(PrefKeys.schoolId + schoolTag, ""), getIntent().getStringExtra("teacherID"),
                userInfo.getAppType(), today, userInfo.getAppKey(), userInfo.getTimeSpan(), userInfo.getMobileType(),
                preferences.getString(PrefKeys.mobileSerialNumber, "")),
                new HttpCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        Map map = JsonUtil.fromJson(response, Map.class);
                        if (ApiClient.checkStatus(map)) {
                            // The morning time comes from "signinAmtime" and the afternoon time
                            // from "signoutPmtime" in the response map.
                            showTime(R.id.tv_signin, "上午签到：", MapUtils.getString(map, "signinAmtime"));
                            showTime(R.id.tv_signout, "下午签退：", MapUtils.getString(map, "signoutPmtime"));
                        } else {
                            ToastUtil.show(context, "获取考勤信息失败");
                        }
                    }
                }, true).start();
    }

    /**
     * An empty time reads as not punched. With "" the label becomes "上午签到：未打卡"; with "08:12" it
     * becomes "上午签到：08:12".
     */
    private void showTime(int viewId, String label, String time) {
        ((TextView) findViewById(viewId)).setText(label + ("".equals(time) ? "未打卡" : time));
    }
}
