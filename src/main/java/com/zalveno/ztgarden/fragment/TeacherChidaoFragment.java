/*
 * Shows a list of teacher records as a three-column photo grid and opens
 * TodayTeacherAttendanceActivity for the teacher that is tapped. The list arrives in the arguments
 * under TAG_LISTS and is read in onCreate. onViewCreated finds the grid and hides the button bar.
 * onActivityCreated runs after both, then attaches the adapter and the click listener. The click
 * handler indexes the same list the adapter was built from.
 */
package com.zalveno.ztgarden.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.TodayTeacherAttendanceActivity;
import com.zalveno.ztgarden.adapter.PhotoGridAdapter;
import com.zalveno.ztgarden.util.MapUtils;

import java.util.List;
import java.util.Map;

/**
 * 教师考勤 - 迟到教师列表
 */
@SuppressLint("NewApi")
public class TeacherChidaoFragment extends TitleBarFragment {
    public static final String TAG = "TeacherChidaoFragment";
    /**
     * Bundle key for the teacher list. TeacherDayFragment puts its late list under this constant,
     * while its other tabs use the same literal string.
     */
    public static final String TAG_LISTS = "tag_lists";

    private LinearLayout buttonLayout;
    private GridView gridView;
    private List<Map> teacherList;
    private PhotoGridAdapter adapter;

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_today_yidao, container,
                false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // No other code fills teacherList, and onActivityCreated calls size() on it, so the
            // arguments must carry a list under TAG_LISTS.
            teacherList = (List<Map>) args.getSerializable(TAG_LISTS);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity.setProgressBarVisibility(true);
        gridView = (GridView) view.findViewById(R.id.yidao_gridview);
        gridView.setNumColumns(3);
        buttonLayout = (LinearLayout) view.findViewById(R.id.ll_btn);
        buttonLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With an empty list no adapter or click listener is set, and the grid stays blank.
        if (teacherList.size() > 0) {
            // The adapter receives the list together with the four map key names its cells are
            // built from.
            adapter = new PhotoGridAdapter(activity, teacherList, "photoUrl", "name", "signinAmtime", "signoutPmtime");
            gridView.setAdapter(adapter);

            gridView.setOnItemClickListener(new TeacherItemClickListener());
        }
    }

    class TeacherItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(activity, TodayTeacherAttendanceActivity.class);
            // The position maps straight into teacherList because the adapter was built from that
            // same list. The name and teacherID values of that map become the extras.
            intent.putExtra("teacherName", MapUtils.getString(teacherList.get(position), "name")); // 教师姓名
            intent.putExtra("teacherID", MapUtils.getString(teacherList.get(position), "teacherID"));
            startActivity(intent);
        }

    }
}
