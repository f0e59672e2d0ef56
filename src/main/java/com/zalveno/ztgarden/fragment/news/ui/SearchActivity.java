/*
 * Searches the school's teachers and groups by keyword and shows both in one list, teacher names
 * first and then group names. Each response replaces the teachers and groups fields. The row click
 * handler uses their sizes to map a row back to its record, so the adapter's rows must stay in
 * step with these two lists. A teacher row opens TeacherDetailActivity and a group row opens
 * GroupDetailActivity, each with "userID" and "photoUrl" extras.
 */
package com.zalveno.ztgarden.fragment.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.e.request.KeywordSearchRequest;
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
 * 搜索: the teachers and discussion groups of the school whose names hold the keyword; a teacher
 * opens the teacher's page, a group the group's page.
 */
public class SearchActivity extends CommonActivity {

    private EditText et_search;
    private ArrayAdapter<String> adapter;
    /**
     * Both lists start empty and are reassigned on each successful search, together with the
     * adapter's rows.
     */
    private List<Map> teachers = new ArrayList<Map>();
    private List<Map> groups = new ArrayList<Map>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setTitleText(getString(R.string.search_title));
        et_search = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.bt_search).setOnClickListener(this);
        ListView lv_result = (ListView) findViewById(R.id.lv_result);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        lv_result.setAdapter(adapter);
        lv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Rows are all teachers, then all groups. With 3 teachers and 2 groups, row 4 is a
                // group, and its index is 4 - 3 = 1.
                if (position < teachers.size()) {
                    intent.setClass(context, TeacherDetailActivity.class);
                    intent.putExtra("userID", MapUtils.getString(teachers.get(position), "userID"));
                    intent.putExtra("photoUrl", MapUtils.getString(teachers.get(position), "photoUrl"));
                } else {
                    Map group = groups.get(position - teachers.size());
                    intent.setClass(context, GroupDetailActivity.class);
                    // The group id goes under "userID" because GroupDetailActivity reads its group
                    // id from that extra.
                    intent.putExtra("userID", MapUtils.getString(group, "groupID"));
                    intent.putExtra("photoUrl", MapUtils.getString(group, "groupPhoto"));
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bt_search) {
            String keyword = et_search.getText().toString().trim();
            // The check is made on the trimmed text. Input of only spaces gets a toast and sends
            // no request.
            if ("".equals(keyword)) {
                ToastUtil.show(context, "请输入搜索内容");
                return;
            }
            search(keyword);
        }
    }

    private void search(String keyword) {
        UserInfo2 userInfo = new UserInfo2();
        new HttpTask(context, new KeywordSearchRequest(preferences.getString(PrefKeys.userId, ""),
                preferences.getString(PrefKeys.schoolId + preferences.getInt(PrefKeys.schoolTag, 0), ""),
                userInfo.getAppType(), keyword, 1, 50, userInfo.getAppKey(), userInfo.getTimeSpan(),
                preferences.getString(PrefKeys.mobileSerialNumber, "")), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                Map map = JsonUtil.fromJson(result, Map.class);
                // On a failed status the previous results and their lists are left as they were.
                if (!ApiClient.checkStatus(map)) {
                    ToastUtil.show(context, "搜索失败");
                    return;
                }
                Map data = (Map) map.get("data");
                // Both lists are passed through normalizeList before use. The adapter is then
                // cleared and refilled in the same teachers-then-groups order, so row positions
                // match the new lists.
                teachers = MapUtils.normalizeList((List<Map>) data.get("teacherList"));
                groups = MapUtils.normalizeList((List<Map>) data.get("groupList"));
                adapter.clear();
                for (Map teacher : teachers) {
                    adapter.add(MapUtils.getString(teacher, "teacherName"));
                }
                for (Map group : groups) {
                    adapter.add(MapUtils.getString(group, "groupName"));
                }
                // An empty result still leaves the list cleared, so the rows from an earlier
                // search are gone when the toast appears.
                if (adapter.isEmpty()) {
                    ToastUtil.show(context, "没有找到相关的老师或群组");
                }
            }
        }).start();
    }
}
