/*
 * Checks the month-grid arithmetic of CalendarCalculator and the lunar labels of LunarCalendar for
 * known dates.
 */
package com.zalveno.ztgarden.util.calendar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MonthGridTest {

    @Test
    public void gridNumbersOfAMonthAndItsNeighbours() {
        CalendarCalculator calculator = new CalendarCalculator();
        // Months are numbered from 1 here and weekday 0 is Sunday: 1 September 2024 fell on a
        // Sunday, 1 February 2024 on a Thursday.
        assertEquals(0, calculator.getWeekdayOfMonth(2024, 9));
        assertEquals(4, calculator.getWeekdayOfMonth(2024, 2));
        assertEquals(29, calculator.getDaysOfMonth(calculator.isLeapYear(2024), 2));
        assertEquals(28, calculator.getDaysOfMonth(calculator.isLeapYear(1900), 2));
        assertEquals(31, calculator.getDaysOfMonth(false, 0));
        assertEquals(30, calculator.getDaysOfMonth(false, 11));
    }

    @Test
    public void lunarDaysOfGregorianDates() {
        LunarCalendar lunar = new LunarCalendar();
        assertEquals("正月", lunar.getLunarDay(2024, 2, 10, false));
        // getLunarDay also sets the lunarFestival field as a side effect, which is why it is read
        // right after the call for that date.
        assertEquals(101, lunar.lunarFestival);
        assertEquals("初一", lunar.getLunarDay(2024, 2, 10, true));
        assertEquals("三十", lunar.getLunarDay(2024, 2, 9, false));
        assertEquals("廿九", lunar.getLunarDay(2025, 1, 28, false));
        assertEquals("十五", lunar.getLunarDay(2023, 9, 29, false));
        assertEquals(815, lunar.lunarFestival);
        assertEquals("冬月", lunar.getLunarDay(2025, 0, 1, false));
        assertEquals("甲辰", lunar.getYearGanzhi(2024));
        // getLunarDate reads the state left by the last getLunarDay call, so this call must come
        // first; 20 February 2024 is the eleventh day.
        lunar.getLunarDay(2024, 2, 20, false);
        assertEquals("甲辰年正月十一", lunar.getLunarDate(2024));
    }
}
