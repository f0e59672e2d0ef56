/*
 * Fetches a list of parent referrers with a UserTypeRequest and shows one row per referrer with
 * visit and signup counts. It reuses the monthly statistics page layout and row layout,
 * relabelling the three column headers in showRightButton. Calls run in a fixed order: onCreate
 * reads account values, onViewCreated binds the views and adapter, onActivityCreated sends the
 * request, and the callback fills the list. getInstance shares one object until onDestroy releases
 * it, and the first three rows get number badges.
 */
package com.zalveno.ztgarden.fragment.enrollment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.fragment.TitleBarFragment;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.UserTypeRequest;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.List;
import java.util.Map;

/**
 *  家长推荐列表
 */
public class ParentRecommendationListFragment extends TitleBarFragment {
    private static final String TAG = "ParentRecommendationListFragment";

    /**
     * Shared instance from getInstance. Every caller gets this one fragment object along with its
     * fields and views, until it is destroyed.
     */
    private static ParentRecommendationListFragment instance;

    private ListView recommendList;
    private LayoutInflater inflater;
    private RecommendationAdapter adapter;

    private String accountToken;
    private String accountSecret;
    private String deviceId;
    private String deviceModel;
    private String appVersion;
    private String userName;

    /**
     * Passed as the type argument of UserTypeRequest and never changed in this class.
     */
    private String recommendType = "1";
    private TextView headerNameText;
    private TextView headerVisitText;
    private TextView headerSignupText;

    /**
     * Double-checked creation under the class lock. The same object is returned until onDestroy
     * clears the field, after which the next call creates a new one.
     */
    public static Fragment getInstance() {
        if (instance == null) {
            synchronized (ParentRecommendationListFragment.class) {
                if (instance == null) {
                    instance = new ParentRecommendationListFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountToken = helper.getString(PrefKeys.userId, "");
        int schoolId = helper.getInt(PrefKeys.schoolTag, 0);
        accountSecret = helper.getString(PrefKeys.schoolId + schoolId, "");
        userName = helper.getString(PrefKeys.mobileSerialNumber, "");
        UserInfo2 userInfo2 = new UserInfo2();
        deviceId = userInfo2.getDeviceId();
        deviceModel = userInfo2.getDeviceModel();
        appVersion = userInfo2.getAppVersion();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same layout as the monthly statistics page; showRightButton changes its header
        // texts.
        return inflater.inflate(R.layout.fragment_monthly_statistics, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showRightButton(view);
    }

    /**
     * 设置表头并初始化列表和适配器
     */
    private void showRightButton(View view) {
        // The header views come from the shared layout and are relabelled parent name, visit count
        // and signup count to match the three row columns.
        headerNameText = view.findViewById(R.id.tv_month);
        headerVisitText = view.findViewById(R.id.tv_times);
        headerSignupText = view.findViewById(R.id.tv_signup);
        headerNameText.setText("家长姓名");
        headerVisitText.setText("访问次数");
        headerSignupText.setText("报名人数");

        recommendList = (ListView) view.findViewById(R.id.lv_month_reports);
        // Taken from the activity and used by RecommendationAdapter.getView to inflate rows.
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adapter = new RecommendationAdapter(activity);
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sent after onViewCreated has created the adapter and list that the callback fills.
        loadRecommendations();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared field only if it still points at this object, so a newer instance is
        // kept.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 查询家长推荐列表
     */
    private void loadRecommendations() {
        // The request carries recommendType along with the account and device values read in
        // onCreate.
        new HttpTask(activity, new UserTypeRequest(accountToken, accountSecret, deviceId, recommendType, deviceModel, appVersion, userName), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            @SuppressLint("LongLogTag")
            public void onResponse(String result) {
                Map<String, Object> dataMap = JsonUtil.fromJson(result, Map.class);
                try {
                    // On a passing status, the recommendInfoList entries go to the adapter and the
                    // adapter is set on the list. A failed status shows a toast, while an
                    // exception inside the try is only printed.
                    if (ApiClient.checkStatus(dataMap)) {
                        List<Map> gardenList = MapUtils.normalizeList((List) dataMap.get("recommendInfoList"));
                        adapter.setData(gardenList);
                        recommendList.setAdapter(adapter);
                    } else {
                        ToastUtil.show(activity, "获取教职工失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true).start();
    }
    class RecommendationItemHolder {
        TextView timeText;
        TextView timesText;
        TextView peopleText;
        Button numberButton;
    }

    class RecommendationAdapter extends BaseListAdapter {

        public RecommendationAdapter(Context context) {
            super(context);
        }

        /**
         * param1 - 位置
         * param2 - 视图
         * param3 - 父视图
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecommendationItemHolder viewHolder = null;
            // Rows are inflated only without a recycled view, and a recycled row brings its holder
            // back through the tag. The null parent means the root layout parameters of the row
            // XML are not applied.
            if (convertView == null) {
                convertView = ParentRecommendationListFragment.this.inflater.inflate(R.layout.month_visit_list_item, null);
                viewHolder = new RecommendationItemHolder();
                viewHolder.timeText = convertView.findViewById(R.id.tv_time);
                viewHolder.timesText = convertView.findViewById(R.id.tv_times);
                viewHolder.peopleText = convertView.findViewById(R.id.tv_people);
                viewHolder.numberButton = convertView.findViewById(R.id.btn_num);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (RecommendationItemHolder) convertView.getTag();
            }

            // Positions 0 to 2 get badge images 1 to 3, and later rows hide the button so a
            // recycled row loses any old badge.
            if (position == 0) {
                viewHolder.numberButton.setVisibility(View.VISIBLE);
                viewHolder.numberButton.setBackgroundResource(R.mipmap.icon_num1);
            } else if (position == 1) {
                viewHolder.numberButton.setVisibility(View.VISIBLE);
                viewHolder.numberButton.setBackgroundResource(R.mipmap.icon_num2);
            } else if (position == 2) {
                viewHolder.numberButton.setVisibility(View.VISIBLE);
                viewHolder.numberButton.setBackgroundResource(R.mipmap.icon_num3);
            } else {
                viewHolder.numberButton.setVisibility(View.GONE);
            }

            // The first column shows refereeName, where the monthly page shows dateMonth;
            // visitCount and singupCount fill the other two columns.
            viewHolder.timeText.setText(MapUtils.getString(dataList.get(position), "refereeName"));
            viewHolder.timesText.setText(MapUtils.getString(dataList.get(position), "visitCount"));
            viewHolder.peopleText.setText(MapUtils.getString(dataList.get(position), "singupCount"));
            return convertView;
        }
    }


}
