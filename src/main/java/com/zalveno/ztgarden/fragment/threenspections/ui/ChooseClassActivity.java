/*
 * Lists the user's classes and opens the kid picker for the tapped one. onCreate registers a close
 * receiver, sets up the list with an empty ArrayAdapter and sends one ClassListRequest. On a good
 * status the response replaces classes and each class name is added to the adapter in the same
 * order, so a list position indexes classes directly. The receiver is unregistered in onDestroy.
 */
package com.zalveno.ztgarden.fragment.threenspections.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.e.request.ClassListRequest;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择班级: the user's classes in the school; the picked class opens the kid picker for the date
 * "date". Closes when AddTodayCheckActivity has saved its check.
 */
public class ChooseClassActivity extends CommonActivity {

    /**
     * Empty until the response arrives; the list has no rows to tap before then.
     */
    private List<Map> classes = new ArrayList<Map>();

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_class);
        setTitleText(getString(R.string.choose_class_title));
        // Any broadcast on this action finishes the screen; paired with unregisterReceiver in
        // onDestroy.
        registerReceiver(closeReceiver, new IntentFilter("close.activity.ChooseClassActivity"));
        ListView lv_classes = (ListView) findViewById(R.id.lv_classes);
        // Declared final so the response callback can fill it; each adapter.add shows one more
        // name.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        lv_classes.setAdapter(adapter);
        lv_classes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ChooseKidActivity.class);
                // classID must be a decimal integer string or Integer.valueOf throws
                // NumberFormatException; it is sent as an int extra, which ChooseKidActivity reads
                // with getIntExtra.
                intent.putExtra("classid", Integer.valueOf(MapUtils.getString(classes.get(position), "classID")));
                // The date is forwarded unchanged from this screen's own intent.
                intent.putExtra("date", getIntent().getStringExtra("date"));
                startActivity(intent);
            }
        });
        UserInfo2 userInfo = new UserInfo2();
        // This request takes the school id before the user id; the school id key is
        // PrefKeys.schoolId followed by the slot number under PrefKeys.schoolTag.
        new HttpTask(context, new ClassListRequest(
                preferences.getString(PrefKeys.schoolId + preferences.getInt(PrefKeys.schoolTag, 0), ""),
                preferences.getString(PrefKeys.userId, ""), userInfo.getAppType(), userInfo.getAppKey(),
                userInfo.getTimeSpan(), preferences.getString(PrefKeys.mobileSerialNumber, "")),
                new HttpCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onResponse(String result) {
                        Map map = JsonUtil.fromJson(result, Map.class);
                        if (!ApiClient.checkStatus(map)) {
                            ToastUtil.show(context, "获取班级列表失败");
                            return;
                        }
                        classes = MapUtils.normalizeList((List<Map>) map.get("data"));
                        for (Map schoolClass : classes) {
                            adapter.add(MapUtils.getString(schoolClass, "className"));
                        }
                    }
                }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }
}
