package com.zalveno.ztgarden.util.calendar;

import java.util.Calendar;

/**
 * The numbers a month grid is laid out by.
 */
public class CalendarCalculator {

    public boolean isLeapYear(int year) {
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    /**
     * Days of month 1 to 12. The grids also ask for the months beside the shown one, so 0 is the
     * December before and 13 the January after (31 days each).
     */
    public int getDaysOfMonth(boolean leapYear, int month) {
        switch (month) {
            case 2:
                return leapYear ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }

    /** The weekday of the month's first day, 0 for Sunday to 6 for Saturday. */
    public int getWeekdayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
