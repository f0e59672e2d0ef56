/*
 * Pins down date comparison, day stepping across month and year ends, and the text helpers
 * toIntString and isEmpty through plain JUnit asserts.
 */
package com.zalveno.ztgarden.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

public class DateAndStringRulesTest {

    @Test
    public void compareDateOrdersDaysAndMonthsByNumber() {
        assertTrue(DateUtil.compareDate("2024-05-09", "2024-05-10") < 0);
        assertTrue(DateUtil.compareDate("2024-12-01", "2024-02-28") > 0);
        // Fields compare as numbers, so a missing leading zero doesn't matter, and 9 sorts before
        // 10 even though "9" follows "10" as text.
        assertEquals(0, DateUtil.compareDate("2024-5", "2024-05"));
        assertTrue(DateUtil.compareDate("2024-9", "2024-10") < 0);
        // A trailing dash with nothing after it compares equal to the date without it.
        assertEquals(0, DateUtil.compareDate("2024-5-", "2024-5"));
        assertTrue(DateUtil.compareDate("", "2024-5") < 0);
    }

    @Test
    public void nextAndPreviousDayCrossMonthAndYearEnds() {
        // 2024 is a leap year, so 29 February exists; for 2023 the day before 1 March is 28
        // February.
        assertEquals("2024-03-01", DateUtil.getNextDay("2024-02-29"));
        assertEquals("2025-01-01", DateUtil.getNextDay("2024-12-31"));
        assertEquals("2023-02-28", DateUtil.getPreviousDay("2023-03-01"));
    }

    @Test
    public void toIntStringDropsGsonsZeroFraction() {
        assertEquals("2", StringUtils.toIntString("2.0"));
        assertEquals("-11", StringUtils.toIntString("-11.0"));
        assertEquals("2.5", StringUtils.toIntString("2.5"));
        assertEquals("", StringUtils.toIntString(null));
    }

    @Test
    public void isEmptyCoversNullTextMapsAndLists() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        assertTrue(StringUtils.isEmpty(Collections.emptyMap()));
        assertTrue(StringUtils.isEmpty(Collections.emptyList()));
        // A blank string counts as not empty, because no trimming happens.
        assertFalse(StringUtils.isEmpty(" "));
        assertFalse(StringUtils.isEmpty(Collections.singletonMap("a", 1)));
    }
}
