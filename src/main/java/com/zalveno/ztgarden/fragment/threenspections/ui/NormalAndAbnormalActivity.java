/*
 * Shows the abnormal records of one check type for a chosen day. onCreate fills the static titles,
 * passes checkType and the current date as arguments to one AbnormalListFragment, puts it in a
 * ViewPager linked to a TabLayout and shows the date. The previous and next buttons move date by
 * one day, update the label and broadcast the new date.
 */
package com.zalveno.ztgarden.fragment.threenspections.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.fragment.threenspections.AbnormalListFragment;
import com.zalveno.ztgarden.fragment.threenspections.adapter.TabPagerAdapter;
import com.zalveno.ztgarden.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 晨检正常异常: under the title "title", the abnormal records of the check type "checkType" for
 * the day shown, today at first (AbnormalListFragment, through TabPagerAdapter, which reads the tab
 * titles here); the day buttons send the list the day before or after.
 */
public class NormalAndAbnormalActivity extends CommonActivity {

    /**
     * Static so TabPagerAdapter can read it; it has to be set before the adapter is attached
     * below.
     */
    public static String[] titles;
    /**
     * Starts at today when the screen is created; only the day buttons change it afterwards.
     */
    private String date = DateUtil.getCurrentDate();
    private TextView dateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_and_abnormal);
        setTitleText(getIntent().getStringExtra("title"));
        titles = getResources().getStringArray(R.array.normal_top_navigation);
        Bundle args = new Bundle();
        // A missing "checkType" extra becomes 0.
        args.putInt("checkType", getIntent().getIntExtra("checkType", 0));
        args.putString("date", date);
        Fragment abnormalList = AbnormalListFragment.newInstance();
        abnormalList.setArguments(args);
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(abnormalList);
        ViewPager contentPager = (ViewPager) findViewById(R.id.category_vp_content);
        contentPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
        ((TabLayout) findViewById(R.id.category_tab_top)).setupWithViewPager(contentPager, true);
        dateView = (TextView) findViewById(R.id.tv_today);
        dateView.setText(date);
        findViewById(R.id.btn_prev_day).setOnClickListener(this);
        findViewById(R.id.btn_next_day).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_prev_day || v.getId() == R.id.btn_next_day) {
            // Each tap moves exactly one day from the shown date, so two taps on previous go two
            // days back.
            date = v.getId() == R.id.btn_prev_day ? DateUtil.getPreviousDay(date) : DateUtil.getNextDay(date);
            dateView.setText(date);
            // The new date travels only in this broadcast; the fragment's arguments keep the first
            // date.
            sendBroadcast(new Intent("change.fragment.UnNormalFragment").putExtra("date", date));
        }
    }
}
