/*
 * Shows a chat group's name, member count and member avatars, fetched once in onCreate. The fetch
 * is a GroupInfoRequest built from stored user and school settings plus the group id from the
 * "userID" extra. The members list is shared by the grid adapter, the avatar click handler and the
 * response callback. The callback fills that list and tells the grid to redraw. Tapping an avatar
 * opens that member's page through Navigator. Tapping the member count row starts
 * GroupMembersActivity with the same group id.
 */
package com.zalveno.ztgarden.fragment.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.e.request.GroupInfoRequest;
import com.zalveno.ztgarden.fragment.news.adapter.ParentGridAdapter;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 讨论组资料: the name, member count and member avatars of the group "userID"; the member row
 * opens the members, an avatar the member's page.
 */
public class GroupDetailActivity extends CommonActivity {

    private String groupId;
    /**
     * The list is filled in place and never reassigned, because the grid adapter was given this
     * same list instance.
     */
    private final List<Map> members = new ArrayList<Map>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        setTitleText(getString(R.string.group_detail_title));
        groupId = getIntent().getStringExtra("userID");
        findViewById(R.id.tv_members).setOnClickListener(this);
        final ParentGridAdapter grid = new ParentGridAdapter(context, members);
        grid.setOnItemClickListener(new ParentGridAdapter.ParentItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Navigator.openTeacherDetail(context, MapUtils.getString(members.get(position), "userID"),
                        MapUtils.getString(members.get(position), "photoUrl"));
            }
        });
        RecyclerView memberGrid = (RecyclerView) findViewById(R.id.rv_members);
        memberGrid.setLayoutManager(new GridLayoutManager(context, 4));
        memberGrid.setAdapter(grid);
        UserInfo2 userInfo = new UserInfo2();
        // The school id is read from the key PrefKeys.schoolId with the selected school index
        // appended; index 0 is used when none is stored.
        new HttpTask(context, new GroupInfoRequest(preferences.getString(PrefKeys.userId, ""),
                preferences.getString(PrefKeys.schoolId + preferences.getInt(PrefKeys.schoolTag, 0), ""),
                userInfo.getAppType(), groupId, userInfo.getAppKey(), userInfo.getTimeSpan(),
                preferences.getString(PrefKeys.mobileSerialNumber, "")), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                Map map = JsonUtil.fromJson(result, Map.class);
                // If the status check fails, a toast is shown and the name, count and grid stay
                // empty.
                if (!ApiClient.checkStatus(map)) {
                    ToastUtil.show(context, "获取群组信息失败");
                    return;
                }
                Map groupInfo = (Map) map.get("groupInfo");
                ((TextView) findViewById(R.id.tv_group_name)).setText(MapUtils.getString(groupInfo, "groupName"));
                ((TextView) findViewById(R.id.tv_members)).setText(getString(R.string.group_members_count,
                        ((List) groupInfo.get("memberList")).size()));
                // Adding to the existing list keeps the adapter and the click handler on the same
                // members. A grid position is therefore an index into this list.
                members.addAll((List<Map>) groupInfo.get("memberList"));
                grid.notifyDataSetChanged();
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_members) {
            Intent intent = new Intent(context, GroupMembersActivity.class);
            // GroupMembersActivity reads the group id from this key and fetches the member list
            // again itself.
            intent.putExtra("targetid", groupId);
            startActivity(intent);
        }
    }
}
