/*
 * Shows a teacher attendance report one month at a time. onCreate reads the account and school
 * identifiers and splits today's date into year, month and day. onViewCreated builds a
 * CalendarAdapter from those values and monthOffset, titles the header from it and requests that
 * month's report. The previous and next buttons shift monthOffset by one, rebuild the
 * CalendarAdapter, and either keep the new month and reload it or undo the shift when the month
 * falls outside earliestYearMonth to currentYearMonth. Each MonthlyRequest response replaces the
 * rows drawn by MonthReportAdapter and refreshes earliestYearMonth, which bounds the next backward
 * step.
 */
package com.zalveno.ztgarden.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.adapter.CalendarAdapter;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks.ResponseCallback;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.MonthlyRequest;
import com.zalveno.ztgarden.util.DateUtil;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 教师月度报表
 */

@SuppressLint("NewApi")
public class TeacherMonthFragment extends TitleBarFragment {

    public static final String TAG = "TeacherMonthFragment";

    private TextView dayTextView = null;//显示日期的widget
    private ListView teacherListView;//教师列表
    private MonthReportAdapter monthAdapter;//教师适配器
    /**
     * Rebuilt on every page change; showMonthTitle and both paging methods read the displayed year
     * and month from whichever instance is current.
     */
    private CalendarAdapter monthReportHelper = null;//月打卡情况适配器

    /**
     * Months added to today's month by CalendarAdapter; starts at 0, each press moves it by one,
     * and a rejected move is reverted.
     */
    private int monthOffset = 0;//选择的月份的偏移值
    /**
     * Never changed here; it is only forwarded to each CalendarAdapter.
     */
    private int dayOffset = 0;//选择的天数的偏移值
    /**
     * Today's date parts, set once in onCreate; they are the fixed base that monthOffset is
     * applied to, so paging never changes them.
     */
    private int year = 0;//年
    private int month = 0;//月
    private int day = 0;//天

    private String todayDate = "";//当天日期
    /**
     * Upper bound for showNextMonth, in the zero-padded yyyy-MM form built in onCreate.
     */
    private String currentYearMonth = "";//当前年月
    /**
     * Lower bound for showPreviousMonth, taken from each response's leftDay.
     */
    private String earliestYearMonth = "";//最早的年月

    /**
     * Set in onViewCreated and used by MonthReportAdapter.getView, so rows can only be inflated
     * after the view exists.
     */
    private LayoutInflater inflater;

    /**
     * These identifiers are read in onCreate and sent unchanged with every MonthlyRequest.
     */
    private String accountId;
    private String childId;
    private String schoolCode;
    private String classCode;
    private String gradeCode;
    private String campusCode;
    private String userToken;

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_teacher_month, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountId = helper.getString(PrefKeys.userId, "");
        int schoolTag = helper.getInt(PrefKeys.schoolTag, 0);
        // The school id is stored under the schoolId key plus the schoolTag number, so with tag 0
        // the key is PrefKeys.schoolId followed by "0".
        childId = helper.getString(PrefKeys.schoolId + schoolTag, "");
        // The token sent with requests is the value stored under mobileSerialNumber.
        userToken = helper.getString(PrefKeys.mobileSerialNumber, "");

        UserInfo2 userInfo2 = new UserInfo2();

        schoolCode = userInfo2.getSchoolCode();
        classCode = userInfo2.getClassCode();
        gradeCode = userInfo2.getGradeCode();
        campusCode = userInfo2.getCampusCode();

        Date date = new Date();
        // SimpleDateFormat uses the device's default time zone, so the parts split below are the
        // local date.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");//设置当前时间的格式,为：年-月-日
        todayDate = timeFormat.format(date);//当前时间
        // split("-") gives three parts and Integer.parseInt drops leading zeros, so a month of
        // "07" becomes 7.
        year = Integer.parseInt(todayDate.split("-")[0]);//年
        month = Integer.parseInt(todayDate.split("-")[1]);//月
        day = Integer.parseInt(todayDate.split("-")[2]);//天
        // Keeps the zero-padded month text, matching the yyyy-MM shape that earliestYearMonth is
        // trimmed to.
        currentYearMonth = todayDate.split("-")[0] + "-" + todayDate.split("-")[1];
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity.setProgressBarVisibility(true);
        dayTextView = (TextView) view.findViewById(R.id.tv_day);///将日历显示在主界面上
        view.findViewById(R.id.btn_prev_day).setOnClickListener(this);
        view.findViewById(R.id.btn_next_day).setOnClickListener(this);
        teacherListView = (ListView) view.findViewById(R.id.lv_month_reports);
        inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        monthAdapter = new MonthReportAdapter(activity);
        // Created with offset 0, so it holds today's month; it must exist before showMonthTitle,
        // which reads from it.
        monthReportHelper = new CalendarAdapter(activity, this.getResources(), monthOffset, dayOffset, year, month, day);
        showMonthTitle(dayTextView);
        // The first load uses today's year and month directly rather than reading them from the
        // adapter.
        loadMonthReport(year, month);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //设置当前月
    public void showMonthTitle(TextView currentMonth) {
        StringBuffer textDate = new StringBuffer();
        textDate.append(monthReportHelper.getCurrentYear()).append("年").append(monthReportHelper.getCurrentMonth()).append("月").append("\t");
        currentMonth.setText(textDate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_prev_day:
                showPreviousMonth(0);
                break;
            case R.id.btn_next_day:
                showNextMonth(0);
                break;
            default:
                break;
        }
    }

    //选择前一个月
    private void showPreviousMonth(int i) {
        // Steps back first and builds a new adapter so the candidate month can be read; from
        // offset 0 a press gives -1, the month before today's.
        monthOffset--;
        monthReportHelper = new CalendarAdapter(activity, this.getResources(), monthOffset, dayOffset, year, month, day);
        i++;
        String curtYear = monthReportHelper.getCurrentYear();
        String curtMonth = monthReportHelper.getCurrentMonth();
        int result = DateUtil.compareDate(curtYear + "-" + curtMonth, earliestYearMonth);
        // A non-negative compareDate result counts as the candidate not lying before
        // earliestYearMonth; only then are the title and list updated.
        if (result >= 0) {
            showMonthTitle(dayTextView);
            loadMonthReport(Integer.parseInt(curtYear), Integer.parseInt(curtMonth));
        } else {
            // Restores the offset so the next press starts from the last accepted month; the title
            // and list stay as they were.
            monthOffset++;
            ToastUtil.show(activity, "无更早数据");
        }
    }

    //选择后一个月
    private void showNextMonth(int i) {
        monthOffset++;
        monthReportHelper = new CalendarAdapter(activity, this.getResources(), monthOffset, dayOffset, year, month, day);
        i++;
        String curtYear = monthReportHelper.getCurrentYear();
        String curtMonth = monthReportHelper.getCurrentMonth();
        // With the bound at today's month, a press at offset 0 tries +1, is rejected and returns
        // to 0, so accepted offsets stay at or below 0.
        int result = DateUtil.compareDate(curtYear + "-" + curtMonth, currentYearMonth);
        if (result <= 0) {
            showMonthTitle(dayTextView);
            loadMonthReport(Integer.parseInt(curtYear), Integer.parseInt(curtMonth));
        } else {
            monthOffset--;
            ToastUtil.show(activity, "还未到达下个月");
        }
    }

    //加载月报表
    private void loadMonthReport(Integer year, Integer month) {
        HttpTask task = new HttpTask(activity, new MonthlyRequest(accountId, childId, schoolCode, year, month, classCode, gradeCode, campusCode, userToken),
                new ResponseCallback<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The JSON body is parsed into a Map, and ApiClient.checkStatus decides
                        // whether it is used or a failure toast is shown.
                        Map resultMap = JsonUtil.fromJson(response, Map.class);
                        try {
                            if (ApiClient.checkStatus(resultMap)) {
                                // The normalized teacherList becomes the adapter's data, and the
                                // adapter is set on the list again so the rows are rebuilt.
                                List<Map> teachers = MapUtils.normalizeList(((List<Map>) resultMap.get("teacherList")));
                                monthAdapter.setData(teachers);
                                teacherListView.setAdapter(monthAdapter);
                                earliestYearMonth = MapUtils.getString(resultMap, "leftDay");
                                // An empty or null leftDay falls back to "2000-01"; otherwise only
                                // the first two dash-separated parts are kept, turning a
                                // yyyy-MM-dd value into yyyy-MM.
                                if ("".equals(earliestYearMonth) || earliestYearMonth == null) {
                                    earliestYearMonth = "2000-01";
                                }else{
                                    earliestYearMonth = earliestYearMonth.split("-")[0] + "-" + earliestYearMonth.split("-")[1];
                                }
                            } else {
                                ToastUtil.show(activity, "获取月度报表列表失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, true);
        task.start();
    }

    //定义一个数据展示的适配器
    class MonthReportAdapter extends BaseListAdapter {

        protected Context context;
        public MonthReportAdapter(Context context) {
            super(context);
            // Kept for Glide and for the resources used to round the photo.
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MonthReportViewHolder viewHolder = null;
            // Rows are inflated only when no recycled view is given; the holder is stored as the
            // tag so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.teacher_month_reports_list_item, null);
                viewHolder = new MonthReportViewHolder();
                viewHolder.photoView = (ImageView) convertView.findViewById(R.id.iv_teacher_photo);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_teacher_name);
                viewHolder.attendanceView = (TextView) convertView.findViewById(R.id.tv_chuqin);
                viewHolder.leaveView = (TextView) convertView.findViewById(R.id.tv_qingjia);
                viewHolder.lateView = (TextView) convertView.findViewById(R.id.tv_chidao);
                viewHolder.earlyLeaveView = (TextView) convertView.findViewById(R.id.tv_zaotui);
                viewHolder.missingCardView = (TextView) convertView.findViewById(R.id.tv_kuanggong);
                viewHolder.absenceView = (TextView) convertView.findViewById(R.id.tv_queqin);
                viewHolder.offDutyView = (TextView) convertView.findViewById(R.id.tv_xiuban);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MonthReportViewHolder) convertView.getTag();
            }

            // The photo is read from the case-sensitive key "PhotoUrl".
            String photoUrl = MapUtils.getString(dataList.get(position), "PhotoUrl");
            // A final copy is needed because the anonymous Glide target below refers to the
            // holder.
            final MonthReportViewHolder finalViewHolder = viewHolder;
            // 加载头像并裁剪为圆形
            com.bumptech.glide.Glide.with(context).load(photoUrl).asBitmap().centerCrop().placeholder(R.mipmap.head_man).error(R.mipmap.head_man).into(new com.bumptech.glide.request.target.BitmapImageViewTarget(viewHolder.photoView) {

                @Override
                protected void setResource(Bitmap resource) {
                    // setResource is overridden so the loaded bitmap is shown as a circular
                    // RoundedBitmapDrawable instead of the plain bitmap.
                    RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    roundedBitmapDrawable.setCircular(true);
                    finalViewHolder.photoView.setImageDrawable(roundedBitmapDrawable);
                }
            });

            viewHolder.nameView.setText(MapUtils.getString(dataList.get(position), "Name"));
            // Each count is shown as the server's text followed by 天, with no conversion.
            viewHolder.attendanceView.setText(MapUtils.getString(dataList.get(position), "attendanceDays") + "天");
            viewHolder.leaveView.setText(MapUtils.getString(dataList.get(position), "leaveTeacherDays") + "天");
            viewHolder.lateView.setText(MapUtils.getString(dataList.get(position), "attendanceLateDays") + "天");
            viewHolder.earlyLeaveView.setText(MapUtils.getString(dataList.get(position), "leaveEarlyDays") + "天");
            viewHolder.absenceView.setText(MapUtils.getString(dataList.get(position), "noAttendanceDays") + "天");
            viewHolder.missingCardView.setText(MapUtils.getString(dataList.get(position), "missingcardDays") + "天");
            viewHolder.offDutyView.setText(MapUtils.getString(dataList.get(position), "offDutyDays") + "天");
            return convertView;
        }
    }

    //定义ViewHolder
    class MonthReportViewHolder {
        ImageView photoView;
        TextView nameView;
        TextView attendanceView;
        TextView leaveView;
        TextView lateView;
        TextView earlyLeaveView;
        TextView missingCardView;
        TextView absenceView;
        TextView offDutyView;
    }

}
