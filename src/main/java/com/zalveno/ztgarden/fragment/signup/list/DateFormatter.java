/*
 * Static helpers for list text: one rewrites a year-month-day string into another date pattern,
 * and one turns a millisecond length into minutes and seconds, with hours in front from an hour
 * on.
 */
package com.zalveno.ztgarden.fragment.signup.list;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
    /**
     * Parses the input strictly as year-month-day, then formats the parsed day with formatstr; if
     * parsing fails, the stack trace is printed and an empty string is returned.
     */
    public static String formatDate(String formatstr, String date) {
        String formateDateTime = "";
        Date resultDate = null;
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            resultDate = sf.parse(date);
            sf = new SimpleDateFormat(formatstr);
            formateDateTime = sf.format(resultDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formateDateTime;

    }

    /**
     * A length in milliseconds as minutes and seconds, e.g. 75000 gives "01:15"; from an hour on
     * the hours lead, e.g. "1:01:15".
     */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        // Minutes are taken modulo 60 because hours go in front: 3675000 ms is 3675 s, so 61 % 60
        // = 1 minute and 15 seconds, and 3675 / 3600 = 1 gives "1:01:15".
        String minutesAndSeconds = String.format("%02d:%02d", seconds / 60 % 60, seconds % 60);
        return seconds < 3600 ? minutesAndSeconds : seconds / 3600 + ":" + minutesAndSeconds;
    }

}
