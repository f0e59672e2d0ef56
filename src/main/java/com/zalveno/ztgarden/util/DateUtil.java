package com.zalveno.ztgarden.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the screens write them: "yyyy-MM-dd" days and "yyyy-M" months.
 */
public class DateUtil {

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * Compares two dates field by field (year, month, day) as numbers, so "2024-5" and "2024-05"
     * are equal; a date with fewer fields comes first. Below 0, 0 or above 0 as first is earlier,
     * the same or later.
     */
    public static int compareDate(String first, String second) {
        int[] a = fields(first);
        int[] b = fields(second);
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            if (a[i] != b[i]) {
                return a[i] < b[i] ? -1 : 1;
            }
        }
        return a.length - b.length;
    }

    private static int[] fields(String date) {
        String[] parts = date == null ? new String[0] : date.split("-");
        int count = 0;
        int[] fields = new int[parts.length];
        for (String part : parts) {
            if (part.trim().length() > 0) {
                fields[count++] = Integer.parseInt(part.trim());
            }
        }
        int[] result = new int[count];
        System.arraycopy(fields, 0, result, 0, count);
        return result;
    }

    public static String getNextDay(String date) {
        return addDays(date, 1);
    }

    public static String getPreviousDay(String date) {
        return addDays(date, -1);
    }

    private static String addDays(String date, int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            calendar.add(Calendar.DAY_OF_MONTH, days);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            return date;
        }
    }
}
