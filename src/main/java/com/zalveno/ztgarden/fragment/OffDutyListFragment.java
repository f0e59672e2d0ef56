/*
 * Shows the day's off-duty teachers in a grid and opens CalendarActivity for the tapped teacher.
 * The list comes from the "tag_lists" argument that TeacherToDayFragment sets. The button row of
 * the shared layout is always hidden. Each tap passes the teacher's name and teacherID as intent
 * extras.
 */
package com.zalveno.ztgarden.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.clander.CalendarActivity;
import com.zalveno.ztgarden.util.MapUtils;

import java.util.List;
import java.util.Map;

/**
 * <p>标题：负责休班这一块的内容展示和功能处理</p>
 */
public class OffDutyListFragment extends TitleBarFragment {
	public static final String TAG = "TeacherXiuBanFragment";
	public static final String ARG_TAG_LISTS = "tag_lists";
	/**
	 * Null when no arguments were given; the size check in onActivityCreated needs this field to
	 * be set.
	 */
	private List<Map> teacherList;
	private GridView gridView;
	private com.zalveno.ztgarden.adapter.KidGridAdapter adapter;
	private LinearLayout btnLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			teacherList = (List<Map>) bundle.getSerializable(ARG_TAG_LISTS);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_today_yidao, container,
				false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		activity.setProgressBarVisibility(true);
		gridView = (GridView) view.findViewById(R.id.yidao_gridview);
		btnLayout = (LinearLayout) view.findViewById(R.id.ll_btn);
		// This page offers no actions, so the row is hidden whatever the date.
		btnLayout.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// An empty list leaves the grid without an adapter or tap listener.
		if (teacherList.size() > 0) {
			adapter = new com.zalveno.ztgarden.adapter.KidGridAdapter(activity,
					teacherList, "photoUrl", "name");
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new OffDutyItemClickListener());
		}
	}

	@Override
	public String getPageName() {
		return null;
	}

	class OffDutyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// position indexes teacherList directly, because the adapter is built over that same
			// list.
			Intent intent = new Intent(activity, CalendarActivity.class);
			intent.putExtra("teacherName",
					MapUtils.getString(teacherList.get(position), "name"));
			intent.putExtra("teacherID",
					MapUtils.getString(teacherList.get(position), "teacherID"));
			startActivity(intent);
		}

	}

}
