/*
 * Shows the teachers passed in the fragment arguments as a grid and opens CalendarActivity for a
 * tapped teacher. onCreate reads the list under TAG_LISTS_KEY, and onViewCreated finds the grid
 * and hides the button bar. onActivityCreated then attaches a KidGridAdapter keyed on photoUrl and
 * name, plus the click handler, when the list has entries.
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
import com.zalveno.ztgarden.adapter.KidGridAdapter;
import com.zalveno.ztgarden.clander.CalendarActivity;
import com.zalveno.ztgarden.util.MapUtils;

import java.util.List;
import java.util.Map;

public class TeacherQuekaFragment extends TitleBarFragment {

	public static final String TAG = "TeacherQueKaFragment";

	private List<Map> tagLists;

	public static final String TAG_LISTS_KEY = "tag_lists";

	private GridView gridView;
	private KidGridAdapter gridAdapter;
	private LinearLayout buttonLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (null != args) {
			// Unchecked cast; the argument must be a list whose elements are maps.
			tagLists =(List<Map>) args.getSerializable(TAG_LISTS_KEY);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_today_yidao, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		activity.setProgressBarVisibility(true);
		gridView = (GridView) view.findViewById(R.id.yidao_gridview);
		buttonLayout = (LinearLayout) view.findViewById(R.id.ll_btn);
		buttonLayout.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated, so gridView is set; with an empty list no adapter or click
		// handler is attached.
		if(tagLists.size() > 0) {
			gridAdapter = new KidGridAdapter(activity, tagLists, "photoUrl", "name");
			gridView.setAdapter(gridAdapter);
			gridView.setOnItemClickListener(new QuekaItemClickListener());
		}
	}

	@Override
	public String getPageName() {
		return null;
	}

	class QuekaItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Class cls = CalendarActivity.class;
			Intent intent = new Intent(activity, cls);
			// The position indexes tagLists directly, which matches the grid because the adapter
			// was built from that same list; the map's name and teacherID are sent as the
			// teacherName and teacherID extras.
			intent.putExtra("teacherName", MapUtils.getString(tagLists.get(position), "name"));
			intent.putExtra("teacherID", MapUtils.getString(tagLists.get(position), "teacherID"));
			startActivity(intent);

		}
	}


}
