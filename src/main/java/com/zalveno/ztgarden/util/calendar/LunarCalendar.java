package com.zalveno.ztgarden.util.calendar;

import com.ibm.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * Chinese lunar dates of Gregorian days, by ICU's Chinese calendar.
 */
public class LunarCalendar {
    private static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final int[] FESTIVALS = {101, 115, 505, 707, 815, 909, 1208};

    /**
     * The last day looked up, as lunar month * 100 + day (春节 101, 元宵 115, 端午 505, 七夕 707,
     * 中秋 815, 重阳 909, 腊八 1208) when it is one of these festivals; otherwise 0.
     */
    public int lunarFestival;
    private String monthName = "";
    private String dayName = "";

    /**
     * The lunar day of the Gregorian date (month 1 to 12; 0 and 13 reach into the years beside),
     * e.g. "初五"; the first of a lunar month gives the month's name instead, e.g. "三月", unless
     * dayOnly is set.
     */
    public String getLunarDay(int year, int month, int day, boolean dayOnly) {
        Calendar gregorian = Calendar.getInstance();
        gregorian.clear();
        gregorian.set(year, month - 1, day, 12, 0);
        ChineseCalendar lunar = new ChineseCalendar(gregorian.getTime());
        int lunarMonth = lunar.get(ChineseCalendar.MONTH) + 1;
        int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        boolean leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        monthName = (leap ? "闰" : "") + MONTHS[lunarMonth - 1] + "月";
        dayName = dayName(lunarDay);
        lunarFestival = 0;
        for (int festival : FESTIVALS) {
            if (!leap && festival == lunarMonth * 100 + lunarDay) {
                lunarFestival = festival;
            }
        }
        return lunarDay == 1 && !dayOnly ? monthName : dayName;
    }

    /** The sexagenary name of the year, e.g. "甲辰" for 2024. */
    public String getYearGanzhi(int year) {
        int cycle = ((year - 4) % 60 + 60) % 60;
        return STEMS[cycle % 10] + BRANCHES[cycle % 12];
    }

    /** The year's name with the lunar month and day last looked up, e.g. "甲辰年三月初五". */
    public String getLunarDate(int year) {
        return getYearGanzhi(year) + "年" + monthName + dayName;
    }

    private static String dayName(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        String[] tens = {"初", "十", "廿"};
        return tens[day / 10] + DIGITS[day % 10 - 1];
    }
}
