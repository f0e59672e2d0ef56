package com.zalveno.ztgarden.fragment.threenspections.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.util.DateUtil;
import com.zalveno.ztgarden.util.Navigator;

/**
 * 每日三检: one tab per check type (晨检, 午检, 晚检; checkType 1-3). Its button opens today's
 * abnormal records of the selected type; the other adds a check for today, through the class and
 * kid pickers.
 */
public class DailyThreeInspectionsActivity extends CommonActivity {
    /** While this screen is active, the shared TabPagerAdapter reads its tab titles from tabTitles. */
    public static boolean isActive;
    public static String[] tabTitles;
    private TabLayout checkTypeTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_three_inspections);
        setTitleText(getString(R.string.home_DailyThreeInspections));
        isActive = true;
        tabTitles = getResources().getStringArray(R.array.check_types);
        checkTypeTabs = (TabLayout) findViewById(R.id.tl_check_type);
        for (String title : tabTitles) {
            checkTypeTabs.addTab(checkTypeTabs.newTab().setText(title));
        }
        findViewById(R.id.bt_abnormal_list).setOnClickListener(this);
        findViewById(R.id.bt_add_check).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bt_abnormal_list) {
            int position = checkTypeTabs.getSelectedTabPosition();
            Navigator.openNormalAndAbnormal(context, tabTitles[position], position + 1);
        } else if (v.getId() == R.id.bt_add_check) {
            Navigator.openChooseClass(context, DateUtil.getCurrentDate());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
    }
}
