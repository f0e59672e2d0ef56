/*
 * Shows the teacher records passed in the fragment arguments as a three-column photo grid, and
 * tapping a teacher opens that teacher's attendance screen. onCreate reads the list of maps,
 * onViewCreated finds the grid and hides the button bar, and onActivityCreated attaches the
 * adapter and click listener. The grid is filled only when the list has at least one entry. The
 * click listener indexes the same list by grid position to get the name and ID extras.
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

@SuppressLint("NewApi")
public class TeacherZaotuiFragment extends TitleBarFragment{
	public static final String FRAGMENT_NAME = "TeacherZaotuiFragment";
	/**
	 * Argument key under which the caller stores the serialized list of teacher maps; it is read
	 * back in onCreate.
	 */
	public static final String ARG_LIST_KEY = "tag_lists";
	private GridView teacherGrid;
	private PhotoGridAdapter adapter;
	private List<Map> teacherList;
	private LinearLayout buttonLayout;
	
	@Override
	public String getPageName() {
		return FRAGMENT_NAME;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_today_yidao, container, false);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The serialized value is cast unchecked, so each element must be a Map carrying the
			// keys the adapter and click listener read.
			teacherList = (List<Map>) bundle.getSerializable(ARG_LIST_KEY);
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
		teacherGrid = (GridView) view.findViewById(R.id.yidao_gridview);
		buttonLayout = (LinearLayout) view.findViewById(R.id.ll_btn);
		buttonLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With an empty list the grid gets no adapter and no click listener, so it stays blank.
		if(teacherList.size() >0) {
			// The four strings are the map keys the adapter reads for each cell: photo URL, name,
			// morning sign-in time and afternoon sign-out time.
			adapter= new PhotoGridAdapter(activity, teacherList, "photoUrl", "name", "signinAmtime", "signoutPmtime");
			teacherGrid.setNumColumns(3);
			teacherGrid.setAdapter(adapter);
			teacherGrid.setOnItemClickListener(new TeacherItemClickListener());
		}
	}
	
	class TeacherItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent2= new Intent(activity, TodayTeacherAttendanceActivity.class);
			// The grid position indexes teacherList directly, which works because the adapter was
			// built from this same list in the same order.
			String name = MapUtils.getString(teacherList.get(position), "name");
			intent2.putExtra("teacherName", name);
			String teacherID = MapUtils.getString(teacherList.get(position), "teacherID");
			intent2.putExtra("teacherID", teacherID);
			startActivity(intent2);
		}
		
	}
}
