/*
 * Sets a new password for the stored account without asking for the old one. initData reads the
 * user name, the current school id and the device serial number from preferences. onClick checks
 * the two password fields locally, then sends a ChangePasswordRequest. On success it saves the new
 * password in preferences and closes the screen. A server "password_length" message gets its own
 * hint; any other failure gets a generic one.
 */
package com.zalveno.ztgarden.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.e.request.ChangePasswordRequest;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.Map;

/**
 * 重设密码: sets a new password for the account whose mobile number ForgetPasswordActivity stored as
 * username after the SMS code check; the account is named by that number.
 */
public class RePasswordActivity extends CommonActivity {

    private EditText et_password;
    private EditText et_repassword;

    private String username;
    private String schoolId;
    private String mobileSerialNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_password);
        initData();
        initView();
    }

    @Override
    public void initData() {
        super.initData();
        username = preferences.getString(PrefKeys.username, "");
        // The school key is PrefKeys.schoolId with the selected school index appended, so a
        // schoolTag of 2 reads the entry under that key plus "2". A missing tag falls back to
        // index 0.
        schoolId = preferences.getString(PrefKeys.schoolId + preferences.getInt(PrefKeys.schoolTag, 0), "");
        mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");
    }

    @Override
    public void initView() {
        super.initView();
        setTitleText(getString(R.string.re_password_title));
        et_password = (EditText) findViewById(R.id.et_password);
        et_repassword = (EditText) findViewById(R.id.et_repassword);
        findViewById(R.id.bt_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // CommonActivity.onClick has already run for every click; only the submit button goes
        // further here.
        if (v.getId() != R.id.bt_submit) {
            return;
        }
        final String password = et_password.getText().toString();
        // Only a completely empty field is stopped here; a password of spaces passes, and length
        // is left for the server to judge.
        if ("".equals(password)) {
            ToastUtil.show(context, "密码不能为空");
            return;
        }
        // The texts are compared untrimmed, so "abc " and "abc" count as different and the request
        // is not sent.
        if (!password.equals(et_repassword.getText().toString())) {
            ToastUtil.show(context, "两次输入的密码不一致");
            return;
        }
        // UserInfo2 supplies the app type, app key, time span and mobile type that every request
        // of this app carries.
        UserInfo2 userInfo = new UserInfo2();
        // The old password is not known after a forgotten password, so none is sent.
        new HttpTask(context, new ChangePasswordRequest(username, schoolId, userInfo.getAppType(), null, password,
                userInfo.getAppKey(), userInfo.getTimeSpan(), userInfo.getMobileType(), mobileSerialNumber),
                new HttpCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onResponse(String result) {
                        Map map = JsonUtil.fromJson(result, Map.class);
                        if (ApiClient.checkStatus(map)) {
                            // The saved password is replaced only after the server confirms, so a
                            // failed change leaves the old value in preferences.
                            preferences.putString(PrefKeys.password, password);
                            ToastUtil.show(context, "密码修改成功");
                            finish();
                        } else if ("password_length".equals(MapUtils.getString(map, "msg"))) {
                            ToastUtil.show(context, "密码长度为6-16位");
                        } else {
                            ToastUtil.show(context, "密码修改失败");
                        }
                    }
                }).start();
    }
}
