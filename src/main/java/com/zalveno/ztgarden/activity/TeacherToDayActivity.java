/*
 * Supplies the two things FragmentHostActivity asks for: the home_TeacherToDay string as the title
 * and a new TeacherToDayFragment as the content.
 */
package com.zalveno.ztgarden.activity;

import android.support.v4.app.Fragment;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.fragment.TeacherToDayFragment;

/**
 * 教师今日考勤: the same day report in swiping tabs (TeacherToDayFragment).
 */
public class TeacherToDayActivity extends FragmentHostActivity {

    @Override
    protected String title() {
        return getString(R.string.home_TeacherToDay);
    }

    @Override
    protected Fragment newFragment() {
        return new TeacherToDayFragment();
    }
}
