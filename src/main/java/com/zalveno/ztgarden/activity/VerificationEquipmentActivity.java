/*
 * Shows the account name from the "username" extra and asks for an SMS code sent to it. Tapping
 * the code button starts a 60-second countdown and requests a code, which the server returns in
 * its answer. Submit compares the typed code with the returned one. On a match it raises
 * LoginActivity.autoLogin, broadcasts the login action within this app, and closes.
 */
package com.zalveno.ztgarden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.e.request.SendCodeRequest;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.Map;

/**
 * 设备认证: the login answered that this device is new for the account (status "-7"). An SMS code
 * to the account's number confirms it; then LoginActivity's "auto.class.loginactivity" receiver
 * logs in again.
 */
public class VerificationEquipmentActivity extends CommonActivity {

    private TextView tv_code;
    private EditText et_code;

    private String username;
    private String mobileSerialNumber;
    /**
     * Sent as the type of the code request. The phone number change screen sends 9 instead.
     */
    private int type = 7;
    /**
     * The code from the server's answer. It is empty until that answer arrives and again after the
     * countdown, and an empty entry never matches it.
     */
    private String code = "";
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_equipment);
        // The account's number serves both as the name shown in the notice and as the code's
        // destination.
        username = getIntent().getStringExtra("username");
        mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");
        setTitleText(getString(R.string.verification_equipment_title));
        ((TextView) findViewById(R.id.tv_username)).setText(getString(R.string.verification_equipment_notice, username));
        tv_code = (TextView) findViewById(R.id.tv_code);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_code.setOnClickListener(this);
        findViewById(R.id.bt_submit).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelled so the timer does not touch the views after the screen is destroyed.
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
                sendCode();
                break;
            case R.id.bt_submit:
                String codeStr = et_code.getText().toString();
                // The entry must be non-empty and equal to the kept code. Otherwise nothing is
                // broadcast and the screen stays open.
                if ("".equals(codeStr) || !codeStr.equals(code)) {
                    ToastUtil.show(context, "验证码不正确");
                    return;
                }
                // The static flag is set before the broadcast goes out, so it already holds when
                // any receiver runs.
                LoginActivity.autoLogin = true;
                Intent intent = new Intent("auto.class.loginactivity");
                // Restricting the intent to this package means only this app's receivers get it.
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                finish();
                break;
            default:
                break;
        }
    }

    private void sendCode() {
        // The button stays locked until onFinish, so a second request cannot start during the
        // countdown.
        tv_code.setClickable(false);
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_code.setText(millisUntilFinished / 1000 + "s 秒后重新发送");
            }

            @Override
            public void onFinish() {
                tv_code.setClickable(true);
                tv_code.setText(R.string.get_code);
                // Clearing the code ties its validity to the 60-second window.
                code = "";
            }
        }.start();
        UserInfo2 userInfo = new UserInfo2();
        // The code goes to the username, which this screen takes to be the account's phone number.
        new HttpTask(context, new SendCodeRequest(username, userInfo.getAppKey(), type, userInfo.getAppType(),
                userInfo.getTimeSpan(), mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                Map map = JsonUtil.fromJson(result, Map.class);
                if (ApiClient.checkStatus(map)) {
                    code = MapUtils.getString((Map) map.get("data"), "code");
                } else {
                    ToastUtil.show(context, "获取验证码失败");
                }
            }
        }).start();
    }
}
