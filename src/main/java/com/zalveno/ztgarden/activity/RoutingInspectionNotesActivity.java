/*
 * Shows one class's inspection history for a single day, lets the user step one day back or
 * forward within a fixed range, and lets the user switch class through a pull-down popup. initData
 * reads the school and class choices from preferences and the request fields from UserInfo2, and
 * sets the shown date to today. onResume, each day step and each class-change broadcast call
 * loadInspections, which sends a ClassDateRequest and loads the returned inspectionList into
 * NoteAdapter. Tapping an inspection's name row opens RoutingInspectionDetailActivity in "history"
 * mode with that inspection's items.
 */
package com.zalveno.ztgarden.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.ClassDateRequest;
import com.zalveno.ztgarden.util.DateUtil;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.view.ParentListView;
import com.zalveno.ztgarden.view.PullDownPopupWindow;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class RoutingInspectionNotesActivity extends CommonActivity {
    private ImageButton backButton;           // 返回按钮
    private ImageView pullDownView;           // 切换班级按钮
    private ListView listView;                // 历史巡检列表
    private NoteAdapter adapter;              // 巡检列表适配器

    private TextView dayView = null;          // 具体某天
    private int year = 0;                     // 年
    private int month = 0;                    // 月
    private int day = 0;                      // 日
    /**
     * A yyyy-MM-dd string that is sent with every request. It is set in initData and by the two
     * day-step methods, always together with selectedDate.
     */
    private String currentDate = "";          // 当前显示的日期
    private String selectedDate = "";         // 当前选择的日期
    /**
     * Captured once in initData and used as the upper limit when stepping forward.
     */
    private String today = "";                // 今天的日期
    /**
     * Lower limit when stepping back, in the same yyyy-MM-dd form that DateUtil.compareDate
     * receives.
     */
    private String minDate = "2000-01-01";    // 最早日期

    private List<Map> classList;              // 班级列表
    private String classId;                   // 班级ID
    private String className;                 // 班级名字

    // 请求参数
    private String userId;
    private String schoolId;
    private String mobileSerialNumber;
    private String appType;
    private String appKey;
    private String timeSpan;
    private String mobileType;

    // 切换班级后刷新Activity
    private BroadcastReceiver classChangeReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                // The new class index is read from preferences, not from the intent, so it takes
                // effect only if PrefKeys.classTag was written before the broadcast arrives.
                int position = preferences.getInt(PrefKeys.classTag, 0);// 班级选择
                classId = MapUtils.getString(classList.get(position), "classID");
                className = MapUtils.getString(classList.get(position), "className");
                setPullDownTitle(className+"的巡检历史记录");
                // Reloads the day already shown, now for the newly selected class.
                loadInspections(currentDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routing_inspection_notes);
        initData();
        initView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("change.class.routinginspectionnotesactivity");                    // 切换班级后刷新Activity
        // Unregistered in onDestroy, so the reload cannot run after the activity is gone.
        context.registerReceiver(classChangeReceiver, intentFilter);
    }

    @Override
    public void initData() {
        super.initData();
        userId = preferences.getString(PrefKeys.userId, "");
        // The school index picks both the school id key below and the school entry in
        // MainActivity.schoolList.
        int position = preferences.getInt(PrefKeys.schoolTag, 0);
        // School ids are stored per school, under PrefKeys.schoolId with the school index appended.
        schoolId = preferences.getString(PrefKeys.schoolId+position, "");
        mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");

        UserInfo2 userInfo2 = new UserInfo2();
        // The four UserInfo2 values fill request fields with different names (account id as
        // appType, device id as appKey, app id as timeSpan, channel as mobileType), and
        // loadInspections passes them to ClassDateRequest under those names.
        appType = userInfo2.getAccountId();
        appKey = userInfo2.getDeviceId();
        timeSpan = userInfo2.getAppId();
        mobileType = userInfo2.getChannel();
        // 时间
        Date date = new Date();
        // Formats with the device's default time zone. The split by "-" then yields year, month
        // and day, and parseInt drops leading zeros, so a month part "03" shows as 3 in the day
        // label.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = simpleDateFormat.format(date);
        selectedDate = currentDate;
        today = currentDate;
        year = Integer.parseInt(currentDate.split("-")[0]);
        month = Integer.parseInt(currentDate.split("-")[1]);
        day = Integer.parseInt(currentDate.split("-")[2]);
        // 班级列表、班级选择
        classList = (List) MainActivity.schoolList.get(position).get("classlist");
        int classNumber = preferences.getInt(PrefKeys.classTag, 0);
        classId = MapUtils.getString(classList.get(classNumber), "classID");
        className = MapUtils.getString(classList.get(classNumber), "className");
    }

    @Override
    public void initView() {
        super.initView();
        setPullDownTitle(className+getResources().getString(R.string.home_InspectionHistory));
        backButton = (ImageButton) findViewById(R.id.title_bar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pullDownView = (ImageView) findViewById(R.id.title_bar_pull_down);
        // Routes clicks to this activity's onClick, which also handles the two day buttons
        // registered below.
        pullDownView.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lv_routing_inspection);
        adapter = new NoteAdapter(context);
        listView.setAdapter(adapter);
        dayView = (TextView) findViewById(R.id.tv_day);
        dayView.setText(year+"年"+month+"月"+day+"日");
        findViewById(R.id.btn_prev_day).setOnClickListener(this);
        findViewById(R.id.btn_next_day).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here covers the first display after onCreate and also refreshes the list
        // whenever the user comes back from the detail screens.
        loadInspections(currentDate);
    }

    // 加载巡检历史列表
    private void loadInspections(String date) {
        // The request carries the current user, school and class together with the given date. The
        // response is handled in onResponse below.
        HttpTask task = new HttpTask(context, new ClassDateRequest(userId, schoolId, classId, appType, date, appKey, timeSpan, mobileType, mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>(){
            @Override
            public void onResponse(String json) {
                Map resultMap = JsonUtil.fromJson(json, Map.class);
                // status is read before the checkStatus test so that the "-11" branch can compare
                // it.
                String status = MapUtils.getString(resultMap, "status");
                try {
                    if(ApiClient.checkStatus(resultMap) ) {
                        Map map = MapUtils.normalizeMap((Map) resultMap.get("data"));
                        // Both the data map and its inspectionList go through MapUtils
                        // normalization before they reach the adapter.
                        List<Map> inspectionList = MapUtils.normalizeList((List)map.get("inspectionList"));
                        adapter.setData(inspectionList);
                        // Setting the adapter again makes the list rebuild all rows from the new
                        // data.
                        listView.setAdapter(adapter);
                    } else if ("-11".equals(status)) {
                        Navigator.showLoginElsewhereWarning(context, resultMap);
                    } else {
                        ToastUtil.show(context, "获取巡检列表失败");
                    }
                } catch (Exception e) {
                    // A response that fails to parse or lacks expected fields only prints the
                    // trace, and the previously shown list stays on screen.
                    e.printStackTrace();
                }
            }
        }, true);
        task.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_prev_day:
                loadPreviousDay(selectedDate);
                break;

            case R.id.btn_next_day:
                loadNextDay(selectedDate);
                break;

            case R.id.title_bar_pull_down: // 切换班级
                // The popup receives the class list and a tag string. The chosen class comes back
                // through the broadcast receiver above, not through a return value.
                new PullDownPopupWindow(context, pullDownView, classList, "class-routinghistory");
                break;
            default:
                break;
        }
    }

    // 刷新上一天的历史记录
    private void loadPreviousDay(String date){
        // Steps back only when compareDate returns a positive value for the selected date against
        // minDate. Otherwise a toast is shown, and neither the dates nor the list change.
        int num = DateUtil.compareDate(date, minDate);
        if (num > 0){
            // getPreviousDay returns a new yyyy-MM-dd string, which is split again to rebuild the
            // fields behind the day label.
            currentDate = DateUtil.getPreviousDay(date);
            selectedDate = currentDate;
            year = Integer.parseInt(currentDate.split("-")[0]);
            month = Integer.parseInt(currentDate.split("-")[1]);
            day = Integer.parseInt(currentDate.split("-")[2]);
            dayView.setText(year + "年" + month + "月" + day + "日");
            loadInspections(currentDate);
        } else {
            ToastUtil.show(context, "无更早数据");
        }
    }

    // 刷新下一天的历史记录
    private void loadNextDay(String currentDay){
        // Steps forward only when compareDate returns a negative value against today, so the last
        // reachable day is today. Otherwise a toast is shown and nothing is reloaded.
        int num = DateUtil.compareDate(currentDay, today);
        if (num < 0) {
            currentDate = DateUtil.getNextDay(currentDay);
            selectedDate = currentDate;
            year = Integer.parseInt(currentDate.split("-")[0]);
            month = Integer.parseInt(currentDate.split("-")[1]);
            day = Integer.parseInt(currentDate.split("-")[2]);
            dayView.setText(year + "年" + month + "月" + day + "日");
            loadInspections(currentDate);
        } else {
            ToastUtil.show(context, "还未到达明天");
        }
    }


    @Override
    public void reload() {
        super.reload();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(classChangeReceiver);
    }

    // 巡检列表Ui
    class NoteViewHolder{
        LinearLayout nameLayout;        //名字布局
        LinearLayout projectLayout;     //项目布局
        TextView addressView;           //巡检名称
        TextView statusView;            //巡检状态：已检查完毕/未检查完毕
        ParentListView projectListView;
    }

    class NoteAdapter extends BaseListAdapter {
        public NoteAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            NoteViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.routing_inspection_list_item, null);
                holder = new NoteViewHolder();
                holder.nameLayout = (LinearLayout) convertView.findViewById(R.id.ll_inspection_name);
                holder.addressView = (TextView) convertView.findViewById(R.id.item_address);
                holder.statusView = (TextView) convertView.findViewById(R.id.is_inspection);
                holder.projectLayout = (LinearLayout) convertView.findViewById(R.id.ll_inspection_project);
                holder.projectListView = (ParentListView) convertView.findViewById(R.id.item_lv_routing_inspection);
                convertView.setTag(holder);
            } else {
                holder = (NoteViewHolder) convertView.getTag();
            }
            // 复用的布局也要记录当前位置
            holder.nameLayout.setTag(position);
            // Concatenating with "" turns a missing InspectionName into the text "null".
            final String  inspectionName = dataList.get(position).get("InspectionName")+"";
            holder.addressView.setText(inspectionName);
            // Completion of a whole inspection comes from its "isover" field, while the item
            // screen uses each item's "isInspection".
            if("0".equals(MapUtils.getString(dataList.get(position), "isover"))) { // 未检查完毕
                holder.statusView.setTextColor(getResources().getColor(R.color.tuition_assistant_done));
                holder.statusView.setText("未检查完毕");
            } else {
                holder.statusView.setTextColor(getResources().getColor(R.color.content_text));
                holder.statusView.setText("已检查完毕");
            }

            holder.nameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the tapped row's index from the tag set at bind time, so a recycled
                    // row resolves to the inspection it currently shows.
                    int id = (int) v.getTag();
                    List<Map> projectList =  MapUtils.normalizeList((List)dataList.get(id).get("inspectionprojectList"));
                    // Passes "history" so that checked items on the next screen open
                    // RoutingInspectionNotesDetailActivity instead of a toast.
                    RoutingInspectionDetailActivity.open(RoutingInspectionNotesActivity.this, dataList.get(position), projectList, inspectionName, "history");
                }
            });
            return convertView;
        }
    }
}
