/*
 * Edits a kid's record taken from the "data" extra. onCreate fills the name, birthday and nation
 * fields and sets the sex radios and halal box from "1" flags. save() requires a name and builds
 * an update map under its own lower-case keys. It sends that map with UpdateKidInfo and the kid's
 * id. On success it broadcasts a close for the record page and finishes; on failure the edits stay
 * on screen.
 */
package com.zalveno.ztgarden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.e.request.UpdateKidInfo;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.StringUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改档案: edits the name, birthday, nation, sex and halal flag of the kid in the "data" extra;
 * once saved, the record page that opened it closes, as it shows the old values.
 */
public class UpdateDocumentManageActivity extends CommonActivity {
    /**
     * The kid's map as it was when the screen opened; save() still reads its kidID and PhotoUrl
     * from it.
     */
    private Map kid;
    private EditText nameInput, birthdayInput, nationInput;
    private RadioButton maleButton;
    private CheckBox halalBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_document);
        kid = (Map) getIntent().getSerializableExtra("data");
        setTitleText(getResources().getString(R.string.home_ModifyInformation));
        TextView saveButton = (TextView) findViewById(R.id.title_bar_right_send);
        saveButton.setText(getResources().getString(R.string.home_save));
        saveButton.setOnClickListener(this);
        nameInput = (EditText) findViewById(R.id.et_kid_name);
        birthdayInput = (EditText) findViewById(R.id.et_birthday);
        nationInput = (EditText) findViewById(R.id.et_nation);
        maleButton = (RadioButton) findViewById(R.id.rb_male);
        halalBox = (CheckBox) findViewById(R.id.cb_halal);
        nameInput.setText(MapUtils.getString(kid, "Name"));
        birthdayInput.setText(MapUtils.getString(kid, "Brithday"));
        nationInput.setText(MapUtils.getString(kid, "National"));
        // Male is checked only when toIntString turns the Sex value into "1"; any other result
        // selects female.
        maleButton.setChecked("1".equals(StringUtils.toIntString(MapUtils.getString(kid, "Sex"))));
        ((RadioButton) findViewById(R.id.rb_female)).setChecked(!maleButton.isChecked());
        halalBox.setChecked("1".equals(StringUtils.toIntString(MapUtils.getString(kid, "IsHalalFood"))));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_bar_right_send) {
            save();
        }
    }

    private void save() {
        // Only the name is required. An empty birthday or nation is sent as an empty string.
        if (StringUtils.isEmpty(nameInput.getText().toString().trim())) {
            ToastUtil.show(context, "请输入姓名");
            return;
        }
        Map<String, Object> update = new HashMap<String, Object>();
        update.put("kidname", nameInput.getText().toString().trim());
        update.put("nation", nationInput.getText().toString().trim());
        // Sex and halal are sent as the strings "1" or "0", the same form onCreate read them in.
        update.put("sex", maleButton.isChecked() ? "1" : "0");
        update.put("brithday", birthdayInput.getText().toString().trim());
        update.put("isHalalFood", halalBox.isChecked() ? "1" : "0");
        // The photo cannot be edited here, so the current PhotoUrl is sent back unchanged as
        // headicon.
        update.put("headicon", MapUtils.getString(kid, "PhotoUrl"));
        UserInfo2 userInfo = new UserInfo2();
        new HttpTask(context, new UpdateKidInfo(preferences.getString(PrefKeys.userId, ""), MapUtils.getString(kid, "kidID"),
                preferences.getString(PrefKeys.schoolId + preferences.getInt(PrefKeys.schoolTag, 0), ""),
                userInfo.getAppType(), update, userInfo.getAppKey(), userInfo.getTimeSpan(),
                preferences.getString(PrefKeys.mobileSerialNumber, "")), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                if (ApiClient.checkStatus(JsonUtil.fromJson(result, Map.class))) {
                    ToastUtil.show(context, "修改成功");
                    // The broadcast closes the record page that opened this one, because it still
                    // shows the old values.
                    sendBroadcast(new Intent("close.activity.documentManageDetailActivity"));
                    finish();
                } else {
                    ToastUtil.show(context, "修改失败");
                }
            }
        }).start();
    }
}
