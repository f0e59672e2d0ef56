/*
 * Shows a paged list of prospective parents' signup entries under a one-line summary of visit and
 * signup counts, and opens the detail, statistics or new-entry screens on taps. onActivityCreated
 * reads the user token and request keys from preferences and UserInfo2, then loads page 1.
 * onResume, pull-to-refresh and load-more set pageNo and call loadSignupList, whose callback
 * merges the returned rows into the shared items list and gives it to IntentionalAdapter. The
 * views found in onViewCreated must exist before a response arrives, because the callback writes
 * to visitsText and listView.
 */
package com.zalveno.ztgarden.fragment.signup;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.e.request.PagedTypeRequest;
import com.zalveno.ztgarden.fragment.TitleBarFragment;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.util.DateUtil;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.StringUtils;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 意向家长
 */
public class IntentionalParentsFragment extends TitleBarFragment implements XListView.XListViewListener {

    /**
     * Returned by getPageName as this page's name.
     */
    private static final String TAG = "IntentionalParentsFragment";
    /**
     * 单例
     */
    private static IntentionalParentsFragment sInstance;

    private TextView newText;
    private TextView statisticsText;
    private TextView visitsText;
    private XListView listView;
    private IntentionalAdapter adapter;
    private String userToken;
    private String studentKey;
    private String signupKey;
    private String schoolKey;
    private String classKey;
    private String teacherKey;
    private String sourceKey;

    /**
     * Rows from every page loaded so far. A page-1 response replaces them and a later page appends
     * to them; item clicks read from this list.
     */
    private ArrayList<Map> items = new ArrayList<Map>();
    /**
     * Rows asked for per request; pageNo is the 1-based page the next request sends.
     */
    private int pageSize = 10;
    private int pageNo = 1;

    /**
     * 获取 IntentionalParentsFragment 实例， 提供给外部调用。
     */
    public static Fragment getInstance() {
        // Until it is destroyed, every caller gets the same fragment, so items, pageNo and the keys carry over between
        // uses. The second null check inside the lock stops two threads that both passed the first
        // check from each creating an instance.
        if (sInstance == null) {
            synchronized (IntentionalParentsFragment.class) {
                if (sInstance == null) {
                    sInstance = new IntentionalParentsFragment();
                }
            }
        }
        return sInstance;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only when it still points at this object, so destroying an
        // older instance cannot drop a newer cached one.
        if (sInstance == this) {
            sInstance = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intentional_parents, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        newText = (TextView) view.findViewById(R.id.tv_new);
        statisticsText = (TextView) view.findViewById(R.id.tv_statistics);
        visitsText = (TextView) view.findViewById(R.id.tv_Visits);
        // Both labels route to this fragment's onClick; visitsText gets no listener and only shows
        // the summary.
        newText.setOnClickListener(this);
        statisticsText.setOnClickListener(this);
        listView = (XListView) view.findViewById(R.id.lv_sign_up);
        // Pull-refresh is on from the start, while load-more stays off until a page comes back
        // with rows, so no later page is requested before page 1 has data.
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);
        adapter = new IntentionalAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions are shifted by one against items: position 1 maps to items.get(0).
                String signupId = MapUtils.getString(items.get(position - 1), "id");
                String visitStatus = MapUtils.getString(items.get(position - 1), "visitStatus");
                Navigator.openInterestedParentsDetail(activity, signupId, visitStatus);
            }

        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // studentKey uses the schoolId key with the stored schoolTag number appended, and tag 0
        // when none is stored, so the key chosen depends on the saved tag.
        userToken = helper.getString(PrefKeys.userId, "");
        int tag = helper.getInt(PrefKeys.schoolTag, 0);
        studentKey = helper.getString(PrefKeys.schoolId + tag, "");
        sourceKey = helper.getString(PrefKeys.mobileSerialNumber, "");

        UserInfo2 info = new UserInfo2();
        signupKey = info.getSignupKey();
        schoolKey = info.getSchoolKey();
        classKey = info.getClassKey();
        teacherKey = info.getTeacherKey();

        // onResume runs after this method, so on first display loadSignupList is called twice for
        // page 1; each success replaces items.
        loadSignupList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1.
        pageNo = 1;
        loadSignupList();
    }

    /**
     * 获取报名列表
     */
    private void loadSignupList() {
        // Captures the page at send time, so the callback decides between replacing and appending
        // by what this request asked for, not by pageNo, which a later refresh or load-more may
        // have changed.
        final int requestPage = pageNo;
        PagedTypeRequest request = new PagedTypeRequest(userToken, studentKey, signupKey, Integer.valueOf(pageNo), Integer.valueOf(pageSize), schoolKey, classKey, teacherKey, sourceKey);
        new HttpTask(activity, request, new HttpCallbacks.ResponseCallback<String>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(String response) {
                Map map = JsonUtil.fromJson(response, Map.class);
                try {
                    // Rows and counts are used only when ApiClient.checkStatus accepts the parsed
                    // map; otherwise the failure branch runs.
                    if (ApiClient.checkStatus(map)) {
                        List<Map> newItems = MapUtils.normalizeList((List<Map>) map
                                .get("data"));

                        // The three counts go into one sentence: if they come out as 120, 15 and
                        // 3, the text says the page was visited 120 times, 15 parents applied and
                        // 3 still await a return visit.
                        String signupCount = StringUtils.toIntString(MapUtils.getString(map, "signupCount"));
                        String noVisitCount = StringUtils.toIntString(MapUtils.getString(map, "noVisitCount"));
                        String visitCount = StringUtils.toIntString(MapUtils.getString(map, "visitCount"));
                        String strVisits = "截止到今日，入学咨询页面被访问了" + visitCount + "次，共有" + signupCount + "名家长提交了入学咨询，尚有" + noVisitCount + "名家长未安排回访。";
                        visitsText.setText(strVisits);

                        // With rows, page 1 replaces items and a later page appends, so two full
                        // pages hold 20 rows. Load-more is enabled because more may follow.
                        if (newItems.size() > 0) {
                            if (requestPage == 1) {
                                items.clear();
                                items.addAll(newItems);
                            } else {
                                items.addAll(newItems);
                            }
                            listView.setPullLoadEnable(true);
                            listView.setPullRefreshEnable(true);
                            adapter.setData(items);
                        } else {
                            // An empty page 1 clears the old rows. An empty later page keeps them
                            // and only turns load-more off, which marks the end of the list.
                            if (requestPage == 1) {
                                items.clear();
                            }
                            listView.setPullLoadEnable(false);
                        }

                        // Page 1 ends the pull-down refresh header, while later pages end the
                        // load-more footer; each path stops only the indicator its request
                        // started.
                        if (requestPage == 1) {
                            adapter.notifyDataSetInvalidated();
                            //刷新数据
                            listView.stopRefresh();
                        } else {
                            adapter.notifyDataSetChanged();
                            //加载数据
                            listView.stopLoadMore();
                        }
                        // The refresh time is stamped only after a successful status.
                        String currentTime = DateUtil.getCurrentTime();
                        listView.setRefreshTime(currentTime);
                    } else {
                        // A failed status shows a toast, stops the refresh or load-more indicator
                        // and steps a failed later page back.
                        ToastUtil.show(activity, "获取报名列表失败");
                        if (requestPage == 1) {
                            listView.stopRefresh();
                        } else {
                            listView.stopLoadMore();
                            // Steps back only if nothing has moved pageNo since this request was
                            // sent. For example, if page 3 fails while pageNo is still 3, pageNo
                            // becomes 2 and the next load-more asks for page 3 again.
                            if (pageNo == requestPage) {
                                pageNo--;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from parsing the response or updating views are printed and
                    // otherwise ignored.
                    e.printStackTrace();
                }
            }
        }, true).start();
    }

    @Override
    public void onClick(View view) {
        // The base class sees the click before the two labels are handled here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_statistics: {
                Navigator.openVisitorStatistics(activity);
            }
            break;

            case R.id.tv_new: {
                Navigator.openAddingInterestedParents(activity);
            }
            break;

            default: {

            }
            break;
        }
    }

    @Override
    public void onRefresh() {
        // Restarts at page 1; the response then replaces items rather than appending.
        pageNo = 1;
        loadSignupList();
    }

    @Override
    public void onLoadMore() {
        // Increments before loading so the request asks for the next page; a failed status for
        // that page steps pageNo back.
        ++pageNo;
        loadSignupList();
    }

    /**
     * Renders one row per signup map from the base adapter's dataList, which loadSignupList fills
     * through setData.
     */
    class IntentionalAdapter extends BaseListAdapter {

        public IntentionalAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows reuse the holder kept in the view's tag, so findViewById runs only
            // when a row is first inflated.
            IntentionalViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.intentional_list_item, null);
                holder = new IntentionalViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (IntentionalViewHolder) convertView.getTag();
            }

            // Each row reads its five fields from the map at the same position.
            String time = MapUtils.getString(dataList.get(position), "createTime");
            String state = MapUtils.getString(dataList.get(position), "visitStatus");
            String isYes = MapUtils.getString(dataList.get(position), "isSignup");
            String tel = MapUtils.getString(dataList.get(position), "familyPhone");
            String from = MapUtils.getString(dataList.get(position), "shareInfo");

            holder.timeText.setText(time);
            holder.fromText.setText("来自: " + from);
            holder.numText.setText(tel);

            // visitStatus "0" shows not visited on yellow and "1" shows visiting on green. Any
            // other value, including a missing one, shows visit ended on gray.
            if ("0".equals(state)) {
                holder.visitButton.setText("未访问");
                holder.visitButton.setBackgroundResource(R.drawable.bg_yellow_circle);
            } else if ("1".equals(state)) {
                holder.visitButton.setText("访问中");
                holder.visitButton.setBackgroundResource(R.drawable.bg_green_circle);
            } else {
                holder.visitButton.setText("访问结束");
                holder.visitButton.setBackgroundResource(R.drawable.bg_gray_circle);
            }

            // isSignup "1" shows yes in the main color; any other value shows no in the hint
            // color.
            if ("1".equals(isYes)) { // 已经报名,
                holder.yesText.setText("是");
                holder.yesText.setTextColor(IntentionalParentsFragment.this.getResources().getColor(R.color.main_color));
            } else {
                holder.yesText.setText("否");
                holder.yesText.setTextColor(IntentionalParentsFragment.this.getResources().getColor(R.color.content_hint_text));
            }

            return convertView;
        }
    }

    /**
     * Caches one row's five views once, so getView only sets text and colors on reuse.
     */
    class IntentionalViewHolder {

        private TextView yesText;
        private TextView timeText;
        private TextView fromText;
        private TextView numText;
        private Button visitButton;

        public IntentionalViewHolder(View convertView) {
            yesText = (TextView) convertView.findViewById(R.id.tv_yes);
            timeText = (TextView) convertView.findViewById(R.id.tv_time);
            fromText = (TextView) convertView.findViewById(R.id.tv_from);
            numText = (TextView) convertView.findViewById(R.id.tv_num);
            visitButton = (Button) convertView.findViewById(R.id.bt_return_visit);
        }
    }
}
