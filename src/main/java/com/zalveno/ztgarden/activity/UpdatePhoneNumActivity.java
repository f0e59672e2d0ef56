/*
 * Reads the user id, school id and device serial from preferences, then runs two server steps in a
 * fixed order. Tapping the code button sends a code request for the typed number. Submit then
 * sends a profile update, but only once the typed code matches the one the server returned. The
 * number is fixed when the code is requested, and submit is refused if the field has changed
 * since. A 60-second countdown blocks a second request and clears the kept code when it ends. On
 * success the new number replaces the stored username and the screen closes.
 */
package com.zalveno.ztgarden.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.e.request.ProfileUpdateRequest;
import com.zalveno.ztgarden.e.request.SendCodeRequest;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.PhoneValidator;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改手机号码: an SMS code to the new number proves it, then the profile update makes it the
 * account's mobile number, which is also its login name.
 */
public class UpdatePhoneNumActivity extends CommonActivity {

    private EditText et_phonenum;
    private EditText et_code;
    private TextView tv_code;

    private String userId;
    private String schoolId;
    private String mobileSerialNumber;
    /**
     * The number the last code was requested for. Before any request it is empty, and submit is
     * then refused at the code check because no code has arrived.
     */
    private String phoneStr = "";
    /**
     * Sent as the type of the code request. The device verification screen sends 7 instead.
     */
    private int type = 9;
    /**
     * The code taken from the server's answer. It is empty until that answer arrives and again
     * once the countdown ends.
     */
    private String code = "";
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone_num);
        userId = preferences.getString(PrefKeys.userId, "");
        // The school id is stored once per school tag. The key is PrefKeys.schoolId followed by
        // the tag number, so tag 2 reads PrefKeys.schoolId + "2", and no stored tag reads tag 0.
        schoolId = preferences.getString(PrefKeys.schoolId + preferences.getInt(PrefKeys.schoolTag, 0), "");
        mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");
        setTitleText(getString(R.string.update_phone_title));
        et_phonenum = (EditText) findViewById(R.id.et_phonenum);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_code.setOnClickListener(this);
        findViewById(R.id.bt_submit).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelled here so no tick or onFinish writes to the views of a destroyed screen.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_code:
                // Captured at request time, not at submit, so the number that received the code is
                // the one that gets saved.
                phoneStr = et_phonenum.getText().toString();
                if (!PhoneValidator.isValid(phoneStr)) {
                    ToastUtil.show(context, "请输入正确的手机号");
                    return;
                }
                sendCode();
                break;
            case R.id.bt_submit:
                if (!phoneStr.equals(et_phonenum.getText().toString())) {
                    ToastUtil.show(context, "请勿修改手机号");
                    return;
                }
                String codeStr = et_code.getText().toString();
                // Both values must be non-empty and equal. With no code kept, code is "", and the
                // empty check stops an empty entry from matching it.
                if ("".equals(codeStr) || !codeStr.equals(code)) {
                    ToastUtil.show(context, "验证码不正确");
                    return;
                }
                updatePhone();
                break;
            default:
                break;
        }
    }

    private void sendCode() {
        // Clickable again only in onFinish, so only one countdown and one request can be under way
        // from this button.
        tv_code.setClickable(false);
        // Runs 60 000 ms in 1 000 ms ticks, and each tick shows the whole seconds left. For
        // example, 42 500 ms left shows as 42.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_code.setText(millisUntilFinished / 1000 + "s 秒后重新发送");
            }

            @Override
            public void onFinish() {
                tv_code.setClickable(true);
                tv_code.setText(R.string.get_code);
                // Clearing the code makes it expire with the countdown, so an entry typed after 60
                // s no longer matches.
                code = "";
            }
        }.start();
        UserInfo2 userInfo = new UserInfo2();
        // The request starts right after the countdown. A failed request still leaves the button
        // locked until the countdown ends.
        new HttpTask(context, new SendCodeRequest(phoneStr, userInfo.getAppKey(), type, userInfo.getAppType(),
                userInfo.getTimeSpan(), mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                Map map = JsonUtil.fromJson(result, Map.class);
                if (ApiClient.checkStatus(map)) {
                    // The code sits under "code" inside the answer's "data" map.
                    code = MapUtils.getString((Map) map.get("data"), "code");
                } else if ("Mobile_EXIST".equals(MapUtils.getString(map, "msg"))) {
                    ToastUtil.show(context, "该手机号已被使用");
                } else {
                    ToastUtil.show(context, "获取验证码失败");
                }
            }
        }).start();
    }

    private void updatePhone() {
        Map<String, String> update = new HashMap<String, String>();
        // The update map carries only the mobile field, so no other profile field is sent.
        update.put("mobile", phoneStr);
        UserInfo2 userInfo = new UserInfo2();
        new HttpTask(context, new ProfileUpdateRequest(userId, schoolId, userInfo.getAppType(), userInfo.getAppKey(),
                userInfo.getTimeSpan(), userInfo.getMobileType(), update, mobileSerialNumber),
                new HttpCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onResponse(String result) {
                        if (ApiClient.checkStatus(JsonUtil.fromJson(result, Map.class))) {
                            // Stored as the username because the new mobile number is also the
                            // login name.
                            preferences.putString(PrefKeys.username, phoneStr);
                            ToastUtil.show(context, "手机号修改成功");
                            finish();
                        } else {
                            ToastUtil.show(context, "手机号修改失败");
                        }
                    }
                }).start();
    }
}
