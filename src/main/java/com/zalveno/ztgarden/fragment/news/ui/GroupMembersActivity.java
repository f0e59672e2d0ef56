/*
 * Lists a group's members in a ListView backed by TeacherListAdapter, starting from an empty list.
 * onCreate sends one GroupInfoRequest built from the stored user, school and device settings and
 * the group id from the "targetid" extra. On a good status, the callback appends groupInfo's
 * memberList to the adapter's list and redraws. On a bad status, it shows a toast and the list
 * stays empty.
 */
package com.zalveno.ztgarden.fragment.news.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.e.request.GroupInfoRequest;
import com.zalveno.ztgarden.fragment.news.adapter.TeacherListAdapter;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 群聊成员: the members of the group "targetid".
 */
public class GroupMembersActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_members);
        setTitleText(getString(R.string.group_members_title));
        // This list is shared by the adapter and the callback. The callback adds to it rather than
        // replacing it, so the adapter sees the members.
        final List<Map> members = new ArrayList<Map>();
        final TeacherListAdapter adapter = new TeacherListAdapter(context, members);
        ((ListView) findViewById(R.id.lv_members)).setAdapter(adapter);
        UserInfo2 userInfo = new UserInfo2();
        new HttpTask(context, new GroupInfoRequest(preferences.getString(PrefKeys.userId, ""),
                preferences.getString(PrefKeys.schoolId + preferences.getInt(PrefKeys.schoolTag, 0), ""),
                userInfo.getAppType(), getIntent().getStringExtra("targetid"), userInfo.getAppKey(),
                userInfo.getTimeSpan(), preferences.getString(PrefKeys.mobileSerialNumber, "")),
                new HttpCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onResponse(String result) {
                        Map map = JsonUtil.fromJson(result, Map.class);
                        if (!ApiClient.checkStatus(map)) {
                            ToastUtil.show(context, "获取群成员失败");
                            return;
                        }
                        // The adapter's own list grows here. notifyDataSetChanged then redraws the
                        // rows for the new members.
                        members.addAll((List<Map>) ((Map) map.get("groupInfo")).get("memberList"));
                        adapter.notifyDataSetChanged();
                    }
                }).start();
    }
}
