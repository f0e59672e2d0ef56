package com.zalveno.ztgarden.fragment.threenspections.ui;

import android.os.Bundle;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.CommonActivity;

/**
 * 每日三检
 */
public class DailyThreeInspectionsActivity extends CommonActivity {
    public static boolean isActive;
    public static String[] tabTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled);
        setTitleText("每日三检");
    }
}
