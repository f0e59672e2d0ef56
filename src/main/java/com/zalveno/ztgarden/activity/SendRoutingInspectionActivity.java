/*
 * Sends one inspection result for a single project and reports it back to the project list. open()
 * puts the inspection map and the chosen project map into Serializable extras, and onCreate reads
 * them back to fill the place and project labels. submit() sends a SubmitInspection built from the
 * user, the school and both ids, the trimmed remark, a pass flag and an empty attachment list. On
 * success it broadcasts the project id and closes; on failure the screen stays open so the entry
 * can be sent again.
 */
package com.zalveno.ztgarden.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.e.request.SubmitInspection;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 巡检: checks one project of an inspection place, with what was seen and 合格 or 不合格; once
 * submitted, the project list that opened it marks the project checked.
 */
public class SendRoutingInspectionActivity extends CommonActivity {
    private Map inspection;
    private Map project;
    private EditText contentInput;
    private RadioButton passButton;

    /**
     * position must be a valid index into projectList. Both maps must really be Serializable at
     * runtime, or the casts throw ClassCastException before the screen starts.
     */
    public static void open(Context context, Map data, List<Map> projectList, int position) {
        Intent intent = new Intent(context, SendRoutingInspectionActivity.class);
        intent.putExtra("data", (Serializable) data);
        intent.putExtra("project", (Serializable) projectList.get(position));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_routing_inspection);
        // The extras are read back under the same "data" and "project" keys that open() wrote.
        inspection = (Map) getIntent().getSerializableExtra("data");
        project = (Map) getIntent().getSerializableExtra("project");
        setTitleText(getResources().getString(R.string.home_Inspection));
        TextView submitButton = (TextView) findViewById(R.id.title_bar_right_send);
        submitButton.setText(getResources().getString(R.string.inspection_submit));
        submitButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.item_address)).setText(MapUtils.getString(inspection, "InspectionName"));
        ((TextView) findViewById(R.id.project_name)).setText(MapUtils.getString(project, "ProjectName"));
        contentInput = (EditText) findViewById(R.id.et_content);
        passButton = (RadioButton) findViewById(R.id.rb_pass);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_bar_right_send) {
            submit();
        }
    }

    private void submit() {
        // The project id is read before the request and kept final so the response callback can
        // put it into the broadcast.
        final String projectId = MapUtils.getString(project, "InspectionprojectID");
        UserInfo2 userInfo = new UserInfo2();
        // The pass flag is 1 when the pass radio is checked, otherwise 0. The remark is trimmed
        // and may be empty, and no attachments are sent from this screen.
        new HttpTask(context, new SubmitInspection(preferences.getString(PrefKeys.userId, ""),
                preferences.getString(PrefKeys.schoolId + preferences.getInt(PrefKeys.schoolTag, 0), ""),
                userInfo.getAppType(), MapUtils.getString(inspection, "InspectionID"), projectId,
                contentInput.getText().toString().trim(), passButton.isChecked() ? 1 : 0, userInfo.getAppKey(),
                userInfo.getTimeSpan(), userInfo.getMobileType(), new ArrayList<Map>(),
                preferences.getString(PrefKeys.mobileSerialNumber, "")), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                if (ApiClient.checkStatus(JsonUtil.fromJson(result, Map.class))) {
                    ToastUtil.show(context, "提交成功");
                    // The action string must match the receiver's filter exactly, or the list is
                    // never told which project was checked.
                    Intent intent = new Intent("refresh.activity.routingInspectionDetailActivity");
                    intent.putExtra("projectid", projectId);
                    sendBroadcast(intent);
                    finish();
                } else {
                    // Nothing is cleared on failure, so the remark and choice remain for another
                    // try.
                    ToastUtil.show(context, "提交失败");
                }
            }
        }).start();
    }
}
