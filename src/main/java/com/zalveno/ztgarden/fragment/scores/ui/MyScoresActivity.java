/*
 * Shows the account's total points and a paged list of point records in an XListView, ten per
 * request. loadRecords asks for page pageIndex: a reply for page 1 replaces the list, any later
 * page is appended, and the reply's "total" fills the header. Pull-to-refresh resets pageIndex to
 * 1, and load-more advances it before loading. So pageIndex names the last page asked for until a
 * failure steps it back. The user id, school id and device serial are read once in initData and
 * reused for every page.
 */
package com.zalveno.ztgarden.fragment.scores.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.e.request.IntegralRecordRequest;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的积分: the account's points in all and its point records, newest first, ten per page.
 */
public class MyScoresActivity extends CommonActivity implements XListView.XListViewListener {

    private XListView lv_scores;
    private TextView tv_total;
    private RecordAdapter adapter;
    private List<Map> records = new ArrayList<Map>();
    private int pageIndex = 1;
    /**
     * Page length; a reply of exactly this many rows is taken to mean more may follow.
     */
    private int pageSize = 10;

    private String userId;
    private String schoolId;
    private String mobileSerialNumber;
    /** The day whose records are listed; null lists them all. */
    protected String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_scores);
        // initData must run before loadRecords because the request uses the ids it reads. initView
        // must run first too, because the callback writes into the adapter and the list.
        initData();
        initView();
        loadRecords();
    }

    @Override
    public void initData() {
        super.initData();
        userId = preferences.getString(PrefKeys.userId, "");
        schoolId = preferences.getString(PrefKeys.schoolId + preferences.getInt(PrefKeys.schoolTag, 0), "");
        mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");
    }

    @Override
    public void initView() {
        super.initView();
        setTitleText(getString(R.string.my_scores_title));
        tv_total = (TextView) findViewById(R.id.tv_total);
        lv_scores = (XListView) findViewById(R.id.lv_scores);
        lv_scores.setXListViewListener(this);
        adapter = new RecordAdapter(context);
        lv_scores.setAdapter(adapter);
        findViewById(R.id.tv_point_rules).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_point_rules) {
            Navigator.openPointTaskDescription(context, getString(R.string.point_task_url), getString(R.string.point_level_url));
        }
    }

    private void loadRecords() {
        UserInfo2 userInfo = new UserInfo2();
        // The page is captured so the callback knows which page it answers, even if pageIndex
        // changes while the request is in flight.
        final int requestPage = pageIndex;
        new HttpTask(context, new IntegralRecordRequest(userId, schoolId, userInfo.getAppType(), null, date,
                requestPage, pageSize, userInfo.getAppKey(), userInfo.getTimeSpan(), mobileSerialNumber),
                new HttpCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onResponse(String result) {
                        Map map = JsonUtil.fromJson(result, Map.class);
                        if (!ApiClient.checkStatus(map)) {
                            ToastUtil.show(context, "获取积分记录失败");
                            // A failed load-more steps pageIndex back so the next load-more asks
                            // for the same page again: if page 3 fails, pageIndex returns to 2 and
                            // the next pull requests 3. The equality check skips this when a
                            // refresh or another load has moved pageIndex in the meantime.
                            if (requestPage > 1 && pageIndex == requestPage) {
                                pageIndex--;
                            }
                            // Both indicators are stopped on failure too, so the list does not
                            // keep showing a load in progress.
                            lv_scores.stopRefresh();
                            lv_scores.stopLoadMore();
                            return;
                        }
                        List<Map> list = MapUtils.normalizeList((List<Map>) map.get("data"));
                        // A page-1 reply is a refresh, so earlier records are dropped before the
                        // new ones are added.
                        if (requestPage == 1) {
                            records.clear();
                        }
                        records.addAll(list);
                        adapter.setData(records);
                        adapter.notifyDataSetChanged();
                        // A full page may have more after it.
                        lv_scores.setPullLoadEnable(list.size() == pageSize);
                        lv_scores.stopRefresh();
                        lv_scores.stopLoadMore();
                        tv_total.setText(getString(R.string.my_scores_total, MapUtils.getString(map, "total")));
                    }
                }).start();
    }

    @Override
    public void onRefresh() {
        // Starting over at page 1 makes the reply replace the list instead of adding to it.
        pageIndex = 1;
        loadRecords();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        loadRecords();
    }

    class RecordAdapter extends BaseListAdapter {
        RecordAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A view offered by the list is reused; a new one is inflated only when none is given.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_score_record, parent, false);
            }
            Map record = dataList.get(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(MapUtils.getString(record, "integralName"));
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(MapUtils.getString(record, "createTime"));
            ((TextView) convertView.findViewById(R.id.tv_integral)).setText(MapUtils.getString(record, "integral"));
            return convertView;
        }
    }
}
