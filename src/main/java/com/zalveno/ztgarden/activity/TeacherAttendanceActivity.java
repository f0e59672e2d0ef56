package com.zalveno.ztgarden.activity;

import android.support.v4.app.Fragment;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.fragment.TeacherDayFragment;

/**
 * 教师考勤: one day's teacher attendance in its seven tabs (TeacherDayFragment).
 */
public class TeacherAttendanceActivity extends FragmentHostActivity {

    @Override
    protected String title() {
        return getString(R.string.home_TeacherAttendance);
    }

    @Override
    protected Fragment newFragment() {
        return new TeacherDayFragment();
    }
}
