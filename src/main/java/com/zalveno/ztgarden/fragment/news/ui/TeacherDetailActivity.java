/*
 * Shows one teacher's detail page fetched with TeacherDetailRequest, and lets the signed-in
 * teacher open the editor of their own page. onResume sends the request with the signed-in user
 * id, school id and device serial, plus the "userID" extra. Its callback fills the text views and
 * keeps the returned data map in teacher. onClick reads that same map to pass the current graduate
 * school, profile, honours, adList and albumList to the editor. Because the load runs on every
 * resume, coming back from the editor fetches the page again.
 */
package com.zalveno.ztgarden.fragment.news.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.e.request.TeacherDetailRequest;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.List;
import java.util.Map;

/**
 * 老师详情: the name, duty and personal page (graduate school, profile, honours) of the teacher
 * "userID". The user's own page opens the editor of it, and shows what was saved on return.
 */
public class TeacherDetailActivity extends CommonActivity {

    /**
     * The "data" map of the last successful response, which onClick reads; it is null until a load
     * succeeds.
     */
    private Map teacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_detail);
        setTitleText(getString(R.string.teacher_detail_title));
        findViewById(R.id.tv_edit).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserInfo2 userInfo = new UserInfo2();
        // The school id is read from PrefKeys.schoolId with the stored schoolTag appended, so a
        // tag of 0 reads PrefKeys.schoolId followed by "0"; the screens below build the same key.
        new HttpTask(context, new TeacherDetailRequest(preferences.getString(PrefKeys.userId, ""),
                preferences.getString(PrefKeys.schoolId + preferences.getInt(PrefKeys.schoolTag, 0), ""),
                userInfo.getAppType(), getIntent().getStringExtra("userID"), userInfo.getAppKey(),
                userInfo.getTimeSpan(), preferences.getString(PrefKeys.mobileSerialNumber, "")),
                new HttpCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onResponse(String result) {
                        Map map = JsonUtil.fromJson(result, Map.class);
                        // A failed status shows a toast and leaves the views and teacher as they
                        // were.
                        if (!ApiClient.checkStatus(map)) {
                            ToastUtil.show(context, "获取老师详情失败");
                            return;
                        }
                        teacher = (Map) map.get("data");
                        ((TextView) findViewById(R.id.tv_name)).setText(MapUtils.getString(teacher, "teacherName"));
                        ((TextView) findViewById(R.id.tv_duty)).setText(MapUtils.getString(teacher, "duty"));
                        ((TextView) findViewById(R.id.tv_graduate_school)).setText(
                                getString(R.string.graduate_school, MapUtils.getString(teacher, "graduateSchool")));
                        ((TextView) findViewById(R.id.tv_user_profile)).setText(
                                getString(R.string.user_profile, MapUtils.getString(teacher, "userProfile")));
                        ((TextView) findViewById(R.id.tv_user_honor)).setText(
                                getString(R.string.user_honor, MapUtils.getString(teacher, "userHonor")));
                        // The edit button is made visible only when the returned teacher's userID
                        // equals the signed-in user id, and only after teacher has been set above,
                        // so onClick has data to pass on.
                        if (MapUtils.getString(teacher, "userID").equals(preferences.getString(PrefKeys.userId, ""))) {
                            findViewById(R.id.tv_edit).setVisibility(View.VISIBLE);
                        }
                    }
                }).start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_edit) {
            Navigator.openModifyPersonalPage(context, MapUtils.getString(teacher, "graduateSchool"),
                    MapUtils.getString(teacher, "userProfile"), MapUtils.getString(teacher, "userHonor"),
                    (List<Map>) teacher.get("adList"), (List<Map>) teacher.get("albumList"));
        }
    }
}
