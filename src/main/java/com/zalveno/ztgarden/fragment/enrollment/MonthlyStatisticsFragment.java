/*
 * Fetches monthly enrollment statistics with an AppSessionRequest and lists one row per returned
 * month. onCreate reads account values from stored preferences and UserInfo2, and onViewCreated
 * prepares the list view, inflater and adapter. onActivityCreated then sends the request, whose
 * response callback needs that adapter and list, so the request starts only after the views exist.
 * getInstance hands out one shared object, which onDestroy releases, and the first three rows
 * carry number badges 1 to 3.
 */
package com.zalveno.ztgarden.fragment.enrollment;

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
import com.zalveno.ztgarden.e.request.AppSessionRequest;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.List;
import java.util.Map;

/**
 * 月度统计
 */
public class MonthlyStatisticsFragment extends TitleBarFragment {
    private static final String TAG = "MonthlyStatisticsFragment";

    /**
     * Shared instance from getInstance. Every caller gets this one fragment object along with its
     * fields and views, until it is destroyed.
     */
    private static MonthlyStatisticsFragment instance;

    private ListView recommendList;
    /**
     * Taken from the activity in showRightButton and used by MonthStatAdapter.getView to inflate
     * rows.
     */
    private LayoutInflater inflater;
    private MonthStatAdapter adapter;

    private String accountToken;
    private String accountSecret;
    private String deviceId;
    private String deviceModel;
    private String appVersion;
    private String userName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountToken = helper.getString(PrefKeys.userId, "");
        int schoolId = helper.getInt(PrefKeys.schoolTag, 0);
        accountSecret = helper.getString(PrefKeys.schoolId + schoolId, "");
        // userName is the stored value under the mobileSerialNumber key and is sent with the
        // request.
        userName = helper.getString(PrefKeys.mobileSerialNumber, "");
        UserInfo2 userInfo2 = new UserInfo2();
        deviceId = userInfo2.getDeviceId();
        deviceModel = userInfo2.getDeviceModel();
        appVersion = userInfo2.getAppVersion();
    }

    /**
     * Double-checked creation under the class lock. The same object is returned until onDestroy
     * clears the field, and the next call then creates a new one.
     */
    public static Fragment getInstance() {
        if (instance == null) {
            synchronized (MonthlyStatisticsFragment.class) {
                if (instance == null) {
                    instance = new MonthlyStatisticsFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_monthly_statistics, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // showRightButton binds the list view, inflater and adapter that the request callback
        // later uses.
        showRightButton(view);
    }

    /**
     * 初始化列表和适配器
     */
    private void showRightButton(View view) {
        recommendList = (ListView) view.findViewById(R.id.lv_month_reports);
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adapter = new MonthStatAdapter(activity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sent here rather than in onCreate because the callback writes to adapter and
        // recommendList, which exist only after onViewCreated.
        loadStatistics();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared field only if it still points at this object, so destroying an older
        // instance leaves a newer one in place.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    /**
     * 查询招生统计
     */
    private void loadStatistics() {
        new HttpTask(activity, new AppSessionRequest(accountToken, accountSecret, deviceId, deviceModel, appVersion, userName), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                Map<String, Object> dataMap = JsonUtil.fromJson(result, Map.class);
                try {
                    // On a passing status, the list under recommendInfoList is normalized, handed
                    // to the adapter, and the adapter is set on the list again for each response.
                    // A failed status shows a toast, while an exception inside the try is printed
                    // and no toast appears.
                    if (ApiClient.checkStatus(dataMap)) {
                        List<Map> gardenList = MapUtils.normalizeList((List) dataMap.get("recommendInfoList"));
                        adapter.setData(gardenList);
                        recommendList.setAdapter(adapter);
                    } else {
                        ToastUtil.show(activity, "获取月度统计失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true).start();
    }

    class MonthStatViewHolder {
        TextView timeText;
        TextView timesText;
        TextView peopleText;
        Button numberButton;
    }

    class MonthStatAdapter extends BaseListAdapter {

        public MonthStatAdapter(Context context) {
            super(context);
        }

        /**
         * param1 - 位置
         * param2 - 视图
         * param3 - 父视图
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MonthStatViewHolder viewHolder = null;
            // Rows are inflated only when the list offers no recycled view; a recycled row brings
            // its holder back through the tag.
            if (convertView == null) {
                // Inflating with a null parent means the layout parameters on the row's root
                // element are not applied.
                convertView = MonthlyStatisticsFragment.this.inflater.inflate(R.layout.month_visit_list_item, null);
                viewHolder = new MonthStatViewHolder();
                viewHolder.timeText = convertView.findViewById(R.id.tv_time);
                viewHolder.timesText = convertView.findViewById(R.id.tv_times);
                viewHolder.peopleText = convertView.findViewById(R.id.tv_people);
                viewHolder.numberButton = convertView.findViewById(R.id.btn_num);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MonthStatViewHolder) convertView.getTag();
            }

            // Positions 0, 1 and 2 get badge images 1 to 3. Every other row hides the button,
            // which also clears a badge left on a recycled row.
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

            // Each row shows dateMonth, visitCount and singupCount from the map at its position;
            // the keys must match the map entries exactly as spelled here.
            viewHolder.timeText.setText(MapUtils.getString(dataList.get(position), "dateMonth"));
            viewHolder.timesText.setText(MapUtils.getString(dataList.get(position), "visitCount"));
            viewHolder.peopleText.setText(MapUtils.getString(dataList.get(position), "singupCount"));
            return convertView;
        }
    }


}
