/*
 * Publishes a school notice from two text fields. Clicking send builds a PublishNotice from the
 * stored user id, the current school id, the trimmed title and text, and the device serial number.
 * All other arguments are the same literal values for every notice sent from this screen. A
 * successful status closes the screen; otherwise a toast appears and the typed text stays.
 */
package com.zalveno.ztgarden.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.e.request.PublishNotice;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 发布通知: a notice of a title and a text to the whole current school (PublishNotice).
 */
public class SendSchoolNoticeActivity extends CommonActivity {

    private EditText titleEdit;
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_school_notice);
        setTitleText(getString(R.string.notice_title));
        titleEdit = (EditText) findViewById(R.id.et_notice_title);
        contentEdit = (EditText) findViewById(R.id.et_notice_content);
        findViewById(R.id.bt_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Neither field is checked before sending, so the server's status alone decides whether
        // the notice is accepted.
        if (v.getId() == R.id.bt_send) {
            UserInfo2 userInfo = new UserInfo2();
            // The school is chosen the same way as elsewhere: PrefKeys.schoolId plus the schoolTag
            // index, defaulting to index 0.
            new HttpTask(context, new PublishNotice(preferences.getString(PrefKeys.userId, ""),
                    preferences.getString(PrefKeys.schoolId + preferences.getInt(PrefKeys.schoolTag, 0), ""),
                    userInfo.getAppType(), titleEdit.getText().toString().trim(), contentEdit.getText().toString().trim(),
                    "", 0, 0, "", 0, 0, "", userInfo.getAppKey(), userInfo.getTimeSpan(), userInfo.getMobileType(),
                    1, 0, 0, 0, 0, 0, new ArrayList<Integer>(), new ArrayList<Integer>(), new ArrayList<Integer>(),
                    new ArrayList<Map>(), preferences.getString(PrefKeys.mobileSerialNumber, "")),
                    new HttpCallbacks.ResponseCallback<String>() {
                        @Override
                        public void onResponse(String result) {
                            // The screen closes only on a successful status, so a failed send
                            // keeps the title and text for a retry.
                            if (ApiClient.checkStatus(JsonUtil.fromJson(result, Map.class))) {
                                ToastUtil.show(context, "发送成功");
                                finish();
                            } else {
                                ToastUtil.show(context, "发送失败");
                            }
                        }
                    }).start();
        }
    }
}
