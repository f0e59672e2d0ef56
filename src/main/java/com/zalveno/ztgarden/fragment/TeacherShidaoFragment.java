/*
 * Shows the teachers passed in the fragment arguments as a grid and opens CalendarActivity for a
 * tapped teacher. onCreate reads the list under TAG_LISTS_KEY, and onViewCreated finds the grid in
 * the shared fragment_today_yidao layout and hides its button bar. onActivityCreated then attaches
 * a KidGridAdapter that draws each teacher from photoUrl and name, plus the click handler, when
 * the list has entries.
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
import com.zalveno.ztgarden.adapter.KidGridAdapter;
import com.zalveno.ztgarden.clander.CalendarActivity;
import com.zalveno.ztgarden.util.MapUtils;

import java.util.List;
import java.util.Map;

/**
 * 教师实到
 */

@SuppressLint("NewApi") 
public class TeacherShidaoFragment extends TitleBarFragment {

	public static final String TAG = "TeacherShidaoFragment";

	/**
	 * Callers must store the list of teacher maps in the fragment arguments under this key.
	 */
	public static final String TAG_LISTS_KEY = "tag_lists";
	private List<Map> tagLists;

	private GridView gridView;
	private KidGridAdapter gridAdapter;
	private LinearLayout buttonLayout;

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_today_yidao, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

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
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		activity.setProgressBarVisibility(true);
		gridView = (GridView) view.findViewById(R.id.yidao_gridview);
		buttonLayout = (LinearLayout) view.findViewById(R.id.ll_btn);
		// GONE removes the button bar from the layout, so only the grid remains.
		buttonLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated, so gridView is set; an empty list leaves the grid without an
		// adapter or clicks.
		if(tagLists.size() > 0) {
			gridAdapter = new KidGridAdapter(activity, tagLists, "photoUrl", "name");
			gridView.setAdapter(gridAdapter);
			gridView.setOnItemClickListener(new ShidaoItemClickListener());
		}
	}

	class ShidaoItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Class cls = CalendarActivity.class;
			Intent intent = new Intent(activity, cls);
			// The position maps straight into tagLists because the adapter shows that same list;
			// name and teacherID are sent as the teacherName and teacherID extras.
			intent.putExtra("teacherName", MapUtils.getString(tagLists.get(position), "name"));
			intent.putExtra("teacherID", MapUtils.getString(tagLists.get(position), "teacherID"));
			startActivity(intent);

		}
	}
}
