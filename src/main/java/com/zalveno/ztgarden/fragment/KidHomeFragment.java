package com.zalveno.ztgarden.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.EnrolStudentsActivity;
import com.zalveno.ztgarden.activity.ParkOverviewActivity;
import com.zalveno.ztgarden.activity.TeacherAttendanceActivity;
import com.zalveno.ztgarden.activity.TeacherLeaveActivity;
import com.zalveno.ztgarden.activity.TeacherMonthActivity;
import com.zalveno.ztgarden.activity.TeacherToDayActivity;
import com.zalveno.ztgarden.activity.TodayAttendanceDetailActivity;
import com.zalveno.ztgarden.activity.ClassSortActivity;
import com.zalveno.ztgarden.activity.GroupNotifyActivity;
import com.zalveno.ztgarden.activity.HomeWorkActivity;
import com.zalveno.ztgarden.activity.PrincipalMailActivity;
import com.zalveno.ztgarden.fragment.enrollment.ui.EnrollmentPropagandaActivity;
import com.zalveno.ztgarden.fragment.kidonline.ui.KidOnlinesActivity;
import com.zalveno.ztgarden.fragment.threenspections.ui.DailyThreeInspectionsActivity;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.view.PullDownPopupWindow;

import java.util.List;
import java.util.Map;

/**
 * 首页: the current school, switched through the title's pull-down, and the entries of the modules.
 */
public class KidHomeFragment extends TitleBarFragment {
    public static final String TAG = "KidHomeFragment";

    /** Each module's top screen: its title and the screen it opens. */
    private static final Object[][] ENTRIES = {
            {R.string.home_EnrollmentApplication, EnrollmentPropagandaActivity.class},
            {R.string.home_EnrollmentApplication, EnrolStudentsActivity.class},
            {R.string.home_GardenLive, KidOnlinesActivity.class},
            {R.string.home_DailyThreeInspections, DailyThreeInspectionsActivity.class},
            {R.string.home_KidAttendance, TodayAttendanceDetailActivity.class},
            {R.string.home_TeacherAttendance, TeacherAttendanceActivity.class},
            {R.string.home_TeacherToDay, TeacherToDayActivity.class},
            {R.string.home_TeacherLeave, TeacherLeaveActivity.class},
            {R.string.home_TeacherMonth, TeacherMonthActivity.class},
            {R.string.home_ParkOverview, ParkOverviewActivity.class},
            {R.string.home_ClassSorting, ClassSortActivity.class},
            {R.string.home_DailyHomeworks, HomeWorkActivity.class},
            {R.string.home_GroupNotice, GroupNotifyActivity.class},
            {R.string.home_PrincipalMail, PrincipalMailActivity.class},
    };

    private List<Map> schoolList;
    private View root;

    private final BroadcastReceiver changeSchoolReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showSchool();
        }
    };

    public static KidHomeFragment getInstance() {
        return new KidHomeFragment();
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        schoolList = (List<Map>) getArguments().getSerializable("schoollist");
        activity.registerReceiver(changeSchoolReceiver, new IntentFilter("change.school.kidfragment"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_kid_home, container, false);
        showSchool();
        root.findViewById(R.id.title_bar_title).setOnClickListener(this);
        LinearLayout entries = (LinearLayout) root.findViewById(R.id.ll_home_entries);
        for (final Object[] entry : ENTRIES) {
            TextView item = (TextView) inflater.inflate(R.layout.kid_home_entry, entries, false);
            item.setText((Integer) entry[0]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(activity, (Class<?>) entry[1]));
                }
            });
            entries.addView(item);
        }
        return root;
    }

    private void showSchool() {
        int schoolIndex = helper.getInt(PrefKeys.schoolTag, 0);
        showTitleTextWithPullDown(root, MapUtils.getString(schoolList.get(schoolIndex), "schoolName"));
    }

    @Override
    public void onClick(View v) {
        new PullDownPopupWindow(activity, v, schoolList, "school");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(changeSchoolReceiver);
    }
}
