/*
 * Shows one day's teacher attendance. It requests the day's data, writes the counts into seven tab
 * labels, keeps seven lists and puts a child fragment for the selected list into
 * frame_teacher_day_content. onCreate fixes today and reads the request parameters, onViewCreated
 * wires the views and starts the first load, and each successful response rebuilds the shown tab
 * through showTab. The previous and next buttons move selectedDate one day at a time between the
 * server's leftDay and today, reloading on each step. Two receivers are registered in onAttach and
 * unregistered in onDestroy, and both trigger reloads. The second also sets fromSource, which
 * makes loads open the leave tab.
 */
package com.zalveno.ztgarden.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.DateRequest;
import com.zalveno.ztgarden.util.DateUtil;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 教师每日考勤
 */
@SuppressLint("NewApi")
public class TeacherDayFragment extends TitleBarFragment {
    public static final String TAG = "TeacherDayFragment";

    /**
     * Static, so one value is shared by every instance and by any class reading it. onCreate sets
     * it true, and each day step sets it by comparing navDate with today.
     */
    public static boolean isToday = false;

    /**
     * These seven values are fixed in onCreate and sent with every DateRequest.
     */
    private String sessionToken;
    private String userKey;
    private String schoolName;
    private String userName;
    private String schoolId;
    private String deptId;
    private String teacherId;

    /**
     * Latest fragment per tab. hideFragments removes whichever of these are non-null.
     */
    private AbsentListFragment weidaoFragment;
    private TeacherShidaoFragment yidaoFragment;
    private TeacherChidaoFragment chidaoFragment;
    private TeacherZaotuiFragment zaotuiFragment;
    private TeacherQingjiaFragment qingjiaFragment;
    private TeacherQuekaFragment quekaFragment;
    private OffDutyListFragment xiubanFragment;

    private TextView dateText = null; // 当前日期
    private TextView summaryText = null; // 顶部统计摘要
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private String selectedDate = "";
    private String navDate = "";
    /**
     * Set once in onCreate, so a screen left open past midnight keeps the old day as its upper
     * bound.
     */
    private String today = "";
    /**
     * Earliest day the server allows. It is empty until the first successful response, then holds
     * the response value, or 2000-01-01 when that value is missing.
     */
    private String leftDay = "";

    /**
     * Tab labels. They carry the counts and also act as the tab buttons.
     */
    private TextView notArrivedText, arrivedText, lateText, earlyLeaveText, leaveText, missingCardText, offDutyText;
    /**
     * Only the icon of the selected tab is VISIBLE, the rest are GONE.
     */
    private ImageView weidaoIcon, yidaoIcon, chidaoIcon, zaotuiIcon, qingjiaIcon, quekaIcon, xiubanIcon;

    /**
     * Each list is replaced on every successful load and stays null until the first one.
     */
    private List<Map> noAttendanceList; // 未到
    private List<Map> attendanceList; // 已到
    private List<Map> lateList; // 迟到
    private List<Map> earlyLeaveList; // 早退
    private List<Map> leaveList; // 请假
    private List<Map> missingCardList; // 缺卡
    private List<Map> offDutyList; // 休班
    private List<Map> unusedList, unusedList2; // 未使用

    /**
     * Set only by refreshLeaveReceiver and never cleared. Once it is leaveExam, every later load,
     * including day steps, opens the leave tab.
     */
    private String fromSource; // 跳转来源

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    @SuppressLint("NewApi")
    public void onAttach(Activity context) {
        // super.onAttach stores the Activity in the inherited activity field, which onDestroy
        // later uses to unregister these same receivers.
        super.onAttach(context);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh.teacherday.fragment");
        context.registerReceiver(refreshReceiver, intentFilter);

        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("refresh.teacherqingjia.fragment");
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only broadcasts
        // sent from this app reach it. Older versions lack the flag and use the two-argument call.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(refreshLeaveReceiver, intentFilter2, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(refreshLeaveReceiver, intentFilter2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Child tab fragments are added into frame_teacher_day_content inside this layout.
        return inflater.inflate(R.layout.fragment_teacher_day, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first because it builds helper, which the preference reads below
        // use.
        super.onCreate(savedInstanceState);
        Date date = new Date();
        // Formats the current device date. The same string becomes today, navDate and
        // selectedDate, so the screen starts on today with isToday true.
        selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
        today = selectedDate;
        isToday = true;
        navDate = selectedDate;
        // Integer.parseInt drops leading zeros, so a month part of 03 becomes 3 and the label
        // shows it unpadded.
        year = Integer.parseInt(selectedDate.split("-")[0]);
        month = Integer.parseInt(selectedDate.split("-")[1]);
        day = Integer.parseInt(selectedDate.split("-")[2]);

        // Read through helper; empty strings are the defaults when nothing is stored.
        sessionToken = helper.getString(PrefKeys.userId, "");
        int selectedTagIndex = helper.getInt(PrefKeys.schoolTag, 0);
        // The key joins PrefKeys.schoolId with the stored schoolTag index. With index 2 it is that
        // key followed by 2, and index 0 is used when no tag is saved.
        userKey = helper.getString(PrefKeys.schoolId + selectedTagIndex, "");
        schoolName = helper.getString(PrefKeys.mobileSerialNumber, "");
        // The remaining request fields come from a fresh UserInfo2 object rather than from
        // preferences.
        UserInfo2 userInfo = new UserInfo2();
        userName = userInfo.getUserName();
        schoolId = userInfo.getSchoolId();
        deptId = userInfo.getDeptId();
        teacherId = userInfo.getTeacherId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers are unregistered here, matching the two registrations in onAttach.
        activity.unregisterReceiver(refreshReceiver);
        activity.unregisterReceiver(refreshLeaveReceiver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Turns on the host window's progress indicator before the load starts.
        activity.setProgressBarVisibility(true);
        dateText = (TextView) view.findViewById(R.id.tv_day);
        summaryText = (TextView) view.findViewById(R.id.tv_today_data);

        //未到
        notArrivedText = (TextView) view.findViewById(R.id.tv_weidao);
        weidaoIcon = (ImageView) view.findViewById(R.id.iv_weidao);
        //已到
        arrivedText = (TextView) view.findViewById(R.id.tv_yidao);
        yidaoIcon = (ImageView) view.findViewById(R.id.iv_yidao);
        //迟到
        lateText = (TextView) view.findViewById(R.id.tv_chidao);
        chidaoIcon = (ImageView) view.findViewById(R.id.iv_chidao);
        //早退
        earlyLeaveText = (TextView) view.findViewById(R.id.tv_zaotui);
        zaotuiIcon = (ImageView) view.findViewById(R.id.iv_zaotui);
        //请假
        leaveText = (TextView) view.findViewById(R.id.tv_qingjia);
        qingjiaIcon = (ImageView) view.findViewById(R.id.iv_qingjia);
        //缺卡
        missingCardText = (TextView) view.findViewById(R.id.tv_queka);
        quekaIcon = (ImageView) view.findViewById(R.id.iv_queka);
        //休班
        offDutyText = (TextView) view.findViewById(R.id.tv_xiuban);
        xiubanIcon = (ImageView) view.findViewById(R.id.iv_xiuban);

        // The fragment itself handles every tab and day button, and onClick dispatches on the view
        // id.
        notArrivedText.setOnClickListener(this);
        arrivedText.setOnClickListener(this);
        lateText.setOnClickListener(this);
        earlyLeaveText.setOnClickListener(this);
        leaveText.setOnClickListener(this);
        missingCardText.setOnClickListener(this);
        offDutyText.setOnClickListener(this);

        View prevDayBtn = view.findViewById(R.id.btn_prev_day);
        prevDayBtn.setOnClickListener(this);
        View nextDayBtn = view.findViewById(R.id.btn_next_day);
        nextDayBtn.setOnClickListener(this);

        dateText.setText(year + "年" + month + "月" + day + "日");
        // The load starts only after every label and icon above is found, because the response
        // callback writes to them and showTab toggles them.
        loadAttendance(selectedDate);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Tab indices follow showTab's switch, not layout order: 0 not arrived, 1 arrived, 2 late,
        // 3 early leave, 4 leave, 5 missing card, 6 off duty.
        switch (v.getId()) {
            case R.id.btn_prev_day:
                showPrevDay(navDate);
                break;
            case R.id.btn_next_day:
                showNextDay(navDate);
                break;
            case R.id.tv_weidao: // 未到
                showTab(0);
                break;
            case R.id.tv_yidao: // 已到
                showTab(1);
                break;
            case R.id.tv_qingjia: // 请假
                showTab(4);
                break;
            case R.id.tv_chidao: // 迟到
                showTab(2);
                break;
            case R.id.tv_zaotui: // 早退
                showTab(3);
                break;
            case R.id.tv_queka: // 缺卡
                showTab(5);
                break;
            case R.id.tv_xiuban: // 休班
                showTab(6);
                break;
        }
    }

    /**
     * Steps one day back only while DateUtil.compareDate of the shown day against leftDay is
     * positive. Otherwise it toasts that no earlier data exists and leaves the date unchanged.
     */
    private void showPrevDay(String date) {
        if (DateUtil.compareDate(date, leftDay) > 0) {
            // The new day is split again into year, month and day for the label, then reloaded.
            // The previous lists stay in place until a response replaces them.
            selectedDate = DateUtil.getPreviousDay(date);
            navDate = selectedDate;
            year = Integer.parseInt(selectedDate.split("-")[0]);
            month = Integer.parseInt(selectedDate.split("-")[1]);
            day = Integer.parseInt(selectedDate.split("-")[2]);
            dateText.setText(year + "年" + month + "月" + day + "日");
            loadAttendance(selectedDate);
            // A plain string comparison, so isToday is true only when DateUtil returns the same
            // yyyy-MM-dd form that today holds.
            if (navDate.equals(today)) {
                isToday = true; // 当前日期为今天
            } else {
                isToday = false;
            }
        } else {
            ToastUtil.show(activity, "无更早数据");
        }
    }

    private void showNextDay(String date) {
        // Steps forward only while compareDate of the shown day against today is negative, so
        // navigation stops at today. At today it toasts instead.
        if (DateUtil.compareDate(date, today) < 0) {
            selectedDate = DateUtil.getNextDay(date);
            navDate = selectedDate;
            year = Integer.parseInt(selectedDate.split("-")[0]);
            month = Integer.parseInt(selectedDate.split("-")[1]);
            day = Integer.parseInt(selectedDate.split("-")[2]);
            dateText.setText(year + "年" + month + "月" + day + "日");
            loadAttendance(selectedDate);
            if (navDate.equals(today)) {
                isToday = true; // 当前日期为今天
            } else {
                isToday = false;
            }
        } else {
            ToastUtil.show(activity, "还未到达明天");
        }
    }

    /**
     * 加载考勤明细
     *
     * @param day 日期
     */
    private void loadAttendance(String day) {
        // Sends the session values and the requested day in a DateRequest. The callback below
        // parses the body as a JSON map and does all the view updates.
        HttpTask task = new HttpTask(activity, new DateRequest(
                sessionToken, userKey, userName, day, schoolId, deptId,
                teacherId, schoolName),
                new HttpCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onResponse(String content) {
                        Map info = JsonUtil.fromJson(content, Map.class);
                        try {
                            // A failed status only toasts; labels, lists and the shown tab keep
                            // the previous values.
                            if (ApiClient.checkStatus(info)) {
                                leftDay = MapUtils.getString(info, "leftDay");
                                // Either an empty or a null leftDay falls back to 2000-01-01,
                                // which gives showPrevDay a fixed lower bound.
                                if ("".equals(leftDay) || leftDay == null) {
                                    leftDay = "2000-01-01";
                                }
                                // 摘要信息
                                // 全部教师的个数
                                String allTeacherCount = MapUtils
                                        .getString(info, "allteachercount");
                                // 未到教师个数
                                String weidaoTeacherCount = MapUtils.getString(
                                        info, "weidaoteachercount");
                                // 已到教师的个数
                                String yidaoTeacherCount = MapUtils.getString(
                                        info, "attandancecount");
                                // 请假老师的个数
                                String leaveTeacherCount = MapUtils
                                        .getString(info, "leaveteachercount");
                                // The summary and the arrived label use the server's count strings
                                // as given, while the other six labels below use list sizes.
                                summaryText.setText("应到" + allTeacherCount + " 实到" + yidaoTeacherCount);
                                arrivedText.setText("已到(" + yidaoTeacherCount + ")");
                                // Each raw list from the response passes through
                                // MapUtils.normalizeList before its size is read below and before
                                // it is handed to a tab.
                                attendanceList = MapUtils
                                        .normalizeList((List<Map>) info
                                                .get("attendanceList"));
                                noAttendanceList = MapUtils
                                        .normalizeList((List<Map>) info
                                                .get("noAttendanceList"));
                                leaveList = MapUtils
                                        .normalizeList((List<Map>) info
                                                .get("leaveTeacherList"));
                                lateList = MapUtils
                                        .normalizeList((List<Map>) info
                                                .get("attendanceLateList"));
                                earlyLeaveList = MapUtils
                                        .normalizeList((List<Map>) info
                                                .get("leaveEarlyList"));
                                // This key is looked up with a capital M, unlike the other list
                                // keys.
                                missingCardList = MapUtils
                                        .normalizeList((List<Map>) info
                                                .get("MissingCardList"));
                                offDutyList = MapUtils
                                        .normalizeList((List<Map>) info
                                                .get("offDutyList"));
                                // Counts come from list sizes, so a list of three entries gives
                                // the label 未到(3).
                                notArrivedText.setText("未到(" + noAttendanceList.size() + ")");
                                // 迟到
                                lateText.setText("迟到(" + lateList.size() + ")");
                                // 早退
                                earlyLeaveText.setText("早退(" + earlyLeaveList.size() + ")");
                                // 请假
                                leaveText.setText("请假(" + leaveList.size() + ")");
                                // 缺卡
                                missingCardText.setText("缺卡(" + missingCardList.size() + ")");
                                // 休班
                                offDutyText.setText("休班(" + offDutyList.size() + ")");

                                // Every successful load rebuilds a tab: the leave tab when
                                // fromSource is leaveExam, otherwise the not-arrived tab. A reload
                                // therefore drops whichever tab the user had open.
                                if ("leaveExam".equals(fromSource)) {
                                    showTab(4); // 显示请假Fragment
                                } else {
                                    showTab(0); // 显示未到Fragment
                                }
                            } else {
                                ToastUtil.show(activity, "获取今日考勤信息失败！");
                            }
                        } catch (Exception e) {
                            // Any exception from parsing or from the list sizes ends here and is
                            // shown as a failure. Labels may then be partly updated and no tab is
                            // rebuilt.
                            e.printStackTrace();
                            ToastUtil.show(activity, "获取今日考勤信息失败！");
                        }
                    }
                }, true);
        task.start();
    }

    /**
     * Resets the label colours, shows only the chosen tab's icon and replaces the content with a
     * new fragment for the chosen list. An index outside 0 to 6 only removes the current tab.
     */
    @SuppressLint("NewApi")
    private void showTab(int index) {
        // 恢复Tab颜色
        resetTabColors();

        // The child manager makes the tab fragments children of this fragment, placed in its
        // frame_teacher_day_content container.
        FragmentManager fragmentManager = getChildFragmentManager();
        // Removal of the old tabs and addition of the new one share this transaction, so they take
        // effect together on commit.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 移除Fragment
        hideFragments(transaction);

        // Every call adds a fresh fragment built from the current list; the instance a field held
        // is removed above in this same transaction.
        switch (index) {
            case 0: // 未到
                // resetTabColors already set this label white, so the selected tab differs from
                // the others only by its visible icon.
                notArrivedText.setTextColor(getResources().getColor(R.color.white));
                weidaoIcon.setVisibility(View.VISIBLE);
                yidaoIcon.setVisibility(View.GONE);
                chidaoIcon.setVisibility(View.GONE);
                zaotuiIcon.setVisibility(View.GONE);
                qingjiaIcon.setVisibility(View.GONE);
                quekaIcon.setVisibility(View.GONE);
                xiubanIcon.setVisibility(View.GONE);
                weidaoFragment = new AbsentListFragment();
                Bundle bundle = new Bundle();
                // The cast requires the list stored by the last load to implement Serializable at
                // runtime; a null list is stored as null.
                bundle.putSerializable("tag_lists", (Serializable) noAttendanceList);
                weidaoFragment.setArguments(bundle);
                transaction.add(R.id.frame_teacher_day_content, weidaoFragment);
                break;
            case 1: // 已到
                arrivedText.setTextColor(getResources().getColor(R.color.white));
                weidaoIcon.setVisibility(View.GONE);
                yidaoIcon.setVisibility(View.VISIBLE);
                chidaoIcon.setVisibility(View.GONE);
                zaotuiIcon.setVisibility(View.GONE);
                qingjiaIcon.setVisibility(View.GONE);
                quekaIcon.setVisibility(View.GONE);
                xiubanIcon.setVisibility(View.GONE);
                yidaoFragment = new TeacherShidaoFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("tag_lists", (Serializable) attendanceList);
                yidaoFragment.setArguments(bundle2);
                transaction.add(R.id.frame_teacher_day_content, yidaoFragment);
                break;
            case 2: // 迟到
                lateText.setTextColor(getResources().getColor(R.color.white));
                weidaoIcon.setVisibility(View.GONE);
                yidaoIcon.setVisibility(View.GONE);
                chidaoIcon.setVisibility(View.VISIBLE);
                zaotuiIcon.setVisibility(View.GONE);
                qingjiaIcon.setVisibility(View.GONE);
                quekaIcon.setVisibility(View.GONE);
                xiubanIcon.setVisibility(View.GONE);
                chidaoFragment = new TeacherChidaoFragment();
                Bundle bundle3 = new Bundle();
                // Uses the child's TAG_LISTS constant, whose value equals the literal key the
                // other tabs use.
                bundle3.putSerializable(TeacherChidaoFragment.TAG_LISTS, (Serializable) lateList);
                chidaoFragment.setArguments(bundle3);
                transaction.add(R.id.frame_teacher_day_content, chidaoFragment);
                break;
            case 3: // 早退
                earlyLeaveText.setTextColor(getResources().getColor(R.color.white));
                weidaoIcon.setVisibility(View.GONE);
                yidaoIcon.setVisibility(View.GONE);
                chidaoIcon.setVisibility(View.GONE);
                zaotuiIcon.setVisibility(View.VISIBLE);
                qingjiaIcon.setVisibility(View.GONE);
                quekaIcon.setVisibility(View.GONE);
                xiubanIcon.setVisibility(View.GONE);
                zaotuiFragment = new TeacherZaotuiFragment();
                Bundle bundle4 = new Bundle();
                bundle4.putSerializable("tag_lists", (Serializable) earlyLeaveList);
                zaotuiFragment.setArguments(bundle4);
                transaction.add(R.id.frame_teacher_day_content, zaotuiFragment);
                break;
            case 4: // 请假
                leaveText.setTextColor(getResources().getColor(R.color.white));
                weidaoIcon.setVisibility(View.GONE);
                yidaoIcon.setVisibility(View.GONE);
                chidaoIcon.setVisibility(View.GONE);
                zaotuiIcon.setVisibility(View.GONE);
                qingjiaIcon.setVisibility(View.VISIBLE);
                quekaIcon.setVisibility(View.GONE);
                xiubanIcon.setVisibility(View.GONE);
                qingjiaFragment = new TeacherQingjiaFragment();
                Bundle bundle5 = new Bundle();
                bundle5.putSerializable("tag_lists", (Serializable) leaveList);
                qingjiaFragment.setArguments(bundle5);
                transaction.add(R.id.frame_teacher_day_content, qingjiaFragment);
                break;
            case 5: // 缺卡
                missingCardText.setTextColor(getResources().getColor(R.color.white));
                weidaoIcon.setVisibility(View.GONE);
                yidaoIcon.setVisibility(View.GONE);
                chidaoIcon.setVisibility(View.GONE);
                zaotuiIcon.setVisibility(View.GONE);
                qingjiaIcon.setVisibility(View.GONE);
                quekaIcon.setVisibility(View.VISIBLE);
                xiubanIcon.setVisibility(View.GONE);
                quekaFragment = new TeacherQuekaFragment();
                Bundle bundle6 = new Bundle();
                bundle6.putSerializable("tag_lists", (Serializable) missingCardList);
                quekaFragment.setArguments(bundle6);
                transaction.add(R.id.frame_teacher_day_content, quekaFragment);
                break;
            case 6: // 休班
                offDutyText.setTextColor(getResources().getColor(R.color.white));
                weidaoIcon.setVisibility(View.GONE);
                yidaoIcon.setVisibility(View.GONE);
                chidaoIcon.setVisibility(View.GONE);
                zaotuiIcon.setVisibility(View.GONE);
                qingjiaIcon.setVisibility(View.GONE);
                quekaIcon.setVisibility(View.GONE);
                xiubanIcon.setVisibility(View.VISIBLE);
                xiubanFragment = new OffDutyListFragment();
                Bundle bundle7 = new Bundle();
                bundle7.putSerializable("tag_lists", (Serializable) offDutyList);
                xiubanFragment.setArguments(bundle7);
                transaction.add(R.id.frame_teacher_day_content, xiubanFragment);
                break;
        }
        // commit schedules the transaction rather than running it at once, so the new tab appears
        // when the main thread runs it.
        transaction.commit();
    }

    private void resetTabColors() {
        notArrivedText.setTextColor(getResources().getColor(R.color.white));
        arrivedText.setTextColor(getResources().getColor(R.color.white));
        lateText.setTextColor(getResources().getColor(R.color.white));
        earlyLeaveText.setTextColor(getResources().getColor(R.color.white));
        leaveText.setTextColor(getResources().getColor(R.color.white));
        missingCardText.setTextColor(getResources().getColor(R.color.white));
        offDutyText.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Queues removal, not hiding, of every tab fragment a field still holds. The fields are not
     * cleared afterwards; a field stays null and is skipped only until its tab is first shown.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (weidaoFragment != null) {
            transaction.remove(weidaoFragment);
        }
        if (yidaoFragment != null) {
            transaction.remove(yidaoFragment);
        }
        if (chidaoFragment != null) {
            transaction.remove(chidaoFragment);
        }
        if (zaotuiFragment != null) {
            transaction.remove(zaotuiFragment);
        }
        if (qingjiaFragment != null) {
            transaction.remove(qingjiaFragment);
        }
        if (quekaFragment != null) {
            transaction.remove(quekaFragment);
        }
        if (xiubanFragment != null) {
            transaction.remove(xiubanFragment);
        }
    }

    /**
     * Reloads the currently selected day; any exception is only logged.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                loadAttendance(selectedDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private BroadcastReceiver refreshLeaveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // If the broadcast carries no extras, bundle is null and the next line throws. The
                // catch then logs it, so no reload happens.
                Bundle bundle = intent.getExtras();
                // The from extra decides the tab opened after the reload; leaveExam selects the
                // leave tab.
                fromSource = bundle.getString("from");
                loadAttendance(selectedDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
