/*
 * Feeds the same 42-cell month grid as a leave record. Cells hold "year-month-dd.lunar" strings
 * that fillDays builds from CalendarCalculator and LunarCalendar results, and getView turns each
 * into a display day and a padded yyyy-MM-dd date. Colour is decided in layers, each overriding
 * the last: other-month colour, shown-month colour, absent for shown-month days already begun,
 * leave for dates in leaveList, attended for dates in attendanceList. Today's cell reads 今 and the
 * selected cell gets the highlight. The two lists come from their setters and take effect when
 * cells are next drawn.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class LeaveCalendarAdapter extends BaseListAdapter {

	private boolean leapYear = false; // 判断是否是闰年
	private int currentMonthDays = 0;
	/**
	 * Count of cells taken by the previous month, equal to the dayStrings index of the 1st.
	 */
	private int leadingDays = 0;
	private int previousMonthDays = 0;
	private String[] dayStrings = new String[42];
	private CalendarCalculator calendarUtil = null;
	private LunarCalendar lunarCalendar = null;
	private Resources resources = null;
	private Drawable highlightDrawable = null;
	private String yearText = "";
	private String monthText = "";
	private String dayText = "";
	/**
	 * yyyy-M-d is unpadded, so the today parts compare equal to the String.valueOf values in
	 * fillDays.
	 */
	private SimpleDateFormat dateFormat =new SimpleDateFormat("yyyy-M-d");
	/**
	 * Stays -1 unless fillDays meets today's date among the shown month's cells.
	 */
	private int todayPosition=-1;
	private  int[] positions=null;
	private String currentYear="";
	private String currentMonth="";
	private String yearGanzhi="";
	private String lunarFestival="";
	private String lunarDate="";
	private  String todayDate="";
	private  String todayYear="";
	private  String todayMonth="";
	private  String todayDay="";
	private int selectedPosition =-1;
	private Context context;
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	/** Days on leave and days attended, each {"date": "yyyy-MM-dd"}; none when null. */
	private List<Map> leaveList;
	private List<Map> attendanceList;

	/**
	 * The grid reads this list only when cells are next drawn, so callers redraw after setting it.
	 */
	public void setLeaveList(List<Map> leaveList) {
		this.leaveList = leaveList;
	}

	public void setAttendanceList(List<Map> attendanceList) {
		this.attendanceList = attendanceList;
	}

	public LeaveCalendarAdapter(Context context) {
		super(context);
		todayDate=dateFormat.format(new Date());
		todayYear=todayDate.split("-")[0];
		todayMonth=todayDate.split("-")[1];
		todayDay=todayDate.split("-")[2];
	}

	/**
	 * jumpMonth moves month_c forward or back with year carry. e.g. month 12 with +1 gives January
	 * of the next year, and month 1 with -1 gives December of the year before.
	 */
	public LeaveCalendarAdapter(Context context, Resources resources, int jumpMonth, int jumpYear, int year_c, int month_c, int day_c) {
		this(context);
		this.context=context;
		calendarUtil = new CalendarCalculator();
		lunarCalendar = new LunarCalendar();
		this.resources = resources;

		int stepYear = year_c + jumpYear;
		int stepMonth = month_c + jumpMonth;
		if (stepMonth > 0) {
			if (stepMonth % 12 == 0) {
				year_c = year_c + (stepMonth / 12) - 1;
				month_c = 12;
			} else {
				year_c = year_c + (stepMonth / 12);
				month_c = stepMonth % 12;
			}
		} else {
			// e.g. stepMonth -13: year_c - 1 + (-1) is two years back, and -1 % 12 + 12 is 11, so
			// November.
			year_c = year_c - 1 + stepMonth / 12;
			month_c = stepMonth % 12 + 12;
			if (month_c % 12 == 0) { }
		}

		yearText = String.valueOf(year_c);
		monthText = String.valueOf(month_c);
		dayText = String.valueOf(day_c);

		setYearMonth(Integer.parseInt(yearText), Integer.parseInt(monthText));
	}

	public LeaveCalendarAdapter(Context context, Resources resources, int year, int month, int day) {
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
		// Cell text like "2023-12-05.<lunar>" yields d "2023-12-05", shown day "5", and nd
		// "2023-12-05" after month padding.
		String d = dayStrings[position].split("\\.")[0];
		String y = d.split("-")[0];
		String d1 = d.split("-")[2];
		// Only 01–09 start with 0, so stripping all zeros yields 1–9; 10, 20 and 30 are left
		// whole.
		String day = d1.indexOf("0") == 0 ? d1.replace("0", "") : d1;
		String m = d.split("-")[1];
		int i = Integer.parseInt(m);
		if (i < 10) { m = "0" + m; }

		String nd = y + "-" + m + "-" + d.split("-")[2];

		tvtext.setText(day);
		tvtext.setTextColor(resources.getColor(R.color.notcurrentmonth));

		if (position < currentMonthDays + leadingDays && position >= leadingDays) {
			tvtext.setTextColor(resources.getColor(R.color.currentmonth));
		}

		// nd parses to midnight of that date in the default time zone. date1 (now) is therefore
		// after date2 for earlier days and for today itself.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date1 = new Date();
		Date date2 = null;
		try {
			date2 = sdf.parse(nd);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Shown-month days up to and including today get the absent colour; the leave and
		// attendance checks below can still replace it.
		if (position < currentMonthDays + leadingDays && position >= leadingDays) {
			if(date1.after(date2)){
				tvtext.setTextColor(context.getResources().getColor(R.color.queqin_text));
			}
		}

		if (leaveList != null) {
			for (int j = 0; j < leaveList.size(); j++) {
				// Each entry must carry a non-null "date"; a match gives the leave colour.
				if (leaveList.get(j).get("date").equals(nd)) {
					tvtext.setTextColor(context.getResources().getColor(R.color.qingjia_text));
				}
			}
		}

		// Runs after the leave pass, so a date in both lists ends with the attended colour.
		if (attendanceList != null) {
			for (int j = 0; j < attendanceList.size(); j++) {
				if (attendanceList.get(j).get("date").equals(nd)) {
					tvtext.setTextColor(context.getResources().getColor(R.color.chuqin_text));
				}
			}
		}

		// This branch sets neither colour nor background, so today's cell keeps the colour picked
		// above.
		if (todayPosition == position) {
			tvtext.setText("今");
		} else {
			if (selectedPosition == position) {
				// The selected cell gets the highlight drawable and white text, overriding any
				// status colour.
				highlightDrawable = resources.getDrawable(R.mipmap.calendar_selected);
				tvtext.setBackgroundDrawable(highlightDrawable);
				tvtext.setTextColor(resources.getColor(R.color.white));
			} else {
				highlightDrawable = null;
				tvtext.setBackgroundDrawable(highlightDrawable);
			}
		}

		return convertView;
	}

	/**
	 * Needs calendarUtil and lunarCalendar, which only the two fuller constructors create; it
	 * refills every cell.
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
			if (data < leadingDays) {
				// e.g. previousMonthDays 31 with leadingDays 2 gives temp 30, so cells 0 and 1
				// show 30 and 31.
				int temp = previousMonthDays - leadingDays + 1;
				String showCNDayString = lunarCalendar.getLunarDay(year, month - 1, temp + data, false);
				if (temp + data < 10) {
					dayStrings[data] = year + "-" + (month - 1) + "-0" + (temp + data) + "." + showCNDayString;
				} else {
					dayStrings[data] = year + "-" + (month - 1) + "-" + (temp + data) + "." + showCNDayString;
				}
			} else if (data < leadingDays + currentMonthDays) {
				String today = String.valueOf(data - leadingDays + 1);
				String showCNDayString = lunarCalendar.getLunarDay(year, month, data - leadingDays + 1, false);
				if (data - leadingDays + 1 < 10) {
					dayStrings[data] = year + "-" + month + "-0" + (data - leadingDays + 1) + "." + showCNDayString;
				} else {
					dayStrings[data] = year + "-" + month + "-" + (data - leadingDays + 1) + "." + showCNDayString;
				}

				if (todayYear.equals(String.valueOf(year)) && todayMonth.equals(String.valueOf(month)) && todayDay.equals(today)) {
					todayPosition = data;
				}

				setCurrentYear(String.valueOf(year));

				// The month is padded to two digits for getCurrentMonth, e.g. 3 becomes "03".
				// These header setters run again for each shown-month cell.
				if (String.valueOf(month).length() == 1) {
					setCurrentMonth("0" + String.valueOf(month));
				} else {
					setCurrentMonth(String.valueOf(month));
				}
				setYearGanzhi(lunarCalendar.getYearGanzhi(year));
				setLunarFestival((lunarCalendar.lunarFestival == 0) ? "" : String.valueOf(lunarCalendar.lunarFestival));
				setLunarDate(lunarCalendar.getLunarDate(year));
			} else {
				// nextCount restarts at 1 on each fill and counts the trailing cells. e.g. a
				// 28-day month at offset 0 fills cells 28–41 with 1–14.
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
	 * Offsets by 7 from dayStrings indices; e.g. leadingDays 0 and 30 days give 7 and 36.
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
