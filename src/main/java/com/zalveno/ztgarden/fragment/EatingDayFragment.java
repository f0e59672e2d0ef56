/*
 * Shows, for one day, which kids of the chosen class eat the meal named in the arguments and which
 * do not, with counts, above a month calendar used to pick the day. onCreate reads the user,
 * school and class from preferences and MainActivity.schoolList and fixes today's date.
 * onViewCreated builds the calendar at monthOffset 0 and loads today's records. Clicking a day or
 * stepping months calls loadMealRecords, whose callback fills the counts and rebinds both kid
 * grids; stepping back stops at the earliest month the server reports and stepping forward stops
 * at the current month. Tapping a kid in either grid opens KidMealActivity for that kid.
 */
package com.zalveno.ztgarden.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.KidMealActivity;
import com.zalveno.ztgarden.activity.MainActivity;
import com.zalveno.ztgarden.adapter.CalendarAdapter;
import com.zalveno.ztgarden.adapter.EatingAdapter;
import com.zalveno.ztgarden.adapter.KidGridAdapter;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.EatingRequest;
import com.zalveno.ztgarden.util.DateUtil;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.view.ParentGridView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * fragment:按日显示就餐名单
 *
 */
@SuppressLint("NewApi")
public class EatingDayFragment extends TitleBarFragment {

    /**
     * Shared instance returned by getInstance; onDestroy clears it only while it still refers to
     * this object.
     */
    private static EatingDayFragment instance;
    public static final String TAG = "EatingDayFragment";
    private String sessionId;
    private String schoolCode;

    private String nextClassId;
    private String userId;
    private String userRole;
    private String userAccount;
    private String userToken;
    private String schoolId;

    private List<Map> classList;
    /**
     * Map stored in the arguments under TAG; its "mid" entry is the meal id sent with every
     * request.
     */
    private Map eatingArgs;

    private String mealId;
    private String kidKey;
    /**
     * Lists from the last successful response; the grid click listeners index them by position,
     * matching the adapters built from the same lists.
     */
    private List<Map> eatingKidList;
    private List<Map> notEatingKidList;

    private TextView eatingCountText;
    private ParentGridView eatingGrid;
    private TextView notEatingCountText;
    private ParentGridView notEatingGrid;
    private EatingAdapter eatingAdapter;
    private KidGridAdapter notEatingAdapter;


    private CalendarAdapter calendarAdapter = null;               //新建CalendarAdapter对象
    private GridView calendarGrid = null;                         //日历显示GridView
    private TextView monthText = null;                            //月份文本
    /**
     * Months from the current month shown by the calendar, e.g. -1 is the previous month; each
     * step rebuilds the CalendarAdapter from it, and a step that goes out of range is undone.
     */
    private int monthOffset = 0;
    /**
     * Passed to every CalendarAdapter; stays 0 in this class.
     */
    private int extraOffset = 0;
    private int currentYear = 0;
    private int currentMonth = 0;
    private int currentDay = 0;
    private String todayDate = "";    //当前日期
    /**
     * Upper bound for forward navigation, as year-month with a two-digit month.
     */
    private String currentYearMonth = "";    //当前年月
    /**
     * Lower bound for backward navigation; it is set from each successful response and stays empty
     * until the first one arrives.
     */
    private String earliestYearMonth = "";   //可查询数据的最早年月


    private TextView todayText = null;
    /**
     * Day-of-month chosen in the grid; today's until a day is clicked. Month navigation asks for
     * this day in the new month, or for that month's last day when the month is shorter.
     */
    private String todayDay = "";

    @Override
    public String getPageName() {
        return TAG;
    }

    /**
     * Lazily creates one shared fragment, reused until onDestroy clears it.
     */
    public static Fragment getInstance() {
        if (instance == null) {
            synchronized (EatingDayFragment.class) {
                if (instance == null) {
                    instance = new EatingDayFragment();
                }
            }
        }
        return instance;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_eating_day, container,
                false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The thread policy logs disk reads, disk writes and network access on this thread; the VM
        // policy logs leaked SQLite or closeable objects and then kills the process.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .penaltyLog()
                .penaltyDeath()
                .build());
        sessionId = helper.getString(PrefKeys.userId, "");
        int schoolTag = helper.getInt(PrefKeys.schoolTag, 0);
        schoolCode = helper.getString(PrefKeys.schoolId + schoolTag, "");
        schoolId = helper.getString(PrefKeys.mobileSerialNumber, "");
        UserInfo2 userInfo = new UserInfo2();
        userId = userInfo.getUserId();
        userRole = userInfo.getUserRole();
        userAccount = userInfo.getUserAccount();
        userToken = userInfo.getUserToken();

        classList = (List<Map>) MainActivity.schoolList.get(schoolTag).get("classlist");
        int classTag = helper.getInt(PrefKeys.classTag, 0);

        // The chosen entry of the class list (entry 0 is 全园); nextClassId stays null past its end.
        if (classList.size() > classTag) {
            nextClassId = MapUtils.getString(classList.get(classTag), "classID");
        }

        Date curDate = new Date(System.currentTimeMillis());   //获取当前日期时间
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        // The formatted date is split on '-', so on the 9th of a month currentDay is 9 while
        // todayDay keeps the string "09"; currentYearMonth keeps the two-digit month.
        todayDate = format.format(curDate);
        currentYear = Integer.parseInt(todayDate.split("-")[0]);
        currentMonth = Integer.parseInt(todayDate.split("-")[1]);
        currentDay = Integer.parseInt(todayDate.split("-")[2]);
        currentYearMonth = todayDate.split("-")[0] + "-" + todayDate.split("-")[1];
        todayDay = todayDate.split("-")[2];
        monthOffset = 0;

        //从参数中读取餐食信息
        Bundle args = this.getArguments();
        // Without arguments, mealId stays null and is passed as null to EatingRequest.
        if (args != null) {
            this.eatingArgs = (Map) args.getSerializable(TAG);
            mealId = MapUtils.getString(eatingArgs, "mid");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity.setProgressBarVisibility(true);

        calendarGrid = (GridView) view.findViewById(R.id.attendance_gridview);
        monthText = (TextView) view.findViewById(R.id.tv_month);
        todayText = (TextView) view.findViewById(R.id.tv_month_today);

        // The day label starts at today's day, e.g. "09日".
        todayText.setText(todayDate.split("-")[2] + "日");

        view.findViewById(R.id.btn_prev_month).setOnClickListener(this);
        view.findViewById(R.id.btn_next_month).setOnClickListener(this);

        // Offset 0 shows the current month; the title is read back from the adapter's year and
        // month.
        calendarAdapter = new CalendarAdapter(activity, this.getResources(), monthOffset, extraOffset, currentYear, currentMonth, currentDay);
        calendarGrid.setAdapter(calendarAdapter);

        updateMonthTitle(monthText);

        //默认运行 获取当日用餐信息
        loadMealRecords(todayDate);


        //点击日期加载该日就餐信息
        calendarGrid.setOnItemClickListener(calendarItemClickListener);

        // The first request is already started when these are looked up; its callback writes to
        // them.
        eatingCountText = (TextView)view.findViewById(R.id.tv_is_eating);
        eatingGrid = (ParentGridView) view.findViewById(R.id.is_eating_gridview);
        notEatingCountText = (TextView) view.findViewById(R.id.tv_not_eating);
        notEatingGrid = (ParentGridView) view.findViewById(R.id.not_eating_gridview);
        eatingGrid.setFocusable(false);
        notEatingGrid.setFocusable(false);
    }


    //获取就餐记录
    private void loadMealRecords(String currentDate) {
        // Requests one day's meal records, given as year-month-day, for the school code, class and
        // meal; the callback updates the earliest month, the counts and both grids.
        HttpTask httpTask = new HttpTask(
                activity,
                new EatingRequest(sessionId, schoolCode, nextClassId, userId, currentDate, mealId, userRole, userAccount, userToken, schoolId),
                new HttpCallbacks.ResponseCallback<String>() {

                    @Override
                    public void onResponse(String response) {
                        Map result = JsonUtil.fromJson(response, Map.class);
                        try {
                            if (ApiClient.checkStatus(result)) {
                                Map dataMap = MapUtils.normalizeMap((Map) result.get("data"));
                                // leftDay bounds backward navigation: an empty or null value falls
                                // back to "2000-01", otherwise only the first two dash-separated
                                // parts are kept, so a value with a day part keeps just its year
                                // and month.
                                earliestYearMonth = MapUtils.getString(dataMap, "leftDay");
                                if ("".equals(earliestYearMonth) || earliestYearMonth == null) {
                                    earliestYearMonth = "2000-01";
                                } else {
                                    earliestYearMonth = earliestYearMonth.split("-")[0] + "-" + earliestYearMonth.split("-")[1];
                                }
                                //就餐人数
                                String eatCount = MapUtils.getString(dataMap, "eatnumyes");
                                //不就餐人数
                                String notEatCount = MapUtils.getString(dataMap, "eatnumno");
                                //清真餐人数
                                String halalEatCount = MapUtils.getString(dataMap, "halalfoodnumyes");
                                //非清真餐人数
                                String halalNotEatCount = MapUtils.getString(dataMap, "halalfoodnumno");
                                // The eating header shows the total, halal and non-halal counts as
                                // received; the other header shows the not-eating count.
                                eatingCountText.setText("今日就餐名单(共" + eatCount + "人  清真餐:" + halalEatCount + "人 非清真餐:" + halalNotEatCount + "人)");
                                notEatingCountText.setText("不就餐名单(" + notEatCount + "人)");

                                //获取就餐名单
                                eatingKidList = MapUtils.normalizeList((List<Map>) dataMap.get("kidlistyes"));
                                // Each list is stored before binding, so the click listeners read
                                // the same list the adapter shows.
                                bindEatingKids(eatingKidList);
                                notEatingKidList = MapUtils.normalizeList((List<Map>) dataMap.get("kidlistno"));
                                bindNotEatingKids(notEatingKidList);
                            } else {
                                // On a failed status the previous counts and grids stay as they
                                // were.
                                ToastUtil.show(activity, "获取餐饮记录信息失败！");
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                },
                true);
        httpTask.start();
    }


    public void updateMonthTitle(TextView calendarMonth) {
        StringBuffer textDate = new StringBuffer();
        // Built from the adapter, so the title follows monthOffset: year, 年, month, 月, then a tab.
        textDate.append(calendarAdapter.getCurrentYear()).append("年").append(calendarAdapter.getCurrentMonth()).append("月").append("\t");
        calendarMonth.setText(textDate);
    }

    /**
     * Returns todayDay unless the given month is shorter, in which case it returns that month's
     * last day: todayDay "31" in a 30-day month gives "30", and "15" stays "15". The month
     * argument is 1-based and is shifted to Calendar's 0-based month.
     */
    private String dayInMonth(String year, String month) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Integer.parseInt(year.trim()), Integer.parseInt(month.trim()) - 1, 1);
        int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        return Integer.parseInt(todayDay) > lastDay ? String.valueOf(lastDay) : todayDay;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_prev_month:
                showPreviousMonth(0);
                break;
            case R.id.btn_next_month:
                showNextMonth(0);
                break;

            default:
                break;
        }
    }

    /**
     * Moves the calendar back one month and keeps it only if DateUtil.compareDate finds that
     * year-month not before earliestYearMonth; the request then asks for the chosen day, clamped
     * by dayInMonth. Otherwise the offset is restored, the adapter is rebuilt for the old month
     * and a toast is shown, leaving the title and data unchanged.
     */
    private void showPreviousMonth(int scrollTimes) {
        this.monthOffset -= 1;
        calendarAdapter = new CalendarAdapter(activity, this.getResources(), monthOffset, extraOffset, currentYear, currentMonth, currentDay);
        calendarGrid.setAdapter(calendarAdapter);

        scrollTimes += 1;
        //  记录当前 年月
        String currentDate = calendarAdapter.getCurrentYear() + "-" + calendarAdapter.getCurrentMonth();
        // The search date reuses the last chosen day, e.g. day "31" moving into a 30-day month
        // asks for the 30th.
        String searchDate = currentDate + "-" + dayInMonth(calendarAdapter.getCurrentYear(), calendarAdapter.getCurrentMonth());

        if (DateUtil.compareDate(currentDate, earliestYearMonth) >= 0) {
            updateMonthTitle(monthText);
            //获取用餐记录
            loadMealRecords(searchDate);
        } else {
            this.monthOffset += 1;
            calendarAdapter = new CalendarAdapter(activity, this.getResources(), monthOffset, extraOffset, currentYear, currentMonth, currentDay);
            calendarGrid.setAdapter(calendarAdapter);
            ToastUtil.show(activity, "无更早数据");
        }
    }

    /**
     * Mirror of showPreviousMonth, bounded by the current month: the step is kept only while
     * compareDate puts the new year-month at or before currentYearMonth.
     */
    private void showNextMonth(int scrollTimes) {
        this.monthOffset += 1;
        calendarAdapter = new CalendarAdapter(activity, this.getResources(), monthOffset, extraOffset, currentYear, currentMonth, currentDay);
        calendarGrid.setAdapter(calendarAdapter);

        scrollTimes += 1;
        //  记录当前 年月
        String currentDate = calendarAdapter.getCurrentYear() + "-" + calendarAdapter.getCurrentMonth();
        String searchDate = currentDate + "-" + dayInMonth(calendarAdapter.getCurrentYear(), calendarAdapter.getCurrentMonth());

        //若未超过当前时间
        int compareResult = DateUtil.compareDate(currentDate, currentYearMonth);
        if (compareResult <= 0) {
            updateMonthTitle(monthText);

            loadMealRecords(searchDate);
        } else {
            // Undoes the step so that monthOffset again matches the month on screen.
            this.monthOffset -= 1;
            calendarAdapter = new CalendarAdapter(activity, this.getResources(), monthOffset, extraOffset, currentYear, currentMonth, currentDay);
            calendarGrid.setAdapter(calendarAdapter);
            ToastUtil.show(activity, "还未到达下个月");
        }
    }

    // 月历Grid点击事件--显示每日就餐记录
    AdapterView.OnItemClickListener calendarItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The selection is marked before the range check, so a click outside the range still
            // highlights the cell without loading anything.
            calendarAdapter.setSelectedPosition(position);
            calendarAdapter.notifyDataSetChanged();

            // A click proceeds only when its position lies between gridStart - 7 and gridEnd - 7
            // inclusive; with gridStart 3 and gridEnd 40, positions 0 to 33 load data and
            // positions from 34 on return early.
            int startPosition = calendarAdapter.getGridStart();
            int endPosition = calendarAdapter.getGridEnd();
            //只处理可查询范围内的日期格
            if (startPosition > (position + 7) || position > (endPosition - 7)) {
                return;
            }

            String scheduleDay = calendarAdapter.getDayString(position);  //这一天的阳历
            // The cell's day string is cut at the first '.', and its third dash-separated part,
            // the day, becomes todayDay so later month steps keep it.
            scheduleDay = scheduleDay.split("\\.")[0];

            todayDay = scheduleDay.split("-")[2];
            String scheduleYear = calendarAdapter.getCurrentYear();
            String scheduleMonth = calendarAdapter.getCurrentMonth();

            todayText.setText(scheduleDay.split("-")[2] + "日");
            // The year and month come from the adapter, the day from the clicked cell.
            String currentDate = scheduleYear + "-" + scheduleMonth + "-" + scheduleDay.split("-")[2];

            //获取餐饮信息
            loadMealRecords(currentDate);
        }
    };


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Builds a new adapter over the list, using its photo and name keys, and sets a new click
     * listener on every call.
     */
    private void bindEatingKids(List<Map> list) {
        if (list.size() >= 0) {
            eatingAdapter = new EatingAdapter(activity, list, "PhotoUrl", "Name");
            eatingGrid.setAdapter(eatingAdapter);
            eatingGrid.setOnItemClickListener(new EatingKidClickListener());
        }
    }

    /**
     * Same as bindEatingKids, but uses KidGridAdapter for the not-eating grid.
     */
    private void bindNotEatingKids(List<Map> list) {
        if (list.size() >= 0) {
            notEatingAdapter = new KidGridAdapter(activity, list, "PhotoUrl", "Name");
            notEatingGrid.setAdapter(notEatingAdapter);
            notEatingGrid.setOnItemClickListener(new NotEatingKidClickListener());
        }
    }

    /**
     * Opens KidMealActivity for the tapped kid, passing its "UserID" as kidid along with its name;
     * the position indexes notEatingKidList, the list this grid's adapter was built from.
     */
    class NotEatingKidClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent itt = new Intent(activity, KidMealActivity.class);
            itt.putExtra("kidid", MapUtils.getString(notEatingKidList.get(position), "UserID"));
            itt.putExtra("kidName", MapUtils.getString(notEatingKidList.get(position), "Name"));
            startActivity(itt);
        }
    }

    /**
     * Same as the not-eating listener, but reads eatingKidList.
     */
    class EatingKidClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view,
                                final int position, long id) {
            Intent intent = new Intent(activity, KidMealActivity.class);
            intent.putExtra("kidid", MapUtils.getString(eatingKidList.get(position),"UserID"));
            intent.putExtra("kidName", MapUtils.getString(eatingKidList.get(position), "Name"));
            startActivity(intent);
        }
    }
}
