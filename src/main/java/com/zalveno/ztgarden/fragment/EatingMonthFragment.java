/*
 * Shows one month of meal data for a class as a list of children, each row with a photo, a name,
 * whether the meal fee applies and the days eaten, and lets the user step one month back or
 * forward. onCreate reads the ids from helper and UserInfo2, picks classId and records today's
 * year, month and day. onViewCreated builds the list adapter and a CalendarAdapter, then loads the
 * current month. Each prev or next click shifts monthOffset, rebuilds the CalendarAdapter from it
 * and loads that month only if it lies between earliestMonth and currentYearMonth; otherwise the
 * shift is undone. Every successful response replaces the rows and resets earliestMonth from the
 * server's leftDay.
 */
package com.zalveno.ztgarden.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.MainActivity;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.adapter.CalendarAdapter;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.MonthlyClassRequest;
import com.zalveno.ztgarden.util.DateUtil;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 *
 * 功能：  用餐月度报表Fragment
 *
 */
@SuppressLint("NewApi")
public class EatingMonthFragment extends TitleBarFragment {
    public static final String FRAGMENT_TAG = "EatingMonthFragment";

    protected com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    /**
     * Built in onCreate and passed to every displayImage call in the adapter, so it must exist
     * before the first row is drawn.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

    private CalendarAdapter calendar = null;
    private TextView tvMonth = null;
    /**
     * Months away from the starting month: 0 is the current month and -1 the one before. The prev
     * and next handlers change it first and roll it back when the target month falls outside the
     * allowed range.
     */
    private int monthOffset = 0;
    /**
     * Stays 0 in this class and is passed with monthOffset to every CalendarAdapter.
     */
    private int baseOffset = 0;
    /**
     * Today's date as numbers, fixed once in onCreate. Every CalendarAdapter is built from these
     * plus monthOffset, so the month shown is always relative to the day the fragment was created.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;

    private String today = "";
    /**
     * Today's year-month, the upper bound that showNextMonth checks against.
     */
    private String currentYearMonth = "";
    // 最早有数据的月份
    private String earliestMonth = "";

    /**
     * Set in onViewCreated from the activity and used by MonthReportAdapter.getView, so rows can
     * only be built after the view exists.
     */
    private LayoutInflater inflater;

    private String classId;
    private String schoolId;
    private String studentId;
    private String userId;
    private List<Map> classList;

    private ListView listView;

    MonthReportAdapter adapter;
    /**
     * The serializable map passed in the arguments under the key EatingMonthFragment; only its mid
     * entry is used, as memberId.
     */
    private Map reportArgs;

    private String memberId;
    private String accountId;
    private String roleId;
    private String phone;
    private String token;

    /**
     * Renders each map of the kid list as one row; dataList is filled by setData in
     * loadMonthReports. Views are recycled through ViewHolder tags, so findViewById runs only when
     * a row is first inflated.
     */
    class MonthReportAdapter extends BaseListAdapter {

        public MonthReportAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                // Inflated with a null parent, so the list's layout parameters are not applied to
                // the row root.
                convertView = inflater.inflate(R.layout.meal_month_reports_list_item, null);

                holder = new ViewHolder();
                holder.photo = (CircleImageView) convertView.findViewById(R.id.iv_kid_photo);
                holder.name = (TextView) convertView.findViewById(R.id.tv_kid_name);
                holder.isFee = (TextView) convertView.findViewById(R.id.tv_is_jiaofei);
                holder.mealDays = (TextView) convertView.findViewById(R.id.tv_shijijiucan);

                // The holder is stored on the view, so a recycled convertView takes the else
                // branch and skips the lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String photoPath = MapUtils.getString(dataList.get(position), "PhotoUrl");
            imageLoader.displayImage("" + photoPath, holder.photo, displayOptions);

            holder.name.setText(MapUtils.getString(dataList.get(position), "Name"));
            String isFee = MapUtils.getString(dataList.get(position), "ismealfee");
            // Only the exact string 0 shows 否; any other value, including an empty or null one,
            // shows 是.
            if ("0".equals(isFee)) {
                holder.isFee.setText("否");
            } else {
                holder.isFee.setText("是");
            }
            holder.mealDays.setText(MapUtils.getString(dataList.get(position), "mealdays"));

            return convertView;
        }

    }

    class ViewHolder {
        CircleImageView photo;
        TextView name;
        TextView isFee;
        TextView mealDays;
    }

    @Override
    public String getPageName() {
        return FRAGMENT_TAG;
    }

    /**
     * Returns a new instance on each call, so no fragment outlives its host activity.
     */
    public static Fragment getInstance() {
        return new EatingMonthFragment();
    }

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup c, Bundle b) {
        View v = i.inflate(R.layout.fragment_month_reports, c, false);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The thread policy logs disk reads, disk writes and network use on the thread running
        // onCreate. The VM policy covers the whole process: it logs a leaked SQLite or closeable
        // object and then ends the process.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites().detectNetwork()
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .penaltyLog()
                .penaltyDeath()
                .build());

        // The values come from helper under the keys as written: schoolId from PrefKeys.userId,
        // studentId from PrefKeys.schoolId suffixed with the school index, and token from
        // PrefKeys.mobileSerialNumber. Missing keys give empty strings.
        schoolId = helper.getString(PrefKeys.userId, "");
        int schoolTag = helper.getInt(PrefKeys.schoolTag, 0);
        studentId = helper.getString(PrefKeys.schoolId + schoolTag, "");
        token = helper.getString(PrefKeys.mobileSerialNumber,"");

        // UserInfo2 supplies the user, account, role and phone values sent with every month
        // request.
        UserInfo2 userInfo = new UserInfo2();
        userId = userInfo.getUserId();
        accountId = userInfo.getAccountId();
        roleId = userInfo.getRoleId();
        phone = userInfo.getPhone();

        // classId comes from the chosen entry classTag of the selected school's class list (entry 0
        // is 全园), and only when the list holds that entry; otherwise classId stays null.
        classList = (List<Map>) MainActivity.schoolList.get(schoolTag).get("classlist");
        if (classList.size() > helper.getInt(PrefKeys.classTag, 0)) {
            if (!classList.isEmpty())
                classId = MapUtils.getString(classList.get(helper.getInt(PrefKeys.classTag, 0)), "classID");
        }

        // Today is formatted as yyyy-MM-dd and split on dashes, so part 0 is the year, part 1 the
        // two-digit month and part 2 the day. For month 7, currentYearMonth keeps the text 07,
        // while month is parsed to the int 7.
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        today = sdf.format(dt);
        year = Integer.parseInt(today.split("-")[0]);
        month = Integer.parseInt(today.split("-")[1]);
        day = Integer.parseInt(today.split("-")[2]);
        currentYearMonth = today.split("-")[0] + "-" + today.split("-")[1];
        monthOffset = 0;

        // Every image state shows the head_man placeholder, nothing is cached in memory or on
        // disk, and a corner radius of 0 leaves the photo's corners square.
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.head_man)
                .showImageForEmptyUri(R.mipmap.head_man)
                .showImageOnFail(R.mipmap.head_man)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(0))
                .build();

        // Without arguments, reportArgs and memberId stay null, and memberId is then sent as null
        // in every request.
        Bundle arguments = getArguments();
        if (arguments != null) {
            reportArgs = (Map) arguments.getSerializable("EatingMonthFragment");
            memberId = MapUtils.getString(reportArgs, "mid");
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

        listView = (ListView) view.findViewById(R.id.lv_month_reports);

        inflater =(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Created before any load so that the response callback can fill it; it is attached to the
        // list only when a successful response arrives.
        adapter = new MonthReportAdapter(activity);

        //标题
        tvMonth = (TextView) view.findViewById(R.id.tv_month);

        // Both buttons route to this fragment's onClick.
        view.findViewById(R.id.btn_prev_month).setOnClickListener(this);
        view.findViewById(R.id.btn_next_month).setOnClickListener(this);

        // 按月份偏移计算当前显示的年月
        calendar = new CalendarAdapter(activity, getResources(), monthOffset, baseOffset, year, month, day);

        //显示月历标题
        showMonthTitle(tvMonth);

        // The first load uses today's year and month directly, which matches monthOffset 0.
        loadMonthReports(year, month);
    }

    /**
     * Writes the calendar's current year and month as <year>年<month>月 followed by a tab. The
     * parameter month is a TextView and hides the int field of the same name.
     */
    public void showMonthTitle(TextView month) {

        StringBuffer sb = new StringBuffer();
        sb.append(calendar.getCurrentYear()).append("年")
                .append(calendar.getCurrentMonth()).append("月").append("\t");
        month.setText(sb);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_prev_month:
                showPrevMonth(0);
                break;
            case R.id.btn_next_month:
                showNextMonth(0);
                break;
        }
    }

    /**
     * Moves back one month and loads it only when DateUtil.compareDate does not place it before
     * earliestMonth; otherwise monthOffset is restored and a toast says there is no earlier data.
     * Until the first successful response, earliestMonth is still the empty string.
     */
    private void showPrevMonth(int i) {
        monthOffset -= 1;
        // The adapter is rebuilt from the new offset, so getCurrentYear and getCurrentMonth below
        // give the target month.
        calendar = new CalendarAdapter(activity, getResources(), monthOffset, baseOffset, year, month, day);
        //判断查询月份是否不早于最早记录月份
        i += 1;
        String cYear = calendar.getCurrentYear();
        String cMonth = calendar.getCurrentMonth();
        if (DateUtil.compareDate(cYear + "-" + cMonth, earliestMonth) >= 0) {
            showMonthTitle(tvMonth);
            loadMonthReports(Integer.parseInt(cYear), Integer.parseInt(cMonth));
        } else {
            // Undoing the decrement keeps monthOffset on the month still shown, while calendar
            // holds the rejected month until the next click rebuilds it.
            monthOffset += 1;
            ToastUtil.show(activity, "无更早数据");
        }
    }

    // 下一个月历
    private void showNextMonth(int i) {
        // Mirror of showPrevMonth, with currentYearMonth as the upper bound. From monthOffset 0, a
        // next click makes it 1, the month after today; when compareDate reports that as later
        // than currentYearMonth, the offset goes back to 0 and a toast is shown.
        monthOffset += 1;
        calendar = new CalendarAdapter(activity, getResources(), monthOffset, baseOffset, year, month, day);
        //判断查询月份是否大于当前月份
        i += 1;
        String cYear = calendar.getCurrentYear();
        String cMonth = calendar.getCurrentMonth();
        if (DateUtil.compareDate(cYear + "-" + cMonth, currentYearMonth) <= 0) {
            showMonthTitle(tvMonth);
            loadMonthReports(Integer.parseInt(cYear), Integer.parseInt(cMonth));
        } else {
            monthOffset -= 1;
            ToastUtil.show(activity, "还未到达下个月");
        }
    }

    /**
     * Sends a MonthlyClassRequest for year y and month m with the ids gathered in onCreate and
     * handles the reply in the callback. Each call starts a separate HttpTask, so the replies to
     * quick successive clicks each replace the list in the order they arrive.
     */
    private void loadMonthReports(Integer y, Integer m) {

        new HttpTask(activity,
                new MonthlyClassRequest(schoolId, memberId, studentId, classId, userId, y, m, accountId, roleId, phone,token),
                new HttpCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onResponse(String resultStr) {

                        Map result = JsonUtil.fromJson(resultStr, Map.class);
                        try {
                            if (ApiClient.checkStatus(result)) {

                                // leftDay is cut to its first two dash-separated parts, so a value
                                // shaped year-month-day becomes year-month, matching the
                                // cYear-cMonth strings compared in showPrevMonth. An empty or null
                                // value falls back to 2000-01. A value with no dash throws inside
                                // the try, so the catch logs it and the rows are not replaced.
                                earliestMonth = MapUtils.getString(result, "leftDay");
                                if (!"".equals(earliestMonth) && earliestMonth != null) {
                                    earliestMonth = earliestMonth.split("-")[0] + "-" + earliestMonth.split("-")[1];
                                } else {
                                    earliestMonth = "2000-01";
                                }

                                // On every successful response the kid list is replaced as a whole
                                // and the adapter is attached to the list again.
                                List<Map> da = MapUtils.normalizeList((List<Map>) result.get("kidlist"));
                                adapter.setData(da);
                                listView.setAdapter(adapter);

                            } else {
                                // A failed status leaves the previous rows and earliestMonth as
                                // they were.
                                ToastUtil.show(activity, "获取月度报表列表失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, true).start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
