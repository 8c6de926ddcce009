/*
 * Pins the glucose unit conversions, and the date helpers behind the progress ranges, to worked
 * values.
 */
package com.ellelor.igluco.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MethodTest {

    @Test
    public void glucoseIsStoredInMgPerDlAndShownInMmolWithOneDecimal() {
        // Each pair here uses a factor of 18: 126 / 18 = 7.0, 100 / 18 ≈ 5.56 shown as 5.6, and
        // 5.5 × 18 = 99.
        assertEquals(7.0f, Method.mgToMmol(126f), 0f);
        assertEquals(5.6f, Method.toMmol(100f), 0f);
        assertEquals(99f, Method.toStoredBgValue(5.5f), 0f);
        assertEquals(126, Method.mmolToMgdl(7.0f));
        // A value exactly halfway rounds up at one decimal.
        assertEquals(7.8f, Method.roundMmol(7.75f), 0f);
    }

    @Test
    public void progressRangesCountWholeDaysAroundTheShownDates() {
        // Range 1 is a week, 4 is 90 days; both ends are included.
        assertEquals("2024-03-04", Method.formatDate(Method.getRangeStartBefore(1, "2024-03-10")));
        // In the leap year 2024, 31 + 29 + 30 = 90 days counted with both ends, so the range ends
        // on 2024-03-30.
        assertEquals("2024-03-30", Method.formatDate(Method.getRangeEndAfter(4, "2024-01-01")));
        // Both steps cross the 2024 leap day.
        assertEquals("2024-03-01", Method.formatDate(Method.getNextDay("2024-02-29")));
        assertEquals("2024-02-29", Method.formatDate(Method.getPreviousDay("2024-03-01")));
    }
}
