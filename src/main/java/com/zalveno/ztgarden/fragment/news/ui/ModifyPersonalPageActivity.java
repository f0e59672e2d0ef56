/*
 * Lets the user edit three profile texts. The fields are filled from the "graduateSchool",
 * "userProfile" and "userHonor" extras. The save button sends all three, trimmed, in a single
 * ProfileUpdateRequest. The request also carries the stored user id, the school id for the
 * selected school index, and device data. On a good status the screen shows a toast and closes. On
 * failure it stays open with the edits kept, so saving can be tried again.
 */
package com.zalveno.ztgarden.fragment.news.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.e.request.ProfileUpdateRequest;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑个人中心: the graduate school, profile and honours of the user's personal page, as given,
 * edited and saved to the profile (ProfileUpdateRequest).
 */
public class ModifyPersonalPageActivity extends CommonActivity {

    private EditText et_graduate_school;
    private EditText et_user_profile;
    private EditText et_user_honor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_personal_page);
        setTitleText(getString(R.string.modify_personal_page_title));
        et_graduate_school = (EditText) findViewById(R.id.et_graduate_school);
        et_user_profile = (EditText) findViewById(R.id.et_user_profile);
        et_user_honor = (EditText) findViewById(R.id.et_user_honor);
        // Because the fields start from the given values, a field the user does not touch is sent
        // back as it was.
        et_graduate_school.setText(getIntent().getStringExtra("graduateSchool"));
        et_user_profile.setText(getIntent().getStringExtra("userProfile"));
        et_user_honor.setText(getIntent().getStringExtra("userHonor"));
        findViewById(R.id.bt_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bt_save) {
            // All three keys go into every save, so a cleared field is sent as an empty string.
            Map<String, String> update = new HashMap<String, String>();
            // Trimming removes leading and trailing spaces, so "  abc " is saved as "abc" and a
            // field of only spaces is saved as an empty string.
            update.put("graduateSchool", et_graduate_school.getText().toString().trim());
            update.put("userProfile", et_user_profile.getText().toString().trim());
            update.put("userHonor", et_user_honor.getText().toString().trim());
            UserInfo2 userInfo = new UserInfo2();
            new HttpTask(context, new ProfileUpdateRequest(preferences.getString(PrefKeys.userId, ""),
                    preferences.getString(PrefKeys.schoolId + preferences.getInt(PrefKeys.schoolTag, 0), ""),
                    userInfo.getAppType(), userInfo.getAppKey(), userInfo.getTimeSpan(), userInfo.getMobileType(),
                    update, preferences.getString(PrefKeys.mobileSerialNumber, "")),
                    new HttpCallbacks.ResponseCallback<String>() {
                        @Override
                        public void onResponse(String result) {
                            // Only a passing status closes the screen. Any other response leaves
                            // the typed text in place.
                            if (ApiClient.checkStatus(JsonUtil.fromJson(result, Map.class))) {
                                ToastUtil.show(context, "保存成功");
                                finish();
                            } else {
                                ToastUtil.show(context, "保存失败");
                            }
                        }
                    }).start();
        }
    }
}
