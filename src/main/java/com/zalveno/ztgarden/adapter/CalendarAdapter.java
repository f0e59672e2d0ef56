/*
 * Feeds a 42-cell month calendar grid: the shown month plus the last days of the previous month
 * and the first days of the next. Each fuller constructor resolves a year and month and calls
 * setYearMonth, which takes leap year, month lengths and the first-day offset from
 * CalendarCalculator. fillDays then writes each cell into dayStrings, records today's cell and
 * sets the header strings exposed by the getters. getView parses a cell back into a display day
 * and a zero-padded yyyy-MM-dd date, then colours it by month, attendance, today and selection.
 * The one-argument constructor alone leaves calendarUtil, lunarCalendar and resources null.
 */
package com.zalveno.ztgarden.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.util.calendar.CalendarCalculator;
import com.zalveno.ztgarden.util.calendar.LunarCalendar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CalendarAdapter extends BaseListAdapter {

	private boolean leapYear = false; // 是否为闰年
	private int currentMonthDays = 0; // 某月的天数
	/**
	 * Number of previous-month cells before day 1, which also makes it the index of day 1 in
	 * dayStrings.
	 */
	private int leadingDays = 0; // 某月第一天为星期几
	private int previousMonthDays = 0;
	/**
	 * Six weeks of seven cells. Each holds "year-month-dd.lunar" with the month unpadded and the
	 * day padded to two digits, e.g. "2023-5-07.<lunar text>".
	 */
	private String[] dayStrings = new String[42]; //天的字符串
	private CalendarCalculator calendarUtil = null; // 日历计算工具
	private LunarCalendar lunarCalendar = null; // 农历计算工具
	private Resources resources = null;
	private Drawable highlightDrawable = null;
	private String yearText = "";
	private String monthText = "";
	private String dayText = "";
	/**
	 * Pattern yyyy-M-d leaves month and day unpadded, so they compare equal to the String.valueOf
	 * values in fillDays.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
	/**
	 * -1 until fillDays finds today in the shown month.
	 */
	private int todayPosition = -1;
	private int[] positions = null;
	private String currentYear = "";
	private String currentMonth = "";
	private String yearGanzhi = "";
	private String lunarFestival = "";
	private String lunarDate = "";
	private String todayDate = "";
	private String todayYear = "";
	private String todayMonth = "";
	private String todayDay = "";
	private int selectedPosition = -1;
	private Context context;
	/** Days marked as attended, each {"date": "yyyy-MM-dd"}; none when null. */
	private List<Map> attendanceList;

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public CalendarAdapter(Context context) {
		super(context);
		todayDate = dateFormat.format(new Date());
		todayYear = todayDate.split("-")[0];
		todayMonth = todayDate.split("-")[1];
		todayDay = todayDate.split("-")[2];
	}

	/**
	 * Shifts year_c and month_c by jumpMonth months, carrying into the year, before building the
	 * grid.
	 */
	public CalendarAdapter(Context context, Resources resources, int jumpMonth, int arg2, int year_c, int month_c, int day_c) {
		this(context);
		this.context = context;
		calendarUtil = new CalendarCalculator();
		lunarCalendar = new LunarCalendar();
		this.resources = resources;

		int stepYear = year_c + arg2;
		int stepMonth = month_c + jumpMonth;

		// e.g. month_c 11 with jumpMonth 2 gives stepMonth 13, which becomes year+1, month 1.
		// stepMonth 12 stays in the same year as month 12.
		if (stepMonth > 0) {
			if (stepMonth % 12 == 0) {
				year_c = year_c + (stepMonth / 12) - 1;
				month_c = 12;
			} else {
				year_c = year_c + (stepMonth / 12);
				month_c = stepMonth % 12;
			}
		} else {
			// A stepMonth of 0 or below counts back. With month_c 1 and jumpMonth -1, stepMonth 0
			// gives year-1, month 12, and stepMonth -1 gives year-1, month 11.
			year_c = year_c - 1 + stepMonth / 12;
			month_c = stepMonth % 12 + 12;
			if (month_c % 12 == 0) { }
		}

		yearText = String.valueOf(year_c);
		monthText = String.valueOf(month_c);
		dayText = String.valueOf(day_c);

		setYearMonth(Integer.parseInt(yearText), Integer.parseInt(monthText));
	}

	public CalendarAdapter(Context context, Resources resources, int year, int month, int day) {
		this(context);
		this.context = context;

		calendarUtil = new CalendarCalculator();
		lunarCalendar = new LunarCalendar();
		this.resources = resources;

		yearText = String.valueOf(year);
		monthText = String.valueOf(month);
		dayText = String.valueOf(day);

		setYearMonth(Integer.parseInt(yearText), Integer.parseInt(monthText));
	}

	@Override
	public int getCount() { return dayStrings.length; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.calendar_item, null);
		}

		TextView tvtext = (TextView) convertView.findViewById(R.id.tvtext);
		// e.g. "2023-5-07.<lunar>" gives d "2023-5-07", display day "7" and nd "2023-05-07", which
		// is the form matched against attendance dates.
		String d = dayStrings[position].split("\\.")[0];
		String y = d.split("-")[0];
		String d1 = d.split("-")[2];
		// Only 01–09 start with 0, so replacing every 0 turns them into 1–9. 10, 20 and 30 don't
		// start with 0 and are left as they are.
		String day = d1.indexOf("0") == 0 ? d1.replace("0", "") : d1;

		String m = d.split("-")[1];
		int i = Integer.parseInt(m);
		if (i < 10)
			m = "0" + m;
		String nd = y + "-" + m + "-" + d.split("-")[2];
		tvtext.setText(day);
		tvtext.setTextColor(resources.getColor(R.color.notcurrentmonth));
		// Cells from leadingDays up to leadingDays + currentMonthDays - 1 belong to the shown
		// month.
		if (position < currentMonthDays + leadingDays && position >= leadingDays)
			tvtext.setTextColor(resources.getColor(R.color.currentmonth));

		// An attended date overrides the month colour. Every entry is scanned, and each entry's
		// "date" must be non-null.
		if (attendanceList != null) {
			for (int a = 0; a < attendanceList.size(); a++) {
				if (attendanceList.get(a).get("date").equals(nd)) {
					tvtext.setTextColor(context.getResources().getColor(R.color.chuqin_text));
				}
			}
		}

		// Today's cell shows 今 instead of its number. Both branches set the background so a
		// reused view does not keep an earlier highlight.
		if (todayPosition == position) {
			tvtext.setBackgroundDrawable(null);
			tvtext.setTextColor(resources.getColor(R.color.main_color));
			tvtext.setText("今");
		} else {
			if(selectedPosition == position){
				highlightDrawable = resources.getDrawable(R.mipmap.calendar_selected);
				tvtext.setBackgroundDrawable(highlightDrawable);
				tvtext.setTextColor(resources.getColor(R.color.white));
			}else{
				highlightDrawable = null;
				tvtext.setBackgroundDrawable(highlightDrawable);
			}
		}
		return convertView;
	}

	/**
	 * Recomputes the month facts and refills all 42 cells; calendarUtil and lunarCalendar must
	 * already be set.
	 */
	public void setYearMonth(int year, int month) {
		leapYear = calendarUtil.isLeapYear(year);
		currentMonthDays = calendarUtil.getDaysOfMonth(leapYear, month);
		leadingDays = calendarUtil.getWeekdayOfMonth(year, month);
		previousMonthDays = calendarUtil.getDaysOfMonth(leapYear, month - 1);
		Log.d("DAY", leapYear + " ======  " + currentMonthDays + "  ============  " + leadingDays + "  =========   " + previousMonthDays);
		fillDays(year, month);
	}

	private void fillDays(int year, int month) {
		int nextCount = 1;
		for (int data = 0; data < dayStrings.length; ++data) {
			if (data < leadingDays) { // 补齐这月第一天前的天
				// temp is the previous month's day shown in cell 0. e.g. previousMonthDays 30 and
				// leadingDays 3 give 28, so cells 0–2 hold 28, 29 and 30.
				int temp = previousMonthDays - leadingDays + 1;
				String showCNDayString = lunarCalendar.getLunarDay(year, month - 1, temp + data, false);
				if (temp + data < 10) {
					dayStrings[data] = year + "-" + (month - 1) + "-0" + (temp + data) + "." + showCNDayString;
				} else {
					dayStrings[data] = year + "-" + (month - 1) + "-" + (temp + data) + "." + showCNDayString;
				}
			} else if (data < leadingDays + currentMonthDays) { // 现处理这月的
				// "今"
				String today = String.valueOf(data - leadingDays + 1); // 天
				String showCNDayString = lunarCalendar.getLunarDay(year, month, data - leadingDays + 1, false);
				if (data - leadingDays + 1 < 10) {
					dayStrings[data] = year + "-" + month + "-0" + (data - leadingDays + 1) + "." + showCNDayString;
				} else {
					dayStrings[data] = year + "-" + month + "-" + (data - leadingDays + 1) + "." + showCNDayString;
				}

				// today holds the unpadded day, matching todayDay from the yyyy-M-d format.
				if (todayYear.equals(String.valueOf(year)) && todayMonth.equals(String.valueOf(month)) && todayDay.equals(today)) {
					todayPosition = data;
				}

				// Runs for each current-month cell, so the header values end as those written for
				// the month's last day.
				setCurrentYear(String.valueOf(year));
				if (String.valueOf(month).length() == 1) {
					setCurrentMonth("0" + String.valueOf(month));
				} else {
					setCurrentMonth(String.valueOf(month));
				}
				setYearGanzhi(lunarCalendar.getYearGanzhi(year));
				// lunarFestival is read from the LunarCalendar field as this cell's getLunarDay
				// call left it; 0 becomes an empty string.
				setLunarFestival((lunarCalendar.lunarFestival == 0) ? "" : String.valueOf(lunarCalendar.lunarFestival));
				setLunarDate(lunarCalendar.getLunarDate(year));
			} else {
				// 补齐下月这周末尾的几天
				String showCNDayString = lunarCalendar.getLunarDay(year, month + 1, nextCount, false);
				if (nextCount < 10) {
					dayStrings[data] = year + "-" + (month + 1) + "-0" + nextCount + "." + showCNDayString;
				} else {
					dayStrings[data] = year + "-" + (month + 1) + "-" + nextCount + "." + showCNDayString;
				}
				nextCount++;
			}
		}
		String abc = "";
		for (int i = 0; i < dayStrings.length; i++) {
			abc = abc + dayStrings[i] + ":";
		}
		Log.d("DAYNUMBER", abc);
	}

	public void onDayClicked(int year, int month, int day) { }

	public String getDayString(int position) { return dayStrings[position]; }

	/**
	 * Both bounds are dayStrings indices plus 7; e.g. leadingDays 3 and a 31-day month give 10 and
	 * 40.
	 */
	public int getGridStart() { return leadingDays + 7; }

	public int getGridEnd() { return leadingDays + currentMonthDays + 7 - 1; }

	public String getCurrentYear() { return currentYear; }

	public void setCurrentYear(String currentYear) { this.currentYear = currentYear; }

	public String getCurrentMonth() { return currentMonth; }

	public void setCurrentMonth(String currentMonth) { this.currentMonth = currentMonth; }

	public String getYearGanzhi() { return yearGanzhi; }

	public void setYearGanzhi(String yearGanzhi) { this.yearGanzhi = yearGanzhi; }

	public String getLunarFestival() { return lunarFestival; }

	public void setLunarFestival(String lunarFestival) { this.lunarFestival = lunarFestival; }

	public String getLunarDate() { return lunarDate; }

	public void setLunarDate(String lunarDate) { this.lunarDate = lunarDate; }

}
