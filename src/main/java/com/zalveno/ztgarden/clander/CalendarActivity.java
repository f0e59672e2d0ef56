/*
 * Each step rebuilds the month grid for today's date shifted by monthOffset, then asks the server
 * for that month's attendance and leave lists. The user, school and device ids come from
 * preferences, and the teacher id from the intent. The answer is handed to the adapter the request
 * was made for, which then redraws.
 */
package com.zalveno.ztgarden.clander;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.adapter.LeaveCalendarAdapter;
import com.zalveno.ztgarden.e.request.TeacherDateRequest;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * One teacher's month (extras teacherName, teacherID): the days attended and the days on leave
 * marked in the month grid, stepping months.
 */
public class CalendarActivity extends CommonActivity {
    private String teacherId;
    /**
     * The number of months away from the current one: negative values go back and positive ones go
     * forward, with 0 meaning this month.
     */
    private int monthOffset = 0;
    private LeaveCalendarAdapter adapter;
    private GridView calendarGrid;
    private TextView monthText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        setTitleText(getIntent().getStringExtra("teacherName"));
        teacherId = getIntent().getStringExtra("teacherID");
        calendarGrid = (GridView) findViewById(R.id.gv_calendar);
        monthText = (TextView) findViewById(R.id.tv_month);
        findViewById(R.id.btn_prev_month).setOnClickListener(this);
        findViewById(R.id.btn_next_month).setOnClickListener(this);
        showMonth();
    }

    @Override
    public void onClick(View v) {
        // The month buttons are handled here without calling super. Other views, such as the title
        // bar's, fall through to CommonActivity.
        if (v.getId() == R.id.btn_prev_month) {
            monthOffset--;
            showMonth();
        } else if (v.getId() == R.id.btn_next_month) {
            monthOffset++;
            showMonth();
        } else {
            super.onClick(v);
        }
    }

    private void showMonth() {
        Calendar today = Calendar.getInstance();
        // A new adapter is built for each month. Calendar.MONTH counts from 0, so one is added to
        // give 1 to 12.
        adapter = new LeaveCalendarAdapter(this, getResources(), monthOffset, 0, today.get(Calendar.YEAR),
                today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        calendarGrid.setAdapter(adapter);
        // The title shows the adapter's year and month, so it follows the offset.
        monthText.setText(adapter.getCurrentYear() + "年" + adapter.getCurrentMonth() + "月");
        // The school id is read under the key PrefKeys.schoolId followed by the school tag, with 0
        // when no tag is stored.
        int schoolTag = preferences.getInt(PrefKeys.schoolTag, 0);
        UserInfo2 userInfo = new UserInfo2();
        // The response fills the adapter it was requested for. A late answer for a month the user
        // has stepped away from therefore fills an adapter that is no longer shown, not the
        // current grid.
        final LeaveCalendarAdapter shown = adapter;
        // The date sent is the first of the shown month, written as year-month-01 from the
        // adapter's values.
        new HttpTask(this, new TeacherDateRequest(preferences.getString(PrefKeys.userId, ""),
                preferences.getString(PrefKeys.schoolId + schoolTag, ""), teacherId, userInfo.getAppType(),
                adapter.getCurrentYear() + "-" + adapter.getCurrentMonth() + "-01", userInfo.getAppKey(),
                userInfo.getTimeSpan(), userInfo.getMobileType(), preferences.getString(PrefKeys.mobileSerialNumber, "")),
                new HttpCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        Map map = JsonUtil.fromJson(response, Map.class);
                        if (ApiClient.checkStatus(map)) {
                            // Both lists go through MapUtils.normalizeList before the adapter gets
                            // them, and the grid is then redrawn.
                            shown.setAttendanceList(MapUtils.normalizeList((List<Map>) map.get("attendanceList")));
                            shown.setLeaveList(MapUtils.normalizeList((List<Map>) map.get("leaveList")));
                            shown.notifyDataSetChanged();
                        } else {
                            ToastUtil.show(context, "获取考勤信息失败");
                        }
                    }
                }, true).start();
    }
}
