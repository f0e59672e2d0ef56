/*
 * Shows one day's absent teachers in a photo grid and lets the user tap teachers to select them,
 * then sends a make-up sign request for that selection. The teacher list arrives as a fragment
 * argument in onCreate, and the account, token and device fields come from preferences and
 * UserInfo2 in the same method. onActivityCreated binds the list to the grid. Grid taps toggle
 * positions in a shared selection list, and the button sends the matching teacherID values joined
 * by commas. On success it broadcasts "refresh.teacherday.fragment", and TeacherToDayFragment
 * listens for that action to reload the day.
 */
package com.zalveno.ztgarden.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.adapter.TeacherPhotoGridAdapter;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks.ResponseCallback;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.TeacherMakeUpSignRequest;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>标题：负责未到这一块的内容展示和功能处理</p>
 */
@SuppressLint("NewApi")
public class AbsentListFragment extends TitleBarFragment {
	public static final String TAG = "TeacherWeidaoFragment";
	public static final String ARG_TAG_LISTS = "tag_lists";
	private List<Map> teacherList;
	private TeacherPhotoGridAdapter adapter;
	private GridView gridView;
	private String accountId;
	private String schoolCode;
	private String sessionToken;
	private Button makeUpButton;
	private String userKey;
	private String userSecret;
	private String deviceId;
	private String appVersion;
	private String fromSource;
	private LinearLayout btnLayout;
	/**
	 * Rebuilt from an empty string on every button press, so ids from an earlier press never carry
	 * over.
	 */
	private String selectedTeacherIds = "";
	/**
	 * Grid positions in tap order, each held at most once; the same list object is passed to the
	 * adapter, and every change to it is followed by notifyDataSetChanged.
	 */
	private ArrayList<Integer> selectedPositions = new ArrayList<>();

	@Override
	public String getPageName() {
		return TAG;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_teacher_today_weidao,
				container, false);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		Bundle bundle = getArguments();
		if (bundle != null) {
			teacherList = (List<Map>) bundle.getSerializable(ARG_TAG_LISTS);
		}

		this.accountId = helper.getString(PrefKeys.userId, "");
		int schoolTag = helper.getInt(PrefKeys.schoolTag, 0);
		// The token is stored per school: the key is PrefKeys.schoolId with the school tag
		// appended, and tag 0 is used when no tag is stored.
		this.sessionToken = helper.getString(PrefKeys.schoolId + schoolTag, "");
		this.schoolCode = helper.getString(PrefKeys.mobileSerialNumber, "");
		this.fromSource = helper.getString(PrefKeys.schoolRole, "");
		UserInfo2 userInfo = new UserInfo2();
		this.userKey = userInfo.getUserKey();
		this.userSecret = userInfo.getUserSecret();
		this.deviceId = userInfo.getDeviceId();
		this.appVersion = userInfo.getAppVersion();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		activity.setProgressBarVisibility(true);
		gridView = (GridView) view.findViewById(R.id.weidao_gridview);
		makeUpButton = (Button) view.findViewById(R.id.iv_weidao_buqian);
		btnLayout = (LinearLayout) view.findViewById(R.id.ll_btn);
		// The make-up button row is shown only when TeacherDayFragment's static isToday flag is
		// true and the stored role is not "1"; every other case hides it.
		if (!TeacherDayFragment.isToday) {
			btnLayout.setVisibility(View.GONE);
		} else {
			if ("1".equals(fromSource)) {
				btnLayout.setVisibility(View.GONE);
			} else {
				btnLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// An empty list leaves the grid without an adapter or click listener, so taps do nothing
		// and the button never gets a listener.
		if (teacherList.size() > 0) {
			adapter = new TeacherPhotoGridAdapter(activity,
					teacherList, selectedPositions, "photoUrl", "name");
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AbsentItemClickListener());
		}
	}

	class AbsentItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Removal goes by index, because remove(position) on an Integer list would drop the
			// element at that index rather than the value. Example: selected [5, 2], tap 2, match
			// at i=1, list becomes [5].
			if (selectedPositions.contains(position)) {
				for (int i = 0; i < selectedPositions.size(); i++) {
					if (position == selectedPositions.get(i)) {
						selectedPositions.remove(i);
					}
				}
			} else {
				selectedPositions.add(Integer.valueOf(position));
			}
			adapter.notifyDataSetChanged();
			// The button listener is installed again on each grid tap, so until a teacher has been
			// tapped this code gives the button no listener.
			makeUpButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedTeacherIds = "";
					for (int i = 0; i < selectedPositions.size(); i++) {
						int index = Integer.parseInt(selectedPositions.get(i)
								.toString());
						String teacherID = MapUtils.getString(
								teacherList.get(index), "teacherID");
						// Example: positions [2, 0] with ids a and b give "a,b,", and the trailing
						// comma is cut below, leaving "a,b"; the order follows the taps.
						selectedTeacherIds = selectedTeacherIds + teacherID
								+ ",";
					}
					// With nothing selected the string stays empty, so no request is sent and the
					// user is asked to pick a teacher.
					if (selectedTeacherIds.length() > 0) {
						int lastIndex = selectedTeacherIds.lastIndexOf(",");
						selectedTeacherIds = selectedTeacherIds.substring(0,
								lastIndex);
						new HttpTask(
								activity,
								new TeacherMakeUpSignRequest(accountId,
										selectedTeacherIds, sessionToken,
										userKey, "1", userSecret, deviceId,
										appVersion, schoolCode),
								new ResponseCallback<String>() {
									@Override
									public void onResponse(String string) {
										Map map = JsonUtil.fromJson(string, Map.class);
										try {
											if (ApiClient.checkStatus(map)) {
												ToastUtil.show(activity, "补签成功");
												Intent intent = new Intent();
												// This is the action TeacherToDayFragment registers
												// its day receiver for; that receiver reloads the
												// lists and rebuilds the tabs.
												intent.setAction("refresh.teacherday.fragment");
												activity.sendBroadcast(intent);
											} else {
												ToastUtil.show(activity, "补签失败");
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}, true).start();

					} else {
						ToastUtil.show(activity, "请选择老师");
					}
					// The selection is cleared right after the request is started or refused, not
					// in the response callback, so the grid is reset whatever the outcome.
					selectedPositions.clear();
					adapter.notifyDataSetChanged();
				}
			});
		}
	}
}
