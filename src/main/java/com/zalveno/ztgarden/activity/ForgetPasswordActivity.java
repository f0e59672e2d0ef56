/*
 * Runs the first step of password recovery. The user enters a phone number, taps the code label to
 * request a verification code, types the code and taps next. onCreate calls initData before
 * initView and initListener, so the request credentials are loaded before any click can build a
 * SendCodeRequest. A successful response stores the server's mobile and code in phoneStr and code.
 * The next button checks the typed number and code against those two fields, saves the number as
 * the username preference and opens the re-password screen.
 */
package com.zalveno.ztgarden.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.dialog.ConfirmDialog;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.SendCodeRequest;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.PhoneValidator;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.Map;

public class ForgetPasswordActivity extends CommonActivity implements
        View.OnClickListener {

    private ImageButton backButton;
    private EditText et_phonenum;
    private EditText et_code;
    private TextView tv_code;
    private TextView tv_tel;
    private Button bt_next;

    private String appType;
    private String timeSpan;
    private String appKey;
    private String mobileSerialNumber;

    /**
     * Number of the last code request: taken from the input when the code label is tapped, then
     * overwritten with the server's "mobile" value on success.
     */
    private String phoneStr;

    /**
     * Passed unchanged as the type argument of every SendCodeRequest built here.
     */
    private int type = 8;

    /**
     * Expected code from the last successful response. The countdown's onFinish resets it to
     * empty, and empty input is rejected before the comparison, so a code stops matching 60
     * seconds after it was requested.
     */
    private String code = "";

    /**
     * Kept as a field so onDestroy can cancel a countdown that is still running.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forget_password);
        initData();
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later onTick/onFinish calls from updating the label after the activity
        // is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        super.initView();

        setTitleText(getResources().getString(R.string.login_forgetPassword));

        backButton = (ImageButton) findViewById(R.id.title_bar_back);
        backButton.setOnClickListener(this);

    }

    @Override
    public void initData() {
        super.initData();

        // Credentials for SendCodeRequest come from UserInfo2, and the device serial comes from
        // preferences with an empty-string default.
        UserInfo2 userInfo = new UserInfo2();
        appType = userInfo.getAccountToken();
        timeSpan = userInfo.getAccountSecret();
        appKey = userInfo.getAppKey();
        mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");
    }


    @Override
    public void initListener() {
        super.initListener();

        // The input views are looked up here rather than in initView, so these fields stay null
        // until onCreate reaches initListener.
        et_phonenum = (EditText) findViewById(R.id.et_phonenum);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        bt_next = (Button) findViewById(R.id.bt_next);
        tv_code.setOnClickListener(this);
        tv_tel.setOnClickListener(this);
        bt_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back:
                finish();
                break;
            case R.id.tv_code:

                phoneStr = et_phonenum.getText().toString();

                // An invalid number shows a toast and returns before any timer or request is
                // created.
                if (!PhoneValidator.isValid(phoneStr)) {
                    ToastUtil.show(context, "请输入正确的手机号");
                    return;
                }

                // 60-second countdown with one-second ticks. Integer division truncates: with
                // 42,300 ms left the label reads 42. The label is made unclickable on each tick,
                // so a second request can't start until onFinish.
                timer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tv_code.setClickable(false);
                        String seconds = millisUntilFinished / 1000 + "s 秒";
                        tv_code.setTextColor(context.getResources().getColor(
                                R.color.content_hint_text));
                        tv_code.setText(seconds + "后重新发送");
                    }

                    @Override
                    public void onFinish() {
                        tv_code.setClickable(true);
                        tv_code.setTextColor(context.getResources().getColor(R.color.main_color));
                        tv_code.setText("获取验证码");
                        code = "";
                    }

                };
                // The countdown starts before the request is sent, so the label stays locked even
                // if the request fails.
                timer.start();
                HttpTask task = new HttpTask(context, new SendCodeRequest(phoneStr,
                        appKey, type,appType, timeSpan,mobileSerialNumber),
                        new HttpCallbacks.ResponseCallback<String>() {
                            @Override
                            public void onResponse(String result) {
                                Map resposeMap = JsonUtil.fromJson(result,
                                        Map.class);
                                String status = MapUtils.getString(resposeMap, "status");
                                String msg = MapUtils.getString(resposeMap, "msg");

                                try {
                                    // Accepts status 0 whether the JSON parser renders it as "0"
                                    // or as "0.0".
                                    if ("0".equals(status) || "0.0".equals(status)) {
                                        Map map = MapUtils.normalizeMap((Map) resposeMap.get("data"));

                                        phoneStr = MapUtils.getString(map, "mobile");
                                        code = MapUtils.getString(map, "code");
                                    } else {
                                        // Known failure messages get their own toast, and any
                                        // other failure gets a generic one. code keeps its
                                        // previous value.
                                        if ("account_inexistence".equals(msg)) {
                                            ToastUtil.show(context, "账户不存在");
                                        } else if ("Mobile_ERROR".equals(msg)) {
                                            ToastUtil.show(context, "不存在此号段");
                                        } else {
                                            ToastUtil.show(context, "获取验证码失败");
                                        }
                                    }
                                } catch (Exception e) {
                                    // A malformed response is only logged; phoneStr and code keep
                                    // whatever they held.
                                    e.printStackTrace();
                                }
                            }
                        });
                task.start();
                break;
            case R.id.bt_next:
                // This checks phoneStr, the number from the last code request, not the current
                // input.
                if (!PhoneValidator.isValid(phoneStr)) {
                    ToastUtil.show(context, "请输入正确的手机号");
                    return;
                }
                String newPhone = et_phonenum.getText().toString();

                // Editing the number after requesting a code blocks this step, so the code is only
                // accepted for the number it was sent to.
                if (!newPhone.equals(phoneStr)) {
                    ToastUtil.show(context, "请勿修改手机号");
                    return;
                }

                String codeStr = et_code.getText().toString();
                if ("".equals(codeStr)) {
                    ToastUtil.show(context, "验证码不能为空");
                    return;
                }

                if (!codeStr.equals(code)) {
                    ToastUtil.show(context, "验证码不正确");
                    return;
                }
                // The verified number is saved as the username preference before the re-password
                // screen opens and this one finishes.
                preferences.putString(PrefKeys.username, newPhone);
                Navigator.openRePassword(context);
                this.finish();
                break;
            case R.id.tv_tel:
                // Shows the service number. Confirming opens the dialer prefilled with it through
                // ACTION_DIAL, which places no call by itself.
                ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setMessage("400-0000-000");
                dialog.dialog.show();
                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void ok() {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:400-0000-000"));
                        startActivity(intent);
                    }
                });
                break;
            default:
                break;
        }
    }
}
