/*
 * Supplies the two things FragmentHostActivity asks for: the home_TeacherMonth string as the title
 * and a new TeacherMonthFragment as the content.
 */
package com.zalveno.ztgarden.activity;

import android.support.v4.app.Fragment;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.fragment.TeacherMonthFragment;

/**
 * 教师月度报表: each teacher's days of the month (TeacherMonthFragment).
 */
public class TeacherMonthActivity extends FragmentHostActivity {

    @Override
    protected String title() {
        return getString(R.string.home_TeacherMonth);
    }

    @Override
    protected Fragment newFragment() {
        return new TeacherMonthFragment();
    }
}
