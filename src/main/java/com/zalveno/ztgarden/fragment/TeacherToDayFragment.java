/*
 * Loads one day's teacher attendance from the server and shows it as counts plus seven list pages
 * in a TabLayout over a ViewPager. onCreate fixes today's date and the credentials, and
 * onActivityCreated requests today's data. Each successful response in loadAttendance stores the
 * lists and calls showTabs, which builds new child fragments through withList and wires them up in
 * setupTabs. The previous and next buttons move the selected date one day at a time between the
 * server's earliest day and today; each move reloads the data and updates the static isToday flag.
 * Two broadcast receivers, registered in onAttach and removed in onDestroy, reload the current day
 * on request.
 */
package com.zalveno.ztgarden.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.adapter.FragmentTabAdapter;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks.ResponseCallback;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.DateRequest;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.util.DateUtil;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TeacherToDayFragment extends TitleBarFragment {

	public static final String TAG = "TeacherToDayFragment";
	private TabLayout tabLayout;
	private ViewPager viewPager;
	/**
	 * Page fragments in tab order; this list must stay index-aligned with tabTitles, and both are
	 * cleared and refilled on every load.
	 */
	private List<Fragment> tabFragments = new ArrayList<Fragment>();
	private FragmentTabAdapter pagerAdapter;
	private LinearLayout oneLayout;
	private TextView dayLabel = null, todayDataLabel = null;
	private int year = 0, month = 0, day = 0;
	/**
	 * currentDate and selectedDate are always set together here, so they hold the same yyyy-MM-dd
	 * string; todayDate is fixed once in onCreate and bounds forward navigation.
	 */
	private String currentDate = "", selectedDate = "", todayDate = "";
	private String sessionToken, userKey, userSecret, deviceId, appVersion;
	private TeacherChidaoFragment lateFragment;
	private OffDutyListFragment offDutyFragment;
	private AbsentListFragment absentFragment;
	private TeacherShidaoFragment arrivedFragment;
	private TeacherZaotuiFragment earlyLeaveFragment;
	private TeacherQingjiaFragment leaveFragment;
	private List<String> tabTitles = new ArrayList<String>();

	private String attendedCount;
	/**
	 * Lower bound for backward navigation, taken from the response's leftDay field; it stays empty
	 * until the first successful load.
	 */
	private String earliestDate = "";
	private String fromSource;
	private String accountId;
	private String mobileSerialNumber;
	private int absentCount;
	private LinearLayout prevDayLayout, nextDayLayout;
	private TextView dayText, todayDataText;
	private TeacherQuekaFragment quekaFragment;
	/**
	 * The last lists received, one per page; new page fragments are built from them, and they stay
	 * unchanged when a load fails.
	 */
	private List<Map> absentList;
	private List<Map> arrivedList;
	private List<Map> leaveList;
	private List<Map> lateList;
	private List<Map> earlyLeaveList;
	private List<Map> missingCardList;
	private List<Map> offDutyList;

	@Override
	public String getPageName() {
		return TAG;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh.teacherday.fragment");
		activity.registerReceiver(refreshDayReceiver, filter);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("refresh.teacherqingjia.fragment");
		// The overload that takes an export flag exists only from API 33, so older devices use the
		// two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			activity.registerReceiver(refreshLeaveReceiver, filter2, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(refreshLeaveReceiver, filter2);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 创建日期对象
		Date date = new Date();
		// 格式化为 yyyy-MM-dd 类型的日期字符串
		this.currentDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
		// todayDate is captured only once, so a fragment kept open across midnight still treats
		// the earlier day as today.
		this.todayDate = this.currentDate;
		isToday = true;
		this.selectedDate = this.currentDate;
		// Splitting on "-" gives year, month and day; parseInt drops leading zeros, so a month of
		// "03" shows as 3 in the label.
		this.year = Integer.parseInt(currentDate.split("-")[0]);
		this.month = Integer.parseInt(currentDate.split("-")[1]);
		this.day = Integer.parseInt(currentDate.split("-")[2]);
		this.accountId = helper.getString(PrefKeys.userId, "");
		this.mobileSerialNumber = helper.getString(PrefKeys.mobileSerialNumber, "");
		int schoolTag = helper.getInt(PrefKeys.schoolTag, 0);
		this.sessionToken = helper.getString(PrefKeys.schoolId + schoolTag, "");
		UserInfo2 userInfo = new UserInfo2();
		this.userKey = userInfo.getUserKey();
		this.userSecret = userInfo.getUserSecret();
		this.deviceId = userInfo.getDeviceId();
		this.appVersion = userInfo.getAppVersion();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_teacher_to_day, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		showRightButton(v);
	}

	/**
	 * Binds the tabs, pager and date bar; dayText and dayLabel both refer to tv_day, and
	 * todayDataText and todayDataLabel both refer to tv_today_data. The fragment itself is the
	 * click listener, and onClick dispatches by view id.
	 */
	private void showRightButton(View v) {
		tabLayout = (TabLayout) v.findViewById(R.id.tablayout);
		viewPager = (ViewPager) v.findViewById(R.id.viewpager);

		// 这里是日期选控件
		oneLayout = (LinearLayout) v.findViewById(R.id.ll_one);
		prevDayLayout = (LinearLayout) v.findViewById(R.id.btn_prev_day);
		nextDayLayout = (LinearLayout) v.findViewById(R.id.btn_next_day);
		dayText = (TextView)v.findViewById(R.id.tv_day);
		todayDataText = (TextView)v.findViewById(R.id.tv_today_data);
		nextDayLayout.setOnClickListener(TeacherToDayFragment.this);
		prevDayLayout.setOnClickListener(TeacherToDayFragment.this);
		dayLabel = (TextView) v.findViewById(R.id.tv_day);
		todayDataLabel = (TextView) v.findViewById(R.id.tv_today_data);
		dayLabel.setText(year + "年" + month + "月" + day + "日");
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The tabs are built once the day's lists have arrived (showTabs).
		loadAttendance(currentDate);
	}

	@Override
	public void onClick(View v) {
		// Both buttons step from selectedDate; any other id falls through the switch with no
		// effect.
		switch (v.getId()) {
		case R.id.btn_prev_day:
			loadPreviousDay(TeacherToDayFragment.this.selectedDate);
			break;
		case R.id.btn_next_day:
			loadNextDay(TeacherToDayFragment.this.selectedDate);
			break;
		}
	}

	// 老师单日考勤信息中加载上一天的考勤信息
	private void loadPreviousDay(String currentDate2) {
		// Stepping back is allowed only while compareDate(selected, earliest) is positive; once
		// the earliest day is reached, the toast "无更早数据" appears instead.
		long expectDay = DateUtil.compareDate(currentDate2, earliestDate);
		if (expectDay > 0) {
			// 获取昨天的时间字符串，以-作为分隔符
			this.currentDate = DateUtil.getPreviousDay(currentDate2);
			// 昨天就是最新定位日期
			this.selectedDate = this.currentDate;
			this.year = Integer.parseInt(currentDate.split("-")[0]);
			this.month = Integer.parseInt(currentDate.split("-")[1]);
			this.day = Integer.parseInt(currentDate.split("-")[2]);
			dayLabel.setText(year + "年" + month + "月" + day + "日");
			loadAttendance(currentDate);
			// isToday becomes true again only when stepping back lands on today's date.
			if (this.selectedDate.equals(this.todayDate)) {
				isToday = true;
			} else {
				isToday = false;
			}
		} else {
			ToastUtil.show(activity, "无更早数据");
		}
	}

	// 老师首页中加载后一天的考勤信息
	private void loadNextDay(String date) {
		// Stepping forward is allowed only while the date compares below todayDate, so navigation
		// can never pass today.
		long expectDay = DateUtil.compareDate(date, todayDate);
		if (expectDay < 0) {
			currentDate = DateUtil.getNextDay(date);
			// 获取后一天的时间字符串，以-作为分隔符，明天就是最新定位日期
			selectedDate = this.currentDate;
			year = Integer.parseInt(currentDate.split("-")[0]);
			month = Integer.parseInt(currentDate.split("-")[1]);
			day = Integer.parseInt(currentDate.split("-")[2]);
			dayLabel.setText(year + "年" + month + "月" + day + "日");
			loadAttendance(currentDate);
			if (selectedDate.equals(todayDate)) {
				isToday = true;
			} else {
				isToday = false;
			}
		} else {
			ToastUtil.show(activity, "还未到达明天");
		}
	}

	/**
	 * 加载老师当天的考勤信息
	 * @param currentDate 日期字符串
	 */
	private void loadAttendance(String currentDate) {
		// Sends a DateRequest for the given date. On a good status it refreshes earliestDate, the
		// count label and all seven lists, then rebuilds the pages. A bad status, or any exception
		// inside the try, shows a failure toast and keeps the old pages.
		new HttpTask(activity, new DateRequest(accountId, sessionToken, userKey, currentDate, userSecret, deviceId, appVersion, mobileSerialNumber),
				new ResponseCallback<String>() {
					@Override
					public void onResponse(String string) {
						Map map = JsonUtil.fromJson(string, Map.class);
						try {
							if (ApiClient.checkStatus(map)) {
								// 最早的定位日期
								earliestDate = MapUtils.getString(map, "leftDay");
								// "".equals(null) is false, so the null test after it still
								// catches a missing field; either case falls back to a fixed early
								// bound.
								if ("".equals(earliestDate) || earliestDate == null) {
									earliestDate = "2000-01-01";
								}

								String allTeacherCount = MapUtils.getString(map, "allteachercount");

								// 到校老师人数
								attendedCount = MapUtils.getString(map, "attandancecount");
								
								// Example: allteachercount 20 and attandancecount 18 give "应到20
								// 实到18".
								todayDataLabel.setText("应到" + allTeacherCount + " 实到" + attendedCount);

								// These keys must match the server's spelling exactly, including
								// "attandancecount" above and the capitalised "MissingCardList".
								arrivedList = MapUtils.normalizeList((List<Map>) map.get("attendanceList"));
								absentList = MapUtils.normalizeList((List<Map>) map.get("noAttendanceList"));
								leaveList = MapUtils.normalizeList((List<Map>) map.get("leaveTeacherList"));
								lateList = MapUtils.normalizeList((List<Map>) map.get("attendanceLateList"));
								earlyLeaveList = MapUtils.normalizeList((List<Map>) map.get("leaveEarlyList"));
								missingCardList = MapUtils.normalizeList((List<Map>) map.get("MissingCardList"));
								offDutyList = MapUtils.normalizeList((List<Map>) map.get("offDutyList"));

								absentCount = absentList.size();
								showTabs();

							} else {
								ToastUtil.show(activity, "获取今日考勤信息失败！");
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.show(activity, "获取今日考勤信息失败！");
						}
					}
				}, true).start();
	}

	/**
	 * Replaces the pages with seven new ones over the lists just loaded, their titles first.
	 */
	private void showTabs() {
		// commitNow removes the old pages synchronously, so they are gone before the new adapter
		// is set; a plain commit would leave the removal to a later pass.
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		for (Fragment page : tabFragments) {
			transaction.remove(page);
		}
		transaction.commitNow();
		tabFragments.clear();
		// Without this clear, initTabTitles would append again, and a second load would hold
		// fourteen titles for seven pages.
		tabTitles.clear();
		absentFragment = withList(new AbsentListFragment(), absentList);
		arrivedFragment = withList(new TeacherShidaoFragment(), arrivedList);
		lateFragment = withList(new TeacherChidaoFragment(), lateList);
		earlyLeaveFragment = withList(new TeacherZaotuiFragment(), earlyLeaveList);
		leaveFragment = withList(new TeacherQingjiaFragment(), leaveList);
		quekaFragment = withList(new TeacherQuekaFragment(), missingCardList);
		offDutyFragment = withList(new OffDutyListFragment(), offDutyList);
		initTabTitles();
		setupTabs();
	}

	/**
	 * The key "tag_lists" equals ARG_TAG_LISTS in AbsentListFragment and OffDutyListFragment,
	 * which read it back in onCreate. The list must be Serializable or the cast throws, and
	 * loadAttendance's catch turns that into a failure toast.
	 */
	private <T extends Fragment> T withList(T fragment, List<Map> list) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("tag_lists", (Serializable) list);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Positions 0 to 6 must match the title order in initTabTitles: absent, arrived, late, early
	 * leave, leave, missing card, off duty.
	 */
	private void setupTabs() {
		tabFragments.add(0, absentFragment);
		tabFragments.add(1, arrivedFragment);
		tabFragments.add(2, lateFragment);
		tabFragments.add(3, earlyLeaveFragment);
		tabFragments.add(4, leaveFragment);
		tabFragments.add(5, quekaFragment);
		tabFragments.add(6, offDutyFragment);

		// 设置TabLayout的模式为可滚动
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

		// 新建Adapter并给ViewPager设置适配器
		viewPager.setAdapter(new FragmentTabAdapter(getChildFragmentManager(), tabFragments, tabTitles));
		// 设置PageTitle,与TabLayout相连接
		tabLayout.setupWithViewPager(viewPager);
		// Keeps up to two pages alive on each side of the current one, so at most five of the
		// seven pages exist at once.
		viewPager.setOffscreenPageLimit(2);
	}

	/**
	 * Inflates a custom tab view that shows the title at position in white; position must lie
	 * within the loaded titles, or get throws.
	 */
	public View getTabView(int position) {
		View v = LayoutInflater.from(activity).inflate(R.layout.tab, null);
		TextView tv = (TextView) v.findViewById(R.id.tv_tab);
		tv.setText(tabTitles.get(position));
		tv.setTextColor(getResources().getColor(R.color.white));
		return v;
	}

	/**
	 * Uses the activity's fragment manager and the frame_teacher_day_content container, not the
	 * child manager used by the pager. It removes every tracked page and adds a fresh absent page
	 * in one transaction.
	 */
	private void showAbsentFragment() {
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		hideAllFragments(transaction);
		absentFragment = new AbsentListFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(AbsentListFragment.ARG_TAG_LISTS, (Serializable) absentList);
		absentFragment.setArguments(bundle);
		transaction.add(R.id.frame_teacher_day_content, absentFragment);
		transaction.commit();
	}

	/**
	 * Follows the same pattern as showAbsentFragment, for the leave page.
	 */
	private void showLeaveFragment() {
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		hideAllFragments(transaction);
		leaveFragment = new TeacherQingjiaFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("tag_lists", (Serializable) leaveList);
		leaveFragment.setArguments(bundle);
		transaction.add(R.id.frame_teacher_day_content, leaveFragment);
		transaction.commit();
	}

	/**
	 * The tabs added here are replaced when setupTabs calls setupWithViewPager, which repopulates
	 * the TabLayout from the pager adapter; the adapter receives this titles list.
	 */
	private void initTabTitles() {
		tabTitles.add("未到()");
		tabTitles.add("已到()");
		tabTitles.add("迟到()");
		tabTitles.add("早退()");
		tabTitles.add("请假()");
		tabTitles.add("缺卡()");
		tabTitles.add("休班()");
		
		tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(0)));
		tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(1)));
		tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(2)));
		tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(3)));
		tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(4)));
		tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(5)));
		tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(6)));
	}

	/**
	 * The clicked view's tag must be an Integer, or the cast fails, and a missing tag fails on
	 * unboxing. Tags 0 and 4 delegate to helpers that commit their own transaction, so in those
	 * cases the outer transaction commits only removals. Tags 1 to 3, 5 and 6 add a new page here,
	 * and any other tag only selects that tab if it exists.
	 */
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			hideAllFragments(transaction);
			int tag = (Integer) arg0.getTag();
			if (tag == 0) {
				showAbsentFragment();
			} else if (tag == 1) {
				arrivedFragment = new TeacherShidaoFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("tag_lists", (Serializable) arrivedList);
				arrivedFragment.setArguments(bundle);
				transaction.add(R.id.frame_teacher_day_content, arrivedFragment);
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(activity, "点击了第2个tab", 0).show();
			} else if (tag == 2) {
				lateFragment = new TeacherChidaoFragment();
				Bundle bundle1 = new Bundle();
				bundle1.putSerializable("tag_lists", (Serializable) lateList);
				lateFragment.setArguments(bundle1);
				transaction.add(R.id.frame_teacher_day_content, lateFragment);
				Toast.makeText(activity, "点击了第3个tab", 0).show();
			} else if (tag == 3) {
				earlyLeaveFragment = new TeacherZaotuiFragment();
				Bundle bundle1 = new Bundle();
				bundle1.putSerializable("tag_lists", (Serializable) earlyLeaveList);
				earlyLeaveFragment.setArguments(bundle1);
				transaction.add(R.id.frame_teacher_day_content, earlyLeaveFragment);
				Toast.makeText(activity, "点击了第4个tab", 0).show();

			} else if (tag == 4) {
				showLeaveFragment();
				Toast.makeText(activity, "点击了第5个tab", 0).show();
			} else if (tag == 5) {
				quekaFragment = new TeacherQuekaFragment();
				Bundle bundle2 = new Bundle();
				bundle2.putSerializable("tag_lists", (Serializable) missingCardList);
				quekaFragment.setArguments(bundle2);
				transaction.add(R.id.frame_teacher_day_content, quekaFragment);
				Toast.makeText(activity, "点击了第6个tab", 0).show();
			} else if (tag == 6) {
				offDutyFragment = new OffDutyListFragment();
				Bundle bundle3 = new Bundle();
				bundle3.putSerializable(OffDutyListFragment.ARG_TAG_LISTS, (Serializable) offDutyList);
				offDutyFragment.setArguments(bundle3);
				transaction.add(R.id.frame_teacher_day_content, offDutyFragment);
				Toast.makeText(activity, "点击了第7个tab", 0).show();
			} else {
				TabLayout.Tab tab = tabLayout.getTabAt(tag);
				if(tab != null) {
					tab.select();
				}			
			}

			transaction.commit();
		}
	};

	/**
	 * 移除fragment
	 * @param transaction
	 */
	private void hideAllFragments(FragmentTransaction transaction) {

		if (absentFragment != null) {
			transaction.remove(absentFragment);
		}
		if (arrivedFragment != null) {
			transaction.remove(arrivedFragment);
		}
		if (lateFragment != null) {
			transaction.remove(lateFragment);
		}
		if (earlyLeaveFragment != null) {
			transaction.remove(earlyLeaveFragment);
		}
		if (leaveFragment != null) {
			transaction.remove(leaveFragment);
		}
		if (quekaFragment != null) {
			transaction.remove(quekaFragment);
		}
		if (offDutyFragment != null) {
			transaction.remove(offDutyFragment);
		}
	}

	/**
	 * Static, so every instance shares it; it is set in onCreate and on each day change.
	 */
	public static boolean isToday = false;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Must mirror the registrations in onAttach, because unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		activity.unregisterReceiver(refreshDayReceiver);
		activity.unregisterReceiver(refreshLeaveReceiver);
	}

	/**
	 * AbsentListFragment sends this action after a successful make-up sign, so the page lists
	 * reload for the date being viewed.
	 */
	private BroadcastReceiver refreshDayReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				loadAttendance(TeacherToDayFragment.this.currentDate);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private BroadcastReceiver refreshLeaveReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// A broadcast without extras throws here and is only logged, so no reload happens;
				// otherwise the "from" extra is stored before the reload.
				fromSource = intent.getExtras().getString("from");
				loadAttendance(TeacherToDayFragment.this.currentDate);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
