/*
 * Shows the kid check-in fragment with the current class name as its title. classList() takes the
 * classes of the school at index schoolTag in MainActivity.schoolList, and title() picks the class
 * at index classTag. Tapping the title opens a PullDownPopupWindow over that list. A broadcast on
 * "change.class.todayattendancedetailactivity" makes the title read the preferences again. The
 * receiver is registered in onCreate and removed in onDestroy, one call for each.
 */
package com.zalveno.ztgarden.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.fragment.CheckInFragment;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.view.PullDownPopupWindow;

import java.util.List;
import java.util.Map;

/**
 * 幼儿考勤: the kid sign-in of the current class for a day (CheckInFragment, opened on 未签到). The
 * title shows the class; tapping it picks another class, which the fragment then reloads.
 */
public class TodayAttendanceDetailActivity extends FragmentHostActivity {

    private final BroadcastReceiver classChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // title() reads classTag again, so the title shows whichever class index the
            // preferences hold when the broadcast arrives.
            setTitleText(title());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.title_bar_title).setOnClickListener(this);
        // This registration is paired with the unregisterReceiver in onDestroy; removing either
        // one breaks the pairing.
        registerReceiver(classChangeReceiver, new IntentFilter("change.class.todayattendancedetailactivity"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(classChangeReceiver);
    }

    private List<Map> classList() {
        // Both tags default to 0. MainActivity.schoolList must already be filled, and the indexes
        // must be in range, or get() throws IndexOutOfBoundsException.
        return (List<Map>) MainActivity.schoolList.get(preferences.getInt(PrefKeys.schoolTag, 0)).get("classlist");
    }

    @Override
    protected String title() {
        return MapUtils.getString(classList().get(preferences.getInt(PrefKeys.classTag, 0)), "className");
    }

    @Override
    protected Fragment newFragment() {
        CheckInFragment fragment = new CheckInFragment();
        Bundle arguments = new Bundle();
        // CheckInFragment receives its "from" argument with exactly this value.
        arguments.putString("from", "tadayDetail");
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // A title tap is handled here alone; every other click goes on to FragmentHostActivity.
        if (v.getId() == R.id.title_bar_title) {
            new PullDownPopupWindow(this, v, classList(), "class-todayattendancedetail");
        } else {
            super.onClick(v);
        }
    }
}
