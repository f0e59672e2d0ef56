/*
 * Shows one intentional parent's details and return-visit records, and lets the user add a record
 * or convert the parent to a sign-up. onCreate sets the layout, reads ids from preferences and the
 * intent, finds the views, registers recordReceiver and calls loadDetail. Every broadcast on that
 * action repeats loadDetail, so the screen refreshes after a record is added elsewhere. loadDetail
 * stores the response in signupInfo, which signUp needs for the child's name and sex; until a load
 * succeeds signUp does nothing.
 */
package com.zalveno.ztgarden.fragment.signup.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.e.request.SignupIdRequest;
import com.zalveno.ztgarden.e.request.SignupStatusRequest;
import com.zalveno.ztgarden.fragment.signup.list.DescendingDateComparator;
import com.zalveno.ztgarden.fragment.signup.list.SignupAdapter;
import com.zalveno.ztgarden.fragment.signup.model.SignupItem;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 意向家长详情: one intentional parent ("signupId") with the child, its visit status and
 * the return-visit records, grouped by day, the latest day first. "填写回访记录" opens
 * AddRecordActivity in its return-visit mode, whose broadcast reloads the records; "转为报名" marks
 * the parent signed up and hands the child's name and sex to the sign-up form
 * ("change.activity.SignUpActivity").
 */
public class InterestedParentsDetailActivity extends CommonActivity {

    private TextView tv_kid, tv_family, tv_address, tv_kid_info, tv_visit_status;
    private Button bt_signup;
    private RecyclerView recordList;

    private String userId, schoolId, mobileSerialNumber, signupId;
    /**
     * Null until the first successful detail load; replaced by each later reload.
     */
    private Map signupInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up the views in it.
        setContentView(R.layout.activity_interested_parents_detail);
        initData();
        initView();
        // Paired with unregisterReceiver in onDestroy; each broadcast on this action reloads the
        // whole detail and record list.
        registerReceiver(recordReceiver, new IntentFilter("addRecord.activity.InterestedParentsDetailActivity"));
        loadDetail();
    }

    @Override
    public void initData() {
        super.initData();
        userId = preferences.getString(PrefKeys.userId, "");
        // The key is PrefKeys.schoolId followed by the int under PrefKeys.schoolTag, 0 when unset,
        // so each school slot keeps its own id.
        schoolId = preferences.getString(PrefKeys.schoolId + preferences.getInt(PrefKeys.schoolTag, 0), "");
        mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");
        signupId = getIntent().getStringExtra("signupId");
    }

    @Override
    public void initView() {
        super.initView();
        setTitleText(getString(R.string.interested_parents_detail_title));
        tv_kid = (TextView) findViewById(R.id.tv_kid);
        tv_family = (TextView) findViewById(R.id.tv_family);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_kid_info = (TextView) findViewById(R.id.tv_kid_info);
        tv_visit_status = (TextView) findViewById(R.id.tv_visit_status);
        recordList = (RecyclerView) findViewById(R.id.rv_records);
        recordList.setLayoutManager(new LinearLayoutManager(context));
        findViewById(R.id.bt_record).setOnClickListener(this);
        bt_signup = (Button) findViewById(R.id.bt_signup);
        bt_signup.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(recordReceiver);
    }

    private BroadcastReceiver recordReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadDetail();
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_record:
                // signupId ties the new return-visit record to this parent.
                Navigator.openAddRecord(context, "填写回访记录", signupId);
                break;
            case R.id.bt_signup:
                signUp();
                break;
            default:
                break;
        }
    }

    private void loadDetail() {
        UserInfo2 u = new UserInfo2();
        new HttpTask(context, new SignupIdRequest(userId, schoolId, u.getAppType(), u.getAppKey(), u.getTimeSpan(),
                u.getMobileType(), signupId, mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                Map map = JsonUtil.fromJson(result, Map.class);
                // On a bad status the toast is the only effect: the views and signupInfo keep
                // their previous values.
                if (!ApiClient.checkStatus(map)) {
                    ToastUtil.show(context, "获取意向家长详情失败");
                    return;
                }
                signupInfo = MapUtils.normalizeMap((Map) map.get("data"));
                // Sex code "1" shows 男 and any other value 女; e.g. kidName "A", kidSex "2", kidAge
                // "4" gives "A  女  4岁".
                tv_kid.setText(MapUtils.getString(signupInfo, "kidName") + "  "
                        + ("1".equals(MapUtils.getString(signupInfo, "kidSex")) ? "男" : "女") + "  "
                        + MapUtils.getString(signupInfo, "kidAge") + "岁");
                tv_family.setText(MapUtils.getString(signupInfo, "familyName") + "  "
                        + MapUtils.getString(signupInfo, "familyPhone"));
                tv_address.setText(MapUtils.getString(signupInfo, "familyAddress"));
                tv_kid_info.setText(MapUtils.getString(signupInfo, "kidInfo"));
                String visitStatus = MapUtils.getString(signupInfo, "visitStatus");
                // "0" shows 未访问, "1" shows 访问中, and every other value, including "", shows 访问结束.
                tv_visit_status.setText("0".equals(visitStatus) ? "未访问" : "1".equals(visitStatus) ? "访问中" : "访问结束");
                boolean signedUp = "1".equals(MapUtils.getString(signupInfo, "isSignup"));
                // Only "1" counts as signed up; the button is then disabled and relabelled so the
                // conversion cannot be sent again.
                bt_signup.setEnabled(!signedUp);
                bt_signup.setText(signedUp ? R.string.signed_up : R.string.to_sign_up);
                List<SignupItem> records = new ArrayList<>();
                for (Map record : MapUtils.normalizeList((List<Map>) map.get("recordList"))) {
                    String time = MapUtils.getString(record, "createTime");
                    // createTime needs at least 16 characters: for a value shaped like yyyy-MM-dd
                    // HH:mm:ss the first ten give the day and characters 11 to 15 the time HH:mm,
                    // while a shorter string makes substring throw.
                    records.add(new SignupItem(time.substring(0, 10), MapUtils.getString(record, "visitRecord"),
                            time.substring(11, 16)));
                }
                Collections.sort(records, new DescendingDateComparator());
                recordList.setAdapter(new SignupAdapter(context, records));
            }
        }).start();
    }

    private void signUp() {
        // Nothing happens before the detail has loaded, because the broadcast below needs the
        // child's name and sex from signupInfo.
        if (signupInfo == null) {
            return;
        }
        UserInfo2 u = new UserInfo2();
        // "1" is the status this screen sends to mark the parent signed up.
        new HttpTask(context, new SignupStatusRequest(userId, schoolId, u.getAppType(), u.getAppKey(), u.getTimeSpan(),
                u.getMobileType(), "1", signupId, mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                if (!ApiClient.checkStatus(JsonUtil.fromJson(result, Map.class))) {
                    ToastUtil.show(context, "转为报名失败");
                    return;
                }
                Intent intent = new Intent("change.activity.SignUpActivity");
                // setPackage limits the broadcast to receivers inside this app.
                intent.setPackage(getPackageName());
                intent.putExtra("sex", MapUtils.getString(signupInfo, "kidSex"));
                intent.putExtra("babyname", MapUtils.getString(signupInfo, "kidName"));
                sendBroadcast(intent);
                // The screen closes only after the server accepted the change; on failure it stays
                // open with a toast.
                finish();
            }
        }).start();
    }
}
