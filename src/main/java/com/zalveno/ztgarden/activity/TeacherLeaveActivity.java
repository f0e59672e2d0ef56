/*
 * Supplies the two things FragmentHostActivity asks for: the home_TeacherLeave string as the title
 * and a new TeacherLeaveFragment as the content.
 */
package com.zalveno.ztgarden.activity;

import android.support.v4.app.Fragment;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.fragment.TeacherLeaveFragment;

/**
 * 教师请假: the paged list of teachers' leave requests (TeacherLeaveFragment).
 */
public class TeacherLeaveActivity extends FragmentHostActivity {

    @Override
    protected String title() {
        return getString(R.string.home_TeacherLeave);
    }

    @Override
    protected Fragment newFragment() {
        return new TeacherLeaveFragment();
    }
}
