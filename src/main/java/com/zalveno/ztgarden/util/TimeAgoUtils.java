/*
 * Turns the time elapsed since a Date into a short relative label, choosing the unit by fixed
 * thresholds against the current clock.
 */
package com.zalveno.ztgarden.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats Date objects as textual representations describing elapsed time.
 */
public class TimeAgoUtils {

    private static final long MINUTE_MILLIS = 60 * 1000;
    private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final long DAY_MILLIS = 24 * HOUR_MILLIS;
    private static final long WEEK_MILLIS = 7 * DAY_MILLIS;

    private static final String SUFFIX_SECONDS = "秒前";
    private static final String SUFFIX_MINUTES = "分钟前";
    private static final String SUFFIX_HOURS = "小时前";
    private static final String SUFFIX_DAYS = "天前";
    private static final String SUFFIX_MONTHS = "月前";
    private static final String SUFFIX_YEARS = "年前";

    /**
     * Demo entry that parses a fixed timestamp and prints its label; the single m and s in the
     * pattern still read two-digit minutes and seconds.
     */
    public static void main(String[] args) throws ParseException {
        String str = "2013-11-11 18:35:35";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
        Date date = sdf.parse(str);
        System.out.println(TimeAgoUtils.formatTimeAgo(date));
    }

    /**
     * Sorts the elapsed milliseconds into bands: seconds under 1 minute, minutes under 45 minutes,
     * hours under 24 hours, and a fixed literal under 48 hours. After that come days under 30
     * days, 30-day months under 336 days (12 × 4 weeks), and 365-day years beyond. Each count is
     * truncated and raised to at least 1, so 50 minutes shows 1 hour and 340 days shows 1 year. A
     * future date gives a negative delta, which lands in the seconds band and shows 1.
     */
    public static String formatTimeAgo(Date when) {
        Date now = new Date();
        long delta = now.getTime() - when.getTime();

        String formatted = null;

        if (delta < 1 * MINUTE_MILLIS) {
            long seconds = toSeconds(delta);
            formatted = (seconds > 0 ? seconds : 1) + SUFFIX_SECONDS;
        } else if (delta < 45 * MINUTE_MILLIS) {
            long minutes = toMinutes(delta);
            formatted = (minutes > 0 ? minutes : 1) + SUFFIX_MINUTES;
        } else if (delta < 24 * HOUR_MILLIS) {
            long hours = toHours(delta);
            formatted = (hours > 0 ? hours : 1) + SUFFIX_HOURS;
        } else if (delta < 48 * HOUR_MILLIS) {
            formatted = "昨天";
        } else if (delta < 30 * DAY_MILLIS) {
            long days = toDays(delta);
            formatted = (days > 0 ? days : 1) + SUFFIX_DAYS;
        } else if (delta < 12 * 4 * WEEK_MILLIS) {
            long months = toMonths(delta);
            formatted = (months > 0 ? months : 1) + SUFFIX_MONTHS;
        } else {
            long years = toYears(delta);
            formatted = (years > 0 ? years : 1) + SUFFIX_YEARS;
        }

        return formatted;

    }

    /**
     * Integer division truncates, so 1999 ms gives 1 second; each helper below divides the result
     * of the one before it.
     */
    private static long toSeconds(long date) {
        return date / 1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    private static long toDays(long date) {
        return toHours(date) / 24L;
    }

    private static long toMonths(long date) {
        return toDays(date) / 30L;
    }

    private static long toYears(long date) {
        return toDays(date) / 365L;
    }

}
