/*
 * Screen for writing a visit record of up to 280 characters, with a live count shown beside the
 * text box. The title passed in the intent picks how the record is sent. The title 填写回访记录 posts a
 * RecordRequest with the sign-up id and text, and on status 0 broadcasts a refresh action and
 * closes. Any other title broadcasts the text inside the app and closes without a server call.
 * contentWatcher keeps the count current and trims any input past maxLength.
 */
package com.zalveno.ztgarden.fragment.signup.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.RecordRequest;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddRecordActivity extends CommonActivity {

    private Button sendButton;
    private EditText contentEdit;
    private TextView counterView;
    private String userId, schoolId, mobileSerialNumber, appType,
        appKey, timeSpan, loginName, signupId;
    private String pageTitle;
    /**
     * Character limit enforced by contentWatcher; the counter text also has 280 written into it.
     */
    private int maxLength = 280;
    /**
     * Request body, kept across taps, so a resend after a failure overwrites the same two keys.
     */
    Map requestParams = new HashMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_rrecord);
        initData();
        initViews();
        initTitleBar();
    }

    @Override
    public void initData() {
        super.initData();
        userId = preferences.getString(PrefKeys.userId, "");
        final int schoolTag = preferences.getInt(PrefKeys.schoolTag, 0);
        schoolId = preferences.getString(PrefKeys.schoolId + schoolTag, "");
        mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");
        UserInfo2 u = new UserInfo2();
        appType = u.getAppId();
        appKey = u.getAppVersion();
        timeSpan = u.getChannel();
        // The title both labels the page and decides in sendRecord whether the text goes to the
        // server or back by broadcast.
        pageTitle = getIntent().getStringExtra("title");
        // Sent as signupInfoId when the record goes to the server.
        signupId = getIntent().getStringExtra("signupId");
    }

    @Override
    public void initViews() {
        super.initViews();
        contentEdit = (EditText) findViewById(R.id.tv_mail_content);
        counterView = (TextView) findViewById(R.id.tv_content_num);
        contentEdit.addTextChangedListener(contentWatcher);
        sendButton = (Button) findViewById(R.id.bt_send);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitleText(pageTitle);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_send:
                sendRecord();
                break;
        }
    }

    /**
     * 填写回访记录
     */
    public void sendRecord() {
        String content = contentEdit.getEditableText().toString().trim();
        // Only surrounding whitespace is trimmed, so text made only of spaces counts as empty.
        if ("".equals(content)) {
            ToastUtil.show(context, "回访记录不能为空");
        } else {
            if ("填写回访记录".equals(pageTitle)) {
                requestParams.put("signupInfoId", signupId);
                requestParams.put("visitRecord", content);
                new HttpTask(context, new RecordRequest(userId, schoolId, appType, requestParams,
                    appKey, timeSpan, mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onResponse(String data) {
                        try {
                            JSONObject json = new JSONObject(data);
                            // Status "0" marks success. A reply with no "status" field, or that is
                            // not JSON, is shown as a failure.
                            if (json.getString("status").equals("0")) {
                                ToastUtil.show(context, "添加回访记录成功！");
                                final Intent intent = new Intent();
                                intent.setAction("addRecord.activity.InterestedParentsDetailActivity");
                                context.sendBroadcast(intent);
                                finish();
                            } else {
                                ToastUtil.show(context, "添加回访记录失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(context, "添加回访记录失败");
                        }
                    }
                }).start();
            } else {
                // Local path: the text is broadcast within this app only, and nothing is sent to
                // the server.
                final Intent intent = new Intent();
                intent.setAction("addstr.activity.InterestedParentsDetailActivity");
                intent.setPackage(getPackageName());
                intent.putExtra("content", content);
                context.sendBroadcast(intent);
                finish();
            }
        }
    }

    /**
     * 输入框监听
     */
    TextWatcher contentWatcher = new TextWatcher() {
        // Set on every change, so in afterTextChanged it holds the text as just edited.
        private CharSequence temp;// 监听之前的文本
        private int editStart;// 光标开始位置
        private int editEnd;// 光标结束位置

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            int number = maxLength - s.length();
            // number is the room left, so 280 - number is the current length. With 15 characters,
            // number is 265 and the counter reads 15/280.
            counterView.setText(280 - number + "" + "/280");
            editStart = contentEdit.getSelectionStart();
            editEnd = contentEdit.getSelectionEnd();
            // Deletes the characters past maxLength from just before the selection end, and puts
            // the cursor back where they were. Typing a 281st character at the end removes that
            // character. setText then runs this watcher again.
            if (temp.length() > maxLength) {
                int excess = s.length() - maxLength;
                // Pasting 10 characters at the end of 275 gives a length of 285, excess 5 and
                // editEnd 285. Characters 280 to 284 are then removed and the cursor lands at 280.
                // If editEnd is below excess, the tail past 280 is cut instead.
                int tempSelection = editEnd >= excess ? editEnd - excess : maxLength;
                s.delete(tempSelection, tempSelection + excess);
                contentEdit.setText(s);
                contentEdit.setSelection(tempSelection);
                ToastUtil.show(context, "输入字数超过最大限制数" + maxLength + "字");
            }
        }
    };
}
