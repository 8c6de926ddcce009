package com.ellelor.igluco.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MethodTest {

    @Test
    public void glucoseIsStoredInMgPerDlAndShownInMmolWithOneDecimal() {
        assertEquals(7.0f, Method.mgToMmol(126f), 0f);
        assertEquals(5.6f, Method.toMmol(100f), 0f);
        assertEquals(99f, Method.toStoredBgValue(5.5f), 0f);
        assertEquals(126, Method.mmolToMgdl(7.0f));
        assertEquals(7.8f, Method.roundMmol(7.75f), 0f);
    }

    @Test
    public void theStripTypesOfACountryGiveTheSupportedType() {
        assertEquals(0, Method.getSupportStripType(Collections.singletonList("GOD")));
        assertEquals(1, Method.getSupportStripType(Collections.singletonList("GDH")));
        assertEquals(2, Method.getSupportStripType(Arrays.asList("GDH", "GOD")));
        assertEquals(3, Method.getSupportStripType(Collections.emptyList()));
    }

    @Test
    public void progressRangesCountWholeDaysAroundTheShownDates() {
        // Range 1 is a week, 4 is 90 days; both ends are included.
        assertEquals("2024-03-04", Method.formatDate(Method.getRangeStartBefore(1, "2024-03-10")));
        assertEquals("2024-03-30", Method.formatDate(Method.getRangeEndAfter(4, "2024-01-01")));
        assertEquals("2024-03-01", Method.formatDate(Method.getNextDay("2024-02-29")));
        assertEquals("2024-02-29", Method.formatDate(Method.getPreviousDay("2024-03-01")));
        long seconds = Method.parseTime("2024-05-06 07:08:09");
        assertEquals("2024-05-06 07:08:09", Method.formatMeasureTime(seconds));
        assertEquals(7 * 60 + 8, Method.getMinuteOfDay(seconds));
    }

    @Test
    public void eachDateFormGoesToTheCallersThatReadItAndPeriodsStartOnTheirShownDay() throws Exception {
        long seconds = Method.parseTime("2026-12-17 08:00:00");
        // the logbook keys its days as the report does; birthdays are cut at yyyy-MM-dd offsets
        assertEquals("12/17/26", Method.timestampToDateString(seconds));
        assertEquals("2026-12-17", Method.getDateStr(seconds));
        assertEquals("2026-12-17", Method.longToDateString(seconds));
        long now = Method.getCurrentTime();
        assertEquals(Method.getPeriodStartDate(3), Method.getPeriodStartTime(now, 3, true));
        assertEquals(now - 83 * 86400L, Method.getPeriodStartTime(now, 4, false));
    }

    @Test
    public void onlyAnEmailAccountMayStaySignedIn() {
        assertFalse(Method.needsLogin("ann@example.com"));
        assertTrue(Method.needsLogin("ann1987"));
        assertTrue(Method.needsLogin(""));
    }
}
