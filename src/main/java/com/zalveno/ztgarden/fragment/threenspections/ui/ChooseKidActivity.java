/*
 * Lists the kids of one class and opens the check form for the tapped kid. onCreate registers a
 * close receiver, sets up an empty list and sends one ClassRequest for the class id from the
 * intent. The response's first class becomes schoolClass and its kidList becomes kids, whose names
 * fill the adapter in order so list positions index kids. A tap copies the class and the kid into
 * new maps under the keys the form reads and starts it; the receiver is unregistered in onDestroy.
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
import com.zalveno.ztgarden.e.request.ClassRequest;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择学生: the kids of the class "classid"; the picked kid opens the check form with the class
 * ("data": classId, className) and the kid ("kidList": kidId, kidName), as
 * AddTodayCheckActivity.start7 passes them. Closes when that form has saved its check.
 */
public class ChooseKidActivity extends CommonActivity {

    /**
     * An empty map until the response arrives; after that the first entry of the response's
     * classList.
     */
    private Map schoolClass = new HashMap();
    private List<Map> kids = new ArrayList<Map>();

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_kid);
        setTitleText(getString(R.string.choose_kid_title));
        // Any broadcast on this action finishes the screen; paired with unregisterReceiver in
        // onDestroy.
        registerReceiver(closeReceiver, new IntentFilter("close.activity.ChooseKidActivity"));
        ListView lv_kids = (ListView) findViewById(R.id.lv_kids);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        lv_kids.setAdapter(adapter);
        lv_kids.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> data = new HashMap<String, String>();
                // The server's "classID" and "kidID" are copied under the keys "classId" and
                // "kidId" that the form reads.
                data.put("classId", MapUtils.getString(schoolClass, "classID"));
                data.put("className", MapUtils.getString(schoolClass, "className"));
                HashMap<String, String> kid = new HashMap<String, String>();
                kid.put("kidId", MapUtils.getString(kids.get(position), "kidID"));
                kid.put("kidName", MapUtils.getString(kids.get(position), "kidName"));
                AddTodayCheckActivity.start7(context, data, kid);
            }
        });
        UserInfo2 userInfo = new UserInfo2();
        // A missing "classid" extra reads as 0 and is sent as "0".
        new HttpTask(context, new ClassRequest(preferences.getString(PrefKeys.userId, ""),
                preferences.getString(PrefKeys.schoolId + preferences.getInt(PrefKeys.schoolTag, 0), ""),
                String.valueOf(getIntent().getIntExtra("classid", 0)), userInfo.getAppType(), userInfo.getAppKey(),
                userInfo.getTimeSpan(), userInfo.getMobileType(), preferences.getString(PrefKeys.mobileSerialNumber, "")),
                new HttpCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onResponse(String result) {
                        Map map = JsonUtil.fromJson(result, Map.class);
                        if (!ApiClient.checkStatus(map)) {
                            ToastUtil.show(context, "获取学生列表失败");
                            return;
                        }
                        // The kids sit under data.classList[0].kidList, and only the first entry
                        // of classList is used.
                        List<Map> classList = MapUtils.normalizeList((List<Map>) ((Map) map.get("data")).get("classList"));
                        schoolClass = classList.get(0);
                        // kids is replaced rather than appended to, which keeps list positions and
                        // kids aligned.
                        kids = MapUtils.normalizeList((List<Map>) schoolClass.get("kidList"));
                        for (Map kid : kids) {
                            adapter.add(MapUtils.getString(kid, "kidName"));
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
