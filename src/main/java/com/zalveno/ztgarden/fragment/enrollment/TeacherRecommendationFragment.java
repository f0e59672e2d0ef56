/*
 * Lists staff recommendation results: each row shows a staff name, a visit count and a sign-up
 * count, and the first three rows carry rank badges. onCreate gathers the request parameters from
 * preferences and UserInfo2. onViewCreated relabels the monthly statistics layout and prepares the
 * row inflater and the adapter. onActivityCreated then sends one request whose reply becomes the
 * adapter's data. getView uses the inflater field set during view setup, which always runs before
 * the reply arrives, and one instance is kept in a static field from getInstance until onDestroy.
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
 * Description:我要推荐 之 老师
 */

public class TeacherRecommendationFragment extends TitleBarFragment {
    private static final String TAG = "TeacherRecommendationListFragment";
    private static TeacherRecommendationFragment instance;
    private TextView txtMonth,txtTimes,txtSignup;
    private String schoolId,teacherId,teacherRole,teacherToken,teacherCode,pageType = "2",classId;
    private LayoutInflater inflater;
    private ListView listView;
    private ReportAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parameters come from preferences: schoolId from the userId key, teacherId from the
        // schoolId key with the stored schoolTag appended (0 if unset), and classId from the
        // mobileSerialNumber key, each defaulting to empty.
        schoolId = helper.getString(PrefKeys.userId, "");
        int schoolTag = helper.getInt(PrefKeys.schoolTag, 0);
        teacherId = helper.getString(PrefKeys.schoolId+schoolTag, "");
        classId = helper.getString(PrefKeys.mobileSerialNumber,"");
        // UserInfo2 supplies teacherRole from getId, teacherToken from getToken and teacherCode
        // from getCode.
        UserInfo2 userBean = new UserInfo2();
        teacherRole = userBean.getId();
        teacherToken = userBean.getToken();
        teacherCode = userBean.getCode();
    }

    /**
     * Every caller gets the same fragment until it is destroyed. The lock is taken only while the
     * instance is still unset.
     */
    public static Fragment getInstance() {
        if (instance == null) {
            synchronized (TeacherRecommendationFragment.class) {
                if (instance == null) {
                    instance = new TeacherRecommendationFragment();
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
        showRightButton(view);
    }


    private void showRightButton(View view) {
        txtMonth = view.findViewById(R.id.tv_month);
        txtTimes = view.findViewById(R.id.tv_times);
        txtSignup = view.findViewById(R.id.tv_signup);
        // The shared monthly statistics layout is reused; its three column headers are overwritten
        // with staff name, visit count and sign-up count.
        txtMonth.setText("教职工姓名");
        txtTimes.setText("访问次数");
        txtSignup.setText("报名人数");

        listView = view.findViewById(R.id.lv_month_reports);
        // This inflater builds the rows in ReportAdapter.getView.
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The adapter starts empty and is attached to the list only when a successful reply
        // arrives.
        adapter = new ReportAdapter(activity);
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadRecommendations();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static field only while it still refers to this fragment, so a newer instance
        // is kept.
        if (instance == this) {
            instance = null;
        }
    }



    private void loadRecommendations() {
        // Arguments go to UserTypeRequest in this order, with pageType "2" in fourth place.
        new HttpTask(activity, new UserTypeRequest(schoolId, teacherId, teacherRole,
                pageType, teacherToken, teacherCode,classId), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            @SuppressLint("LongLogTag")
            public void onResponse(String json) {
                  Map vcMap = JsonUtil.fromJson(json, Map.class);
                  try {
                      if (ApiClient.checkStatus(vcMap)) {
                          // Rows come from recommendInfoList after normalizeList; setData replaces
                          // the adapter's rows, and setAdapter is repeated on each successful
                          // reply. A failing status shows a toast, and a failed cast is only
                          // printed by the catch.
                          List<Map> deviceData = (List<Map>)vcMap.get("recommendInfoList");
                          deviceData = MapUtils.normalizeList(deviceData);
                          adapter.setData(deviceData);
                          listView.setAdapter(adapter);
                      } else {
                          ToastUtil.show(activity, "获取教职工失败");
                      }
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
            }
        }, true).start();
    }

    /**
     * Keeps a row's three text views and its rank button in the row's tag, so recycled rows skip
     * findViewById.
     */
    class ReportItemHolder {
        TextView nameView, visitView,peopleView;
        Button rankButton;
    }

    class ReportAdapter extends BaseListAdapter {

        public ReportAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ReportItemHolder holder;
            if (view == null) {
                // Inflated with a null parent, so the root's layout parameters are not checked
                // against the list at this point.
                view = inflater.inflate(R.layout.month_visit_list_item, null);
                holder = new ReportItemHolder();
                holder.nameView = (TextView) view.findViewById(R.id.tv_time);
                holder.visitView = (TextView) view.findViewById(R.id.tv_times);
                holder.peopleView = (TextView) view.findViewById(R.id.tv_people);
                holder.rankButton = (Button) view.findViewById(R.id.btn_num);

                view.setTag(holder);
            } else {
                holder = (ReportItemHolder) view.getTag();
            }
            // a recycled row may have hidden the rank badge
            holder.rankButton.setVisibility(View.VISIBLE);
            // Positions 0, 1 and 2 get the first, second and third badge; from position 3 on, as
            // in the fourth row, the badge is set to GONE, which also frees its space.
            if (position == 0) {
                holder.rankButton.setBackgroundResource(R.mipmap.icon_num1);
            } else if (position == 1) {
                holder.rankButton.setBackgroundResource(R.mipmap.icon_num2);
            } else if (position == 2) {
                holder.rankButton.setBackgroundResource(R.mipmap.icon_num3);
            } else{
                holder.rankButton.setVisibility(View.GONE);
            }
            // Each row reads refereeName, visitCount and singupCount from its map, with the keys
            // spelled exactly as written here.
            holder.nameView.setText(MapUtils.getString(dataList.get(position),"refereeName"));
            holder.visitView.setText(MapUtils.getString(dataList.get(position),"visitCount"));
            holder.peopleView.setText(MapUtils.getString(dataList.get(position),"singupCount"));
            return view;
        }
    }
}
