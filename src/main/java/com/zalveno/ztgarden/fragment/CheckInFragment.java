/*
 * Shows one class's attendance for a single day, split into not-arrived, arrived and on-leave
 * tabs. onActivityCreated takes today's date and reads the user, school and class from
 * preferences, UserInfo2 and MainActivity.schoolList, then calls loadAttendance. Its callback
 * fills the counts and three lists, and showTab hands the chosen list to a newly built child
 * fragment. The previous and next buttons move selectedDate one day at a time within minDate and
 * todayDate and reload. Three broadcast receivers, registered in onAttach and unregistered in
 * onDestroy, trigger the same reload.
 */
package com.zalveno.ztgarden.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.MainActivity;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.ClassDateStatusRequest;
import com.zalveno.ztgarden.util.DateUtil;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import java.io.FileWriter;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 签到的fragment
 * 
 * 
 */
@SuppressLint("NewApi")
public class CheckInFragment extends TitleBarFragment {
	public static final String TAG = "QianDaoFragment";

	private String accountId;
	private String authToken;
	private String schoolCode;
	private String mobileSerialNumber;
	private String userId;
	private String teacherId;
	private String deviceCode;
	private String classId;
	/**
	 * Static, so every instance shares it; day navigation sets it true only when selectedDate
	 * equals todayDate.
	 */
	public static  boolean isToday = false;
	/**
	 * Class entries taken from the current school's "classlist"; PrefKeys.classTag is an index
	 * into this list.
	 */
	private List<Map> classList;
	/**
	 * Comes from the "from" argument or the refresh broadcast's extra, and decides which tab
	 * loadAttendance opens after a successful load.
	 */
	private String sourceTag;
	private int year = 0; 
	private int month = 0;
	private int day = 0;
	private String currentDate = ""; // 当前日期
	/**
	 * All date strings here use the yyyy-MM-dd pattern, because the day stepping splits them on
	 * "-".
	 */
	private String selectedDate = "";
	private String todayDate = "";
	/**
	 * Earliest day the previous button may reach, taken from the response's "leftDay" on each
	 * successful load.
	 */
	private String minDate = "";

	private Button redDotButton;
	private TextView dayLabel = null;
	private TextView todayDataLabel = null;

	private ImageView notArrivedIcon;
	private ImageView arrivedIcon;
	private ImageView leaveIcon;
	private TextView notArrivedText = null;
	private TextView arrivedText = null;
	private TextView leaveText = null;

	private NotArrivedFragment notArrivedFragment;
	private ArrivedFragment arrivedFragment;
	private TodayQingjiaFragment leaveFragment;
	/**
	 * Replaced on every successful load and passed to the child fragments under the "tag_lists"
	 * key.
	 */
	private List<Map> notArrivedList;
	private List<Map> arrivedList;
	private List<Map> leaveList;

	@Override
	public String getPageName() {
		return TAG;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		/*
		 * "刷新今日考勤"广播接收器
		 * 以下三个BroadcastReceiver都在onAttach中注册
		 */
        IntentFilter filter = new IntentFilter();
		filter.addAction("refresh.qiandao.fragment");
		// Each receiver is registered on the attaching activity, so onDestroy must unregister all
		// three on that same activity.
		activity.registerReceiver(dateChangeReceiver, filter);
		/* 刷新请假信息 */
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("refresh.qingjia.fragment");
		activity.registerReceiver(refreshReceiver, filter2);
		/* 切换班级时刷新页面 */
		IntentFilter filter3 = new IntentFilter();
		filter3.addAction("change.class.qiandaofragment");
		activity.registerReceiver(classChangeReceiver, filter3);
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Bundle bundle = getArguments(); // 传递信息
		if (bundle != null) {
			// Without arguments sourceTag stays null, which makes loadAttendance open the leave
			// tab.
			sourceTag = bundle.getString("from");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_qiandao, container, false);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activity.unregisterReceiver(dateChangeReceiver);
		activity.unregisterReceiver(refreshReceiver);
		activity.unregisterReceiver(classChangeReceiver);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		activity.setProgressBarVisibility(true);
		dayLabel = (TextView) view.findViewById(R.id.tv_day);
		todayDataLabel = (TextView) view.findViewById(R.id.tv_today_data);

		notArrivedText = (TextView) view.findViewById(R.id.tv_weidao);
		notArrivedIcon = (ImageView) view.findViewById(R.id.iv_weidao);
		arrivedText = (TextView) view.findViewById(R.id.tv_yidao);
		arrivedIcon = (ImageView) view.findViewById(R.id.iv_yidao);
		leaveText = (TextView) view.findViewById(R.id.tv_qingjia);
		leaveIcon = (ImageView) view.findViewById(R.id.iv_qingjia);
		redDotButton = (Button) view.findViewById(R.id.btnRedDot);
		
		// The fragment is its own click listener, and onClick dispatches on the view id.
		notArrivedText.setOnClickListener(this);
		arrivedText.setOnClickListener(this);
		leaveText.setOnClickListener(this);
		view.findViewById(R.id.btn_prev_day).setOnClickListener(this);
		view.findViewById(R.id.btn_next_day).setOnClickListener(this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Date date = new Date();  
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");   
		currentDate = sDateFormat.format(date);
		todayDate = currentDate;
		isToday = true;
		selectedDate = currentDate;
		// Integer.parseInt drops leading zeros, so a month part of "03" is shown as 3 in the
		// label.
		year = Integer.parseInt(currentDate.split("-")[0]);
		month = Integer.parseInt(currentDate.split("-")[1]);
		day=Integer.parseInt(currentDate.split("-")[2]);
		userId = helper.getString(PrefKeys.userId, "");
		int schoolTag = helper.getInt(PrefKeys.schoolTag, 0);
		// The school id key is PrefKeys.schoolId with the schoolTag index appended, so school slot
		// 1 reads key schoolId + "1".
		schoolCode = helper.getString(PrefKeys.schoolId+schoolTag, "");
		mobileSerialNumber = helper.getString(PrefKeys.mobileSerialNumber, "");
		UserInfo2 userInfo2 = new UserInfo2();
		accountId = userInfo2.getSessionId();
		deviceCode = userInfo2.getParentCode();
		teacherId = userInfo2.getUserRole();
		authToken = userInfo2.getDeviceId();
		// MainActivity.schoolList must already hold an entry at schoolTag, and its classlist an
		// entry at classTag; otherwise get throws IndexOutOfBoundsException.
		classList=(List<Map>)MainActivity.schoolList.get(schoolTag).get("classlist");
		int classTag = helper.getInt(PrefKeys.classTag, 0);
		classId=MapUtils.getString(classList.get(classTag), "classID");
		dayLabel.setText(year+"年"+month+"月"+day+"日");
		loadAttendance(currentDate);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_prev_day:
			goToPreviousDay(selectedDate);
			break;
		case R.id.btn_next_day:
			goToNextDay(selectedDate);
			break;
		case R.id.tv_weidao:
			showTab(0);
			break;
		case R.id.tv_yidao:
			showTab(1);
			break;
		case R.id.tv_qingjia:
			showTab(2);
			break;
		}
	}
	/**
	 * 返回到前一天
	 */
	private void goToPreviousDay(String selectedDate) {
		// The day is stepped back only while DateUtil.compareDate puts selectedDate above minDate;
		// otherwise a toast reports that no earlier data exists.
		if (DateUtil.compareDate(selectedDate, minDate) > 0) {
			currentDate = DateUtil.getPreviousDay(selectedDate);
			this.selectedDate = currentDate;
			year = Integer.parseInt(currentDate.split("-")[0]);
			month = Integer.parseInt(currentDate.split("-")[1]);
			day=Integer.parseInt(currentDate.split("-")[2]);
			dayLabel.setText(year+"年"+month+"月"+day+"日");
			loadAttendance(currentDate);
				// The request started by loadAttendance answers later, so isToday is already
				// updated when the response arrives.
				if (this.selectedDate.equals(todayDate)) {
					isToday = true;
				} else {
					isToday = false;
				}
		} else {
			ToastUtil.show(activity, "无更早数据");
		}
	}

	/**
	 * 进入下一天的考勤信息
	 */
	private void goToNextDay(String selectedDate) {
		// Stepping forward stops at todayDate, so future days are never requested.
		if (DateUtil.compareDate(selectedDate, todayDate) < 0) {
			currentDate = DateUtil.getNextDay(selectedDate);
			this.selectedDate = currentDate;
			year = Integer.parseInt(currentDate.split("-")[0]);
			month = Integer.parseInt(currentDate.split("-")[1]);
			day = Integer.parseInt(currentDate.split("-")[2]);
			dayLabel.setText(year + "年" + month + "月" + day
					+ "日");
			loadAttendance(currentDate);
			if (this.selectedDate.equals(todayDate)) {
				isToday = true;
			} else {
				isToday = false;
			}
		} else {
			ToastUtil.show(activity, "还未到达明天");
		}
	}

	/**
	 * Sends a ClassDateStatusRequest built from the stored identity fields and the given date. The
	 * callback updates the labels, lists and visible tab only when ApiClient.checkStatus accepts
	 * the response.
	 */
	private void loadAttendance(String currentDate) {
		HttpTask httpTask = new HttpTask(activity,
				new ClassDateStatusRequest(userId, schoolCode, classId, accountId,
						currentDate, deviceCode, teacherId, authToken, mobileSerialNumber),
				new HttpCallbacks.ResponseCallback<String>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(String responseContent) {
						FileWriter fw=null;
						try{
							// The raw response overwrites kidList.txt in the app's files directory
							// (append is false); a write failure is only printed, and parsing
							// still goes ahead.
							fw=new FileWriter(activity.getFilesDir().getPath()+"/kidList.txt", false);
							fw.write(responseContent);
						}catch(Exception e){
							e.printStackTrace();
						}finally{
							if(fw!=null){
								try{
									fw.close();
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						}
						Map resultObj = JsonUtil.fromJson(responseContent,
								Map.class);
						try {
							if (ApiClient.checkStatus(resultObj)) {
								minDate = MapUtils.getString(resultObj, "leftDay");
								// A missing or empty "leftDay" gives a floor of "2000-01-01", so
								// going back stays allowed until that date.
								if ("".equals(minDate)||minDate==null) {
									minDate = "2000-01-01";
								}
								String allkidcount = MapUtils.getString(resultObj,
										"allkidcount");
								String weidaokidcount = MapUtils.getString(
										resultObj, "weidaokidcount");
								String inkidcount = MapUtils.getString(resultObj,
										"inkidcount");
								String leavekidcount = MapUtils.getString(resultObj,
										"leavekidcount");
								// If "leavecountno" is missing, toString throws; the outer catch
								// prints the error and leaves the count labels and lists
								// unchanged.
								int leavecount = Integer.parseInt(resultObj.get(
										"leavecountno").toString());
								// Both branches hide the button; the count text is set only when
								// the count is positive.
								if (leavecount > 0) {
									redDotButton.setVisibility(View.GONE);
									redDotButton.setText("" + leavecount);
								} else {
									redDotButton.setVisibility(View.GONE);
								}
								todayDataLabel.setText("应到" + allkidcount
										+ "人 " + "实到" + inkidcount + "人");
								notArrivedText.setText("未签到(" + weidaokidcount
										+ ")");
								arrivedText.setText("已签到(" + inkidcount + ")");
								leaveText.setText("请假(" + leavekidcount + ")");
								// Each list is passed through MapUtils.normalizeList before the
								// tabs receive it.
								arrivedList = MapUtils.normalizeList((List) resultObj.get("AttendanceKidListByMonthyes"));
								notArrivedList = MapUtils.normalizeList((List) resultObj.get("AttendanceKidListByMonthno"));
								leaveList = MapUtils.normalizeList((List) resultObj.get("LeaveListByMonthyes"));
								// Only the exact value "tadayDetail" opens the not-arrived tab;
								// any other value, null included, opens the leave tab.
								if ("tadayDetail".equals(sourceTag)) {
									showTab(0);
								} else {
									showTab(2);
								}
							} else {
								ToastUtil.show(activity, "获取今日考勤信息失败！");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, true);
		httpTask.start();
	}
	
	@SuppressLint("NewApi")
	private void showTab(int tab) {
		resetTabColors();
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		hideFragments(ft);
		switch (tab) {
		case 0:
			// 未到
			notArrivedText.setTextColor(getResources().getColor(
					R.color.main_color));
			notArrivedIcon.setVisibility(View.VISIBLE);
			arrivedIcon.setVisibility(View.GONE);
			leaveIcon.setVisibility(View.GONE);
			if (notArrivedFragment != null) {
				ft.remove(notArrivedFragment);
			}
			notArrivedFragment = new NotArrivedFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("tag_lists", (Serializable)notArrivedList);
			notArrivedFragment.setArguments(bundle);
			ft.add(R.id.frame_qiandao_content, notArrivedFragment);
			break;
		case 1:
			// 已到
			arrivedText.setTextColor(getResources().getColor(R.color.main_color));
			notArrivedIcon.setVisibility(View.GONE);
			arrivedIcon.setVisibility(View.VISIBLE);
			leaveIcon.setVisibility(View.GONE);
			if (arrivedFragment != null) {
				ft.remove(arrivedFragment);
			}
			arrivedFragment = new ArrivedFragment();
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("tag_lists", (Serializable) arrivedList);
			arrivedFragment.setArguments(bundle1);
			ft.add(R.id.frame_qiandao_content, arrivedFragment);
			break;
		case 2:
			// 请假
			leaveText.setTextColor(getResources()
					.getColor(R.color.main_color));
			notArrivedIcon.setVisibility(View.GONE);
			arrivedIcon.setVisibility(View.GONE);
			leaveIcon.setVisibility(View.VISIBLE);
			if (leaveFragment != null) {
				ft.remove(leaveFragment);
			}
			leaveFragment = new TodayQingjiaFragment();
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("tag_lists", (Serializable) leaveList);
			leaveFragment.setArguments(bundle2);
			ft.add(R.id.frame_qiandao_content, leaveFragment);
			break;
		}
		// commit is asynchronous, so the new child is attached after this method returns.
		ft.commit();
	}

	/**
	 * 恢复tab颜色
	 */
	private void resetTabColors() {
		notArrivedText.setTextColor(getResources().getColor(
				R.color.main_bottom_bar_hui_normal));
		arrivedText.setTextColor(getResources().getColor(
				R.color.main_bottom_bar_hui_normal));
		leaveText.setTextColor(getResources().getColor(
				R.color.main_bottom_bar_hui_normal));
	}

	/**
	 * Each child is created only the first time its tab is shown, so each one may still be null
	 * here.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (notArrivedFragment != null) {
			transaction.hide(notArrivedFragment);
		}
		if (arrivedFragment != null) {
			transaction.hide(arrivedFragment);
		}
		if (leaveFragment != null) {
			transaction.hide(leaveFragment);
		}

	}

	/**
	 * Reloads currentDate, which is the selected day and not always today.
	 */
	private BroadcastReceiver dateChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				loadAttendance(currentDate);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// A broadcast with no extras throws here; the catch prints it and the reload is
				// skipped.
				sourceTag = intent.getExtras().getString("from");
				loadAttendance(currentDate);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private BroadcastReceiver classChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Reads the class index again but reuses the classList loaded in
				// onActivityCreated, so the school is not re-read.
				int classTag = helper.getInt(PrefKeys.classTag, 0);
				classId=MapUtils.getString(classList.get(classTag), "classID");
				loadAttendance(currentDate);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
