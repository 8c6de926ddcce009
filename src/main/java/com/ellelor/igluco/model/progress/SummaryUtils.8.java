package com.ellelor.igluco.model.progress;
import android.database.Cursor;

import com.ellelor.igluco.application.MyApplication;

/**
 * Summary statistics over blood-glucose records read from a Cursor, either by period or by date
 * range. Every method reads the rows to the end and then closes the cursor. A null cursor leaves
 * all counters at zero, so the result is 0.
 */
public class SummaryUtils {

    /**
     * MTimeType codes for the four slots that the average and most rate methods read. Rows with
     * any other code still add to totalNum but fall in no slot.
     */
    private static final long MTIME_TYPE_BEFORE_BREAKFAST = 1;
    private static final long MTIME_TYPE_BEFORE_LAUNCH = 3;
    private static final long MTIME_TYPE_BEFORE_DINNER = 5;
    private static final long MTIME_TYPE_BEFORE_BREAKFAST_NEXT_DAY = 7;


    /**
     *  平均值
     */
    public float getAverageNonSnackValue(int period) {
        // Pooled mean of the non-zero BGValue rows in slots 1, 3, 5 and 7. Rows with Snacks equal
        // to 1 are left out in slots 1, 3 and 5. Each row weighs the same, so slots with more
        // readings pull harder. For example, 3 slot-1 rows summing 300 and 1 slot-3 row of 200
        // give 500 / 4 = 125, not the mean of slot means, which would be (100 + 200) / 2 = 150.
        Cursor cursor = getRecordCursorByPeriod(period);

        int totalSize = 0;

        float totalBeforeBreakfastValue = 0;
        float totalBeforeLunchValue = 0;
        float totalBeforeDinnerValue = 0;
        float totalBeforeBreakfastNextDayValue = 0;

        int sizeBeforeBreakfastRecords = 0;
        int sizeBeforeLunchRecords = 0;
        int sizeBeforeDinnerRecords = 0;
        int sizeBeforeBreakfastNextDayRecords = 0;

        if (cursor != null) {

            while (cursor.moveToNext()) {
                float value = cursor.getFloat(cursor.getColumnIndex("BGValue"));
                // A BGValue of 0 is skipped before totalSize counts it, so it never pulls the
                // average down.
                if (value == 0) {
                    continue;
                }
                totalSize++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_BREAKFAST) {
                    int Snacks = cursor.getInt(cursor.getColumnIndex("Snacks"));
                    // Any Snacks value other than 1 counts as a non-snack reading.
                    if (Snacks != 1) {
                        totalBeforeBreakfastValue += cursor.getFloat(cursor.getColumnIndex("BGValue"));
                        sizeBeforeBreakfastRecords++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_LAUNCH) {
                    int Snacks = cursor.getInt(cursor.getColumnIndex("Snacks"));
                    if (Snacks != 1) {
                        totalBeforeLunchValue += cursor.getFloat(cursor.getColumnIndex("BGValue"));
                        sizeBeforeLunchRecords++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_DINNER) {
                    int Snacks = cursor.getInt(cursor.getColumnIndex("Snacks"));
                    if (Snacks != 1) {
                        totalBeforeDinnerValue += cursor.getFloat(cursor.getColumnIndex("BGValue"));
                        sizeBeforeDinnerRecords++;
                    }

                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_BREAKFAST_NEXT_DAY) {
                    // Slot 7 has no Snacks check, so its rows are summed whatever their Snacks
                    // value.
                    totalBeforeBreakfastNextDayValue += cursor.getFloat(cursor.getColumnIndex("BGValue"));
                    sizeBeforeBreakfastNextDayRecords++;
                }
            }
            cursor.close();
        }

        float average = 0;
        // The inner guard keeps the float division from becoming 0 / 0, which would be NaN. When
        // no row qualifies, average stays 0.
        if (totalSize != 0) {
            if (sizeBeforeBreakfastRecords + sizeBeforeLunchRecords + sizeBeforeDinnerRecords + sizeBeforeBreakfastNextDayRecords != 0) {
                average = (totalBeforeBreakfastValue + totalBeforeLunchValue + totalBeforeDinnerValue + totalBeforeBreakfastNextDayValue) / (sizeBeforeBreakfastRecords + sizeBeforeLunchRecords + sizeBeforeDinnerRecords + sizeBeforeBreakfastNextDayRecords);
            }
        }

        return average;
    }
    /**
     * 平均值
     */
    public float getAverageType1NonSnackValue(String fromDate, String toDate) {
        // Same rules as getAverageNonSnackValue, limited to slot-1 rows in the date range that are
        // non-zero and whose Snacks value is not 1.
        Cursor cursor = getRecordCursorByDateRange(fromDate, toDate);

        int totalSize = 0;
        float totalBeforeBreakfastValue = 0;

        int sizeBeforeBreakfastRecords = 0;

        if (cursor != null) {

            while (cursor.moveToNext()) {
                float value = cursor.getFloat(cursor.getColumnIndex("BGValue"));
                if (value == 0) {
                    continue;
                }
                totalSize++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_BREAKFAST) {
                    int Snacks = cursor.getInt(cursor.getColumnIndex("Snacks"));
                    if (Snacks != 1) {
                        totalBeforeBreakfastValue += cursor.getFloat(cursor.getColumnIndex("BGValue"));
                        sizeBeforeBreakfastRecords++;
                    }
                }
            }
            cursor.close();
        }

        float average = 0;
        // Without the count check, 0 / 0 in float would give NaN; here the result stays 0 instead.
        if ((totalSize != 0) && (sizeBeforeBreakfastRecords != 0)) {

                average = (totalBeforeBreakfastValue )/ (sizeBeforeBreakfastRecords );

        }

        return average;
    }

    public float getHighBandRate(int period) {
        // Share of slot 1, 3, 5 and 7 rows whose BGValue lies in [stageTwoSystolicLimit,
        // stageOneSystolicLimit). Zero values are not skipped here. For example, 10 such rows with
        // 3 in the band give 0.3. The limits are parsed from MyApplication strings on every row,
        // and a limit that Float.parseFloat cannot read throws out of the method.
        Cursor cursor = getRecordCursorByPeriod(period);

        int beforeBreakfastHighNum = 0;
        int afterBreakfastHighNum = 0;
        int beforeDinnerHighNum = 0;
        int afterDinnerHighNum = 0;

        int beforeBreakfastNum = 0;
        int afterBreakfastNum = 0;
        int beforeDinnerNum = 0;
        int afterDinnerNum = 0;

        int totalNum = 0;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                float value = cursor.getFloat(cursor.getColumnIndex("BGValue"));
                totalNum++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_BREAKFAST) {
                    // The band is half-open, so a value equal to stageOneSystolicLimit is not
                    // counted.
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit) & cursor.getFloat((cursor.getColumnIndex("BGValue"))) < Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        beforeBreakfastHighNum++;
                    }
                    beforeBreakfastNum++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_LAUNCH) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit) & cursor.getFloat((cursor.getColumnIndex("BGValue"))) < Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        afterBreakfastHighNum++;
                    }
                    afterBreakfastNum++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_DINNER) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit) & cursor.getFloat((cursor.getColumnIndex("BGValue"))) < Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        beforeDinnerHighNum++;
                    }
                    beforeDinnerNum++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_BREAKFAST_NEXT_DAY) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit) & cursor.getFloat((cursor.getColumnIndex("BGValue"))) < Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        afterDinnerHighNum++;
                    }
                    afterDinnerNum++;
                }
            }

            cursor.close();
        }

        float average = 0;
        // totalNum also counts rows outside the four slots, so only the inner guard prevents
        // division by zero.
        if (totalNum != 0) {
            if ((beforeBreakfastNum + afterBreakfastNum + beforeDinnerNum + afterDinnerNum) != 0) {
                average = (float) (beforeBreakfastHighNum + afterBreakfastHighNum + beforeDinnerHighNum + afterDinnerHighNum) / (beforeBreakfastNum + afterBreakfastNum + beforeDinnerNum + afterDinnerNum);
            }
        }

        return average;
    }

    public float getAboveUpperRate(int period) {
        // Share of slot 1, 3, 5 and 7 rows with BGValue at or above stageTwoSystolicLimit. Here
        // the *Num counters hold the rows over the limit and the *HighNum counters hold every row
        // of the slot. The ratio is therefore over-limit rows over all slot rows; for example, 4
        // of 16 gives 0.25.
        Cursor cursor = getRecordCursorByPeriod(period);

        int beforeBreakfastNum = 0;
        int afterBreakfastNum = 0;
        int beforeDinnerNum = 0;
        int afterDinnerNum = 0;

        int beforeBreakfastHighNum = 0;
        int afterBreakfastHighNum = 0;
        int beforeDinnerHighNum = 0;
        int afterDinnerHighNum = 0;

        int totalNum = 0;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                float value = cursor.getFloat(cursor.getColumnIndex("BGValue"));
                totalNum++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_BREAKFAST) {
                    // A value equal to the limit counts as above it. It also falls in the high
                    // band of getHighBandRate when it is below stageOneSystolicLimit.
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit) ) {
                        beforeBreakfastNum++;
                    }
                    beforeBreakfastHighNum++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_LAUNCH) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit) ) {
                        afterBreakfastNum++;
                    }
                    afterBreakfastHighNum++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_DINNER) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit) ) {
                        beforeDinnerNum++;
                    }
                    beforeDinnerHighNum++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_BREAKFAST_NEXT_DAY) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit) ) {
                        afterDinnerNum++;
                    }
                    afterDinnerHighNum++;
                }
            }

            cursor.close();
        }

        float average = 0;
        if (totalNum != 0) {
            if ((beforeBreakfastHighNum + afterBreakfastHighNum + beforeDinnerHighNum + afterDinnerHighNum) != 0) {
                average = (float) (beforeBreakfastNum + afterBreakfastNum + beforeDinnerNum + afterDinnerNum) / (beforeBreakfastHighNum + afterBreakfastHighNum + beforeDinnerHighNum + afterDinnerHighNum);
            }
        }


        return average;
    }

    public float getMidRangeRate(int period) {
        // Share of slot 1, 3, 5 and 7 rows with BGValue in [stageOneDiastolicLimit,
        // stageTwoSystolicLimit). getBelowLowerRate takes values below stageOneDiastolicLimit and
        // getAboveUpperRate takes values at or above stageTwoSystolicLimit. When
        // stageOneDiastolicLimit is not above stageTwoSystolicLimit, each non-NaN value lands in
        // exactly one of the three bands. The three rates for the same rows then sum to 1; for
        // example, 2, 5 and 3 of 10 rows give 0.2 + 0.5 + 0.3.
        Cursor cursor = getRecordCursorByPeriod(period);

        int beforeBreakfastHighNum = 0;
        int afterBreakfastHighNum = 0;
        int beforeDinnerHighNum = 0;
        int afterDinnerHighNum = 0;

        int beforeBreakfastNum = 0;
        int afterBreakfastNum = 0;
        int beforeDinnerNum = 0;
        int afterDinnerNum = 0;

        int totalNum = 0;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                float value = cursor.getFloat(cursor.getColumnIndex("BGValue"));
                totalNum++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_BREAKFAST) {
                    // Both bounds come from different limit strings, so this band is empty
                    // whenever stageOneDiastolicLimit is at or above stageTwoSystolicLimit.
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.stageOneDiastolicLimit) & cursor.getFloat((cursor.getColumnIndex("BGValue"))) < Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        beforeBreakfastHighNum++;
                    }
                    beforeBreakfastNum++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_LAUNCH) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.stageOneDiastolicLimit) & cursor.getFloat((cursor.getColumnIndex("BGValue"))) < Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        afterBreakfastHighNum++;
                    }
                    afterBreakfastNum++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_DINNER) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.stageOneDiastolicLimit) & cursor.getFloat((cursor.getColumnIndex("BGValue"))) < Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        beforeDinnerHighNum++;
                    }
                    beforeDinnerNum++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_BREAKFAST_NEXT_DAY) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.stageOneDiastolicLimit) & cursor.getFloat((cursor.getColumnIndex("BGValue"))) < Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        afterDinnerHighNum++;
                    }
                    afterDinnerNum++;
                }
            }

            cursor.close();
        }

        float average = 0;
        if (totalNum != 0) {
            if ((beforeBreakfastNum + afterBreakfastNum + beforeDinnerNum + afterDinnerNum) != 0) {
                average = (float) (beforeBreakfastHighNum + afterBreakfastHighNum + beforeDinnerHighNum + afterDinnerHighNum) / (beforeBreakfastNum + afterBreakfastNum + beforeDinnerNum + afterDinnerNum);
            }
        }

        return average;
    }

    public float getBelowLowerRate(int period) {
        // Share of slot 1, 3, 5 and 7 rows with BGValue below stageOneDiastolicLimit. As in
        // getAboveUpperRate, the *Num counters hold the matching rows and the *LowNum counters
        // hold every slot row. Zero values are not skipped, so they count as below the limit
        // whenever the limit is positive.
        Cursor cursor = getRecordCursorByPeriod(period);

        int beforeBreakfastNum = 0;
        int afterBreakfastNum = 0;
        int beforeDinnerNum = 0;
        int afterDinnerNum = 0;

        int beforeBreakfastLowNum = 0;
        int afterBreakfastLowNum = 0;
        int beforeDinnerLowNum = 0;
        int afterDinnerLowNum = 0;

        int totalNum = 0;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                float value = cursor.getFloat(cursor.getColumnIndex("BGValue"));
                totalNum++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_BREAKFAST) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) < Float.parseFloat(MyApplication.stageOneDiastolicLimit) ) {
                        beforeBreakfastNum++;
                    }
                    beforeBreakfastLowNum++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_LAUNCH) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) < Float.parseFloat(MyApplication.stageOneDiastolicLimit) ) {
                        afterBreakfastNum++;
                    }
                    afterBreakfastLowNum++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_DINNER) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) < Float.parseFloat(MyApplication.stageOneDiastolicLimit) ) {
                        beforeDinnerNum++;
                    }
                    beforeDinnerLowNum++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_BREAKFAST_NEXT_DAY) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) < Float.parseFloat(MyApplication.stageOneDiastolicLimit) ) {
                        afterDinnerNum++;
                    }
                    afterDinnerLowNum++;
                }
            }

            cursor.close();
        }

        float average = 0;
        if (totalNum != 0) {
            if ((beforeBreakfastLowNum + afterBreakfastLowNum + beforeDinnerLowNum + afterDinnerLowNum) != 0) {
                average = (float) (beforeBreakfastNum + afterBreakfastNum + beforeDinnerNum + afterDinnerNum) / (beforeBreakfastLowNum + afterBreakfastLowNum + beforeDinnerLowNum + afterDinnerLowNum);
            }
        }

        return average;
    }

    public double getType7AboveUpperRate(String fromDate, String toDate) {
        // Share of slot-7 rows in the date range at or above stageTwoSystolicLimit. The literal 7
        // equals MTIME_TYPE_BEFORE_BREAKFAST_NEXT_DAY. Returns 0 when the range holds no slot-7
        // row.
        Cursor cursor = getRecordCursorByDateRange(fromDate, toDate);

        int typeSevenNum = 0;
        int typeSevenHighNum = 0;

        int totalNum = 0;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                totalNum++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 7) {
                    typeSevenNum++;
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit) ) {
                        typeSevenHighNum++;
                    }
                }
            }

            cursor.close();
        }

        double average = 0;

        if (totalNum != 0) {
            if (typeSevenNum != 0) {
                average = (double) typeSevenHighNum / typeSevenNum;
            }
        }

        return average;
    }

    public double getType1HighBandRate(String fromDate, String toDate) {
        // Share of slot-1 rows in the date range with BGValue in [stageTwoSystolicLimit,
        // stageOneSystolicLimit). This is the single-slot, date-range counterpart of
        // getHighBandRate.
        Cursor cursor = getRecordCursorByDateRange(fromDate, toDate);
        int allNum = 0;
        int typeOneNum = 0;
        int typeOneHighNum = 0;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                allNum++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 1) {
                    typeOneNum++;
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit) & cursor.getFloat((cursor.getColumnIndex("BGValue"))) < Float.parseFloat(MyApplication.stageOneSystolicLimit) ) {
                        typeOneHighNum++;
                    }
                }
            }

            cursor.close();
        }
        if (allNum != 0 && typeOneNum != 0) {
            return (double)typeOneHighNum / typeOneNum;
        }
        return 0;
    }

    public double getType7MidRangeRate(String fromDate, String toDate) {
        // Share of slot-7 rows in the date range with BGValue in [stageOneDiastolicLimit,
        // stageTwoSystolicLimit). Together with getType7AboveUpperRate and getType7BelowLowerRate
        // on the same range, it splits the slot-7 rows the same way the period methods split the
        // four slots.
        Cursor cursor = getRecordCursorByDateRange(fromDate, toDate);
        int allNum = 0;
        int allTypeSevenNum = 0;
        int allTypeSevenNormalNum = 0;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                allNum++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 7) {
                    allTypeSevenNum++;
                    if ( cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.stageOneDiastolicLimit) & cursor.getFloat((cursor.getColumnIndex("BGValue"))) < Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        allTypeSevenNormalNum++;
                    }
                }
            }

            cursor.close();
        }
        if (allNum != 0 && allTypeSevenNum != 0) {
            return (double)allTypeSevenNormalNum / allTypeSevenNum;
        }
        return 0;
    }

    public double getType7BelowLowerRate(String fromDate, String toDate) {
        // Share of slot-7 rows in the date range below stageOneDiastolicLimit. Returns 0 for a
        // range with no slot-7 row rather than dividing by zero.
        Cursor cursor = getRecordCursorByDateRange(fromDate, toDate);
        int allNum = 0;
        int allTypeSevenBeforeBreakfastNextDayNum = 0;
        int alltypeSevenBeforeBreakfastNextDayLowNum = 0;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                allNum++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 7) {
                    allTypeSevenBeforeBreakfastNextDayNum++;
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) < Float.parseFloat(MyApplication.stageOneDiastolicLimit)) {
                        alltypeSevenBeforeBreakfastNextDayLowNum++;
                    }
                }
            }

            cursor.close();
        }
        if (allNum != 0 && allTypeSevenBeforeBreakfastNextDayNum != 0) {
            return (double)alltypeSevenBeforeBreakfastNextDayLowNum / allTypeSevenBeforeBreakfastNextDayNum;
        }
        return 0;
    }

    // counts the records of MTimeType 2, 4, 6 and 8
    public float getPostMealAboveUpperRate(int period) {
        // Share of rows in codes 2, 4, 6 and 8 with BGValue at or above highSystolicLimit, a limit
        // separate from the ones the odd-slot methods use. Counter names follow getAboveUpperRate:
        // the *Num counters hold over-limit rows and the *HighNum counters hold all rows of the
        // code. Rows of the odd codes add only to totalNum.
        Cursor cursor = getRecordCursorByPeriod(period);

        int beforeBreakfastNum = 0;
        int afterBreakfastNum = 0;
        int beforeDinnerNum = 0;
        int afterDinnerNum = 0;

        int beforeBreakfastHighNum = 0;
        int afterBreakfastHighNum = 0;
        int beforeDinnerHighNum = 0;
        int afterDinnerHighNum = 0;

        int totalNum = 0;
        if (null != cursor) {
            while (cursor.moveToNext()) {
                float value = cursor.getFloat(cursor.getColumnIndex("BGValue"));
                totalNum++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 2) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.highSystolicLimit)) {
                        beforeBreakfastNum++;
                    }
                    beforeBreakfastHighNum++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 4) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.highSystolicLimit)) {
                        afterBreakfastNum++;
                    }
                    afterBreakfastHighNum++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 6) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.highSystolicLimit)) {
                        beforeDinnerNum++;
                    }
                    beforeDinnerHighNum++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 8) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.highSystolicLimit)) {
                        afterDinnerNum++;
                    }
                    afterDinnerHighNum++;
                }
            }

            cursor.close();
        }

        float average = 0;
        // A period with only odd-code rows makes totalNum non-zero but the denominator zero. The
        // inner guard keeps the result at 0 in that case.
        if (totalNum != 0) {
            if ((beforeBreakfastHighNum + afterBreakfastHighNum + beforeDinnerHighNum + afterDinnerHighNum) != 0) {
                average = (float) (beforeBreakfastNum + afterBreakfastNum + beforeDinnerNum + afterDinnerNum) / (beforeBreakfastHighNum + afterBreakfastHighNum + beforeDinnerHighNum + afterDinnerHighNum);
            }
        }


        return average;
    }

}
