package com.ellelor.igluco.model.progress;

import android.database.Cursor;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.TestDate;
import java.util.Date;

// Queries over blood glucose records and the counting and ratio calculations that summarise them.
public class SummaryUtils {

    /**
     * Every query method dereferences this, so it must be set before any of them is called.
     */
    DataBaseTools dataBaseTools;

    /**
     * 血糖单位
     *
     * @return "mmol/L" 或 "mg/dL"，单位表无记录时返回空字符串
     */
    public String getUnit() {
        // When MyApplication.isReminderSet is true the unit table isn't read and mmol/L is
        // returned.
        String unit = "";
        if (MyApplication.isReminderSet) {
            unit = "mmol/L";
        } else {
            Cursor cursor = dataBaseTools.selectData("TB_Unit", null, null);
            if (null != cursor) {
                if (0 < cursor.getCount()) {
                    cursor.moveToFirst();
                    // Only the first row is read. BGUnit 1 means mmol/L and every other value
                    // falls to mg/dL.
                    int dbUnit = cursor.getInt(cursor.getColumnIndex("BGUnit"));
                    if (1 == dbUnit) {
                        unit = "mmol/L";
                    } else {
                        unit = "mg/dL";
                    }
                }
                cursor.close();
            }
        }
        return unit;
    }

    /**
     * 测量次数统计
     *
     * @param flag 统计周期
     * @return 非零测量次数 类型1-8测量次数 类型1/3/5/7测量次数 类型2/4/6/8测量次数
     */
    public int[] getMeasureCounts(int flag) {
        // Result is {count, wellCount, beforeCount, afterCount}. count takes every nonzero record,
        // including type 9 and unknown types, while wellCount covers only types 1 to 8.
        // beforeCount covers types 1, 3, 5, 7 and afterCount types 2, 4, 6, 8, so beforeCount +
        // afterCount always equals wellCount. Example: records of types 1, 2 and 9 give {3, 2, 1,
        // 1}. A null cursor gives all zeros.
        int count = 0;
        int wellCount = 0;
        int beforeCount = 0;
        int afterCount = 0;
        int beforeBreakfastCount = 0;
        int afterBreakfastCount = 0;
        int beforeLunchCount = 0;
        int afterLunchCount = 0;
        int beforeDinnerCount = 0;
        int afterDinnerCount = 0;
        int sleepCount = 0;
        int randomCount = 0;


        Cursor cursor = getRecordCursorByPeriod(flag);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                float dbValue = cursor.getFloat(cursor.getColumnIndex("BGValue"));
                if (dbValue == 0) {
                    continue;
                }
                count++;
                if (1 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    beforeBreakfastCount++;

                } else if (2 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    afterBreakfastCount++;
                } else if (3 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    beforeLunchCount++;
                } else if (4 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    afterLunchCount++;
                } else if (5 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    beforeDinnerCount++;
                } else if (6 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    afterDinnerCount++;
                } else if (7 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    randomCount++;
                } else if (8 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    sleepCount++;
                } else if (9 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    // type 9 is not counted
                } else {
                    cursor.getLong(cursor.getColumnIndex("MTimeType"));
                }
            }

            cursor.close();

            wellCount = beforeBreakfastCount + afterBreakfastCount + beforeLunchCount + afterLunchCount
                    + beforeDinnerCount + afterDinnerCount + randomCount + sleepCount;
            beforeCount = beforeBreakfastCount + beforeLunchCount + beforeDinnerCount + randomCount;
            afterCount = afterBreakfastCount + afterLunchCount + afterDinnerCount + sleepCount;
        }

        int countArray[] = new int[4];
        countArray[0] = count;
        countArray[1] = wellCount;
        countArray[2] = beforeCount;
        countArray[3] = afterCount;


        return countArray;

    }

    /**
     * 低值发生率
     */
    public double getLowRatio(String strDateMin, String strDateMax) {
        // Only records of MTimeType 3 form the denominator; all other types are passed over.
        // Example: 4 type-3 records with one below stageOneDiastolicLimit give 0.25. Returns 0
        // when no type-3 record is found or the cursor is null.
        double dbLowRatio = 0;
        int count = 0;
        int lowCount = 0;
        int allCount = 0;

        Cursor cursor = getRecordCursorByDateRange(strDateMin, strDateMax);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                count++;

                if (3 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    allCount++;
                    float dbValue = cursor.getFloat(cursor.getColumnIndex("BGValue"));

                    // The limit string is parsed again for each type-3 record, so a limit that
                    // doesn't parse throws only when such a record exists.
                    if (dbValue < Float.parseFloat(MyApplication.stageOneDiastolicLimit)) {
                        lowCount++;
                    }
                }
            }

            cursor.close();
        }

        if ((0 != count) && (0 != allCount)) {
            dbLowRatio = (double) lowCount / allCount;
        }


        return dbLowRatio;

    }

    public double getInRangeRatio(String strDateMin, String strDateMax) {
        // Share of MTimeType 3 records in the date range whose value is in range. It is 0 when the
        // range holds no type-3 record or the cursor is null. Example: 5 type-3 records with 2 in
        // range give 0.4.
        double dbInRangeRatio = 0;
        int count = 0;
        int inRangeCount = 0;

        int iAfter = 0;


        Cursor cursor = getRecordCursorByDateRange(strDateMin, strDateMax);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                count++;
                // In-range is the half-open interval from stageOneDiastolicLimit up to, but not
                // including, stageTwoSystolicLimit. getLowRatio counts values below the lower
                // limit and getHighRatio counts values at or above the upper one. For the same
                // dates the three ratios add to 1 whenever the lower limit is not above the upper
                // and at least one type-3 record exists.
                if (3 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    iAfter++;
                    float dbValue = cursor.getFloat(cursor.getColumnIndex("BGValue"));

                    // both limits are parsed for every record
                    if ((dbValue >= Float.parseFloat(MyApplication.stageOneDiastolicLimit)) &
                            (dbValue < Float.parseFloat(MyApplication.stageTwoSystolicLimit))) {
                        inRangeCount++;
                    }
                }
            }

            cursor.close();
        }

        if ((0 != count) && (0 != iAfter)) {
            dbInRangeRatio = (double) inRangeCount / iAfter;
        }

        return dbInRangeRatio;
    }

    /**
     * 全部超出正常值次数(分级异常)
     *
     * @param flag 统计周期
     * @return 超出正常值的测量次数
     */
    public int getAboveThresholdCount(int flag) {
        // Types 1, 3, 5, 7, 9 and 10 are tested against stageOneSystolicLimit, and types 2, 4, 6,
        // 8 against highSystolicLimit. A value equal to the limit counts. Types 9 and 10 share one
        // tally, and any other type is never counted. The three methods below repeat this per-type
        // mapping and must be kept in step with it.
        int wellCount = 0;
        int beforeBreakfastWellNum = 0;
        int beforeLunchWellNum = 0;
        int beforeDinnerWellNum = 0;
        int afterBreakfastWellNum = 0;
        int afterLunchWellNum = 0;
        int afterDinnerWellNum = 0;
        int beforeSleepWellNum = 0;
        int randomWellNum = 0;
        int customWellNum = 0;


        Cursor cursor = getRecordCursorByPeriod(flag);

        if (null != cursor) {
            while (cursor.moveToNext()) {
                float dbValue = cursor.getFloat(cursor.getColumnIndex("BGValue"));
                if (1 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        beforeBreakfastWellNum++;
                    }

                } else if (2 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.highSystolicLimit)) {
                        afterBreakfastWellNum++;
                    }
                } else if (3 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        beforeLunchWellNum++;
                    }

                } else if (4 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.highSystolicLimit)) {
                        afterLunchWellNum++;
                    }
                } else if (5 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        beforeDinnerWellNum++;
                    }

                } else if (6 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.highSystolicLimit)) {
                        afterDinnerWellNum++;
                    }
                } else if (7 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        beforeSleepWellNum++;
                    }
                } else if (8 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.highSystolicLimit)) {
                        randomWellNum++;
                    }
                } else if (9 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        customWellNum++;
                    }
                } else if (10 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        customWellNum++;
                    }
                }

            }
            cursor.close();

            wellCount = beforeBreakfastWellNum + beforeLunchWellNum +
                    beforeDinnerWellNum + afterBreakfastWellNum +
                    afterLunchWellNum + afterDinnerWellNum +
                    beforeSleepWellNum + randomWellNum +
                    customWellNum;

        }

        return wellCount;
    }

    /**
     * 全部超出正常值发生率(分级异常)
     *
     * @param flag 统计周期
     * @return 超出正常值的测量次数占全部测量次数的比例
     */
    public float getAboveThresholdRate(int flag) {
        // The denominator counts every record in the period, including types outside 1 to 10. Only
        // types 1 to 10 can be counted as above threshold. Example: 8 records with 2 above their
        // limit give 0.25. No records, or a null cursor, give 0.
        float dbWellRate = 0;
        int count = 0;
        int wellCount = 0;
        int beforeBreakfastWellNum = 0;
        int beforeLunchWellNum = 0;
        int beforeDinnerWellNum = 0;
        int afterBreakfastWellNum = 0;
        int afterLunchWellNum = 0;
        int afterDinnerWellNum = 0;
        int beforeSleepWellNum = 0;
        int randomWellNum = 0;
        int customWellNum = 0;


        Cursor cursor = getRecordCursorByPeriod(flag);

        if (null != cursor) {
            while (cursor.moveToNext()) {
                float dbValue = cursor.getFloat(cursor.getColumnIndex("BGValue"));
                count++;
                if (1 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        beforeBreakfastWellNum++;
                    }

                } else if (2 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.highSystolicLimit)) {
                        afterBreakfastWellNum++;
                    }
                } else if (3 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        beforeLunchWellNum++;
                    }

                } else if (4 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.highSystolicLimit)) {
                        afterLunchWellNum++;
                    }
                } else if (5 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        beforeDinnerWellNum++;
                    }

                } else if (6 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.highSystolicLimit)) {
                        afterDinnerWellNum++;
                    }
                } else if (7 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        beforeSleepWellNum++;
                    }
                } else if (8 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.highSystolicLimit)) {
                        randomWellNum++;
                    }
                } else if (9 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        customWellNum++;
                    }
                } else if (10 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        customWellNum++;
                    }
                }

            }
            cursor.close();

            wellCount = beforeBreakfastWellNum + beforeLunchWellNum +
                    beforeDinnerWellNum + afterBreakfastWellNum +
                    afterLunchWellNum + afterDinnerWellNum +
                    beforeSleepWellNum + randomWellNum +
                    customWellNum;

        }

        if (0 != count) {
            dbWellRate = (float) wellCount / count;
        }
        return dbWellRate;
    }

    /**
     * 日期范围内全部超出正常值次数(分级异常)
     *
     * @param strDateMin 开始日期
     * @param strDateMax 结束日期
     * @return 超出正常值的测量次数
     */
    public int getAboveThresholdCountInRange(String strDateMin, String strDateMax) {
        // Applies the same per-type limits as getAboveThresholdCount, but over the given date
        // range instead of a period flag.
        int wellCount = 0;

        int beforeBreakfastWellNum = 0;
        int beforeLunchWellNum = 0;
        int beforeDinnerWellNum = 0;
        int afterBreakfastWellNum = 0;
        int afterLunchWellNum = 0;
        int afterDinnerWellNum = 0;
        int beforeSleepWellNum = 0;
        int randomWellNum = 0;
        int customWellNum = 0;


        Cursor cursor = getRecordCursorByDateRange(strDateMin, strDateMax);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                float dbValue = cursor.getFloat(cursor.getColumnIndex("BGValue"));

                if (1 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        beforeBreakfastWellNum++;
                    }

                } else if (2 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.highSystolicLimit)) {
                        afterBreakfastWellNum++;
                    }
                } else if (3 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        beforeLunchWellNum++;
                    }

                } else if (4 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.highSystolicLimit)) {
                        afterLunchWellNum++;
                    }
                } else if (5 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        beforeDinnerWellNum++;
                    }

                } else if (6 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.highSystolicLimit)) {
                        afterDinnerWellNum++;
                    }
                } else if (7 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        beforeSleepWellNum++;
                    }
                } else if (8 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.highSystolicLimit)) {
                        randomWellNum++;
                    }
                } else if (9 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        customWellNum++;
                    }
                } else if (10 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        customWellNum++;
                    }
                }

            }
            cursor.close();

            wellCount = beforeBreakfastWellNum + beforeLunchWellNum +
                    beforeDinnerWellNum + afterBreakfastWellNum +
                    afterLunchWellNum + afterDinnerWellNum +
                    beforeSleepWellNum + randomWellNum +
                    customWellNum;

        }

        return wellCount;
    }

    /**
     * 日期范围内全部超出正常值发生率(分级异常)
     *
     * @param strDateMin 开始日期
     * @param strDateMax 结束日期
     * @return 超出正常值的测量次数占全部测量次数的比例
     */
    public float getAboveThresholdRateInRange(String strDateMin, String strDateMax) {
        // Applies the same per-type limits and the same all-records denominator as
        // getAboveThresholdRate, over the given date range. Example: 10 records with 3 above their
        // limit give 0.3.
        float dbWellRate = 0;
        int count = 0;
        int wellCount = 0;

        int beforeBreakfastWellNum = 0;
        int beforeLunchWellNum = 0;
        int beforeDinnerWellNum = 0;
        int afterBreakfastWellNum = 0;
        int afterLunchWellNum = 0;
        int afterDinnerWellNum = 0;
        int beforeSleepWellNum = 0;
        int randomWellNum = 0;
        int customWellNum = 0;


        Cursor cursor = getRecordCursorByDateRange(strDateMin, strDateMax);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                float dbValue = cursor.getFloat(cursor.getColumnIndex("BGValue"));
                count++;

                if (1 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        beforeBreakfastWellNum++;
                    }

                } else if (2 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.highSystolicLimit)) {
                        afterBreakfastWellNum++;
                    }
                } else if (3 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        beforeLunchWellNum++;
                    }

                } else if (4 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.highSystolicLimit)) {
                        afterLunchWellNum++;
                    }
                } else if (5 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        beforeDinnerWellNum++;
                    }

                } else if (6 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.highSystolicLimit)) {
                        afterDinnerWellNum++;
                    }
                } else if (7 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        beforeSleepWellNum++;
                    }
                } else if (8 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.highSystolicLimit)) {
                        randomWellNum++;
                    }
                } else if (9 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        customWellNum++;
                    }
                } else if (10 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        customWellNum++;
                    }
                }

            }
            cursor.close();

            wellCount = beforeBreakfastWellNum + beforeLunchWellNum +
                    beforeDinnerWellNum + afterBreakfastWellNum +
                    afterLunchWellNum + afterDinnerWellNum +
                    beforeSleepWellNum + randomWellNum +
                    customWellNum;

        }

        if (0 != count) {
            dbWellRate = (float) wellCount / count;
        }
        return dbWellRate;
    }

    /**
     * 高值发生率
     */
    public double getHighRatio(String strDateMin, String strDateMax) {
        // Uses the same denominator as getLowRatio: only MTimeType 3 records. A value exactly
        // equal to stageTwoSystolicLimit counts as high, not in range.
        double dbHighRatio = 0;
        int count = 0;
        int highCount = 0;
        int allCount = 0;

        Cursor cursor = getRecordCursorByDateRange(strDateMin, strDateMax);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                count++;
                if (3 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    allCount++;
                    float dbValue = cursor.getFloat(cursor.getColumnIndex("BGValue"));
                    if (dbValue >= Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        highCount++;
                    }
                }
            }

            cursor.close();
        }

        if ((0 != count) && (0 != allCount)) {
            dbHighRatio = (double) highCount / allCount;
        }

        return dbHighRatio;
    }

    public net.sqlcipher.Cursor getRecordCursorByPeriod(int flag) {
        Long todayZeroTime = Method.dateTimeToSeconds(TestDate.formatDate(new Date()) + " 00:00:00");
        // Window start in seconds, counted back from today's midnight. Flag 1 goes back 6 days (7
        // calendar days with today), 2 goes back 13 (14 days), 3 goes back 27 (28 days) and 4 goes
        // back 83 (84 days). Any other flag keeps this 7-day step, which spans 8 calendar days.
        // Example: with midnight at T, flag 1 gives T - 518400.
        Long lowTime = todayZeroTime - 86400 * 7;
        if (flag == 1) {
            lowTime = todayZeroTime - 86400 * 6;
        } else if (flag == 2) {
            lowTime = todayZeroTime - 86400 * 13;
        } else if (flag == 3) {
            lowTime = todayZeroTime - 86400 * 27;
        } else if (flag == 4) {
            lowTime = todayZeroTime - 86400 * 83;
        }
        // The upper bound is the current second, not the end of today, so records stamped later
        // than now are left out.
        Long highTime = new Date().getTime() / 1000;
        // MyApplication.lastSyncTime is matched against iHealthID. Single quotes are doubled so
        // the value stays inside the SQL string literal.
        String userName = MyApplication.lastSyncTime.replace("'", "''");
        // Only values from 20 to 600 inclusive reach any caller, and rows come in MeasureTime
        // order. Every count and ratio in this class is taken over this filtered set.
        String querySql =
                "(iHealthID = '" + userName + "') " +
                        "AND MeasureTime>=" + lowTime + " " +
                        "AND MeasureTime <=" + highTime + " " +
                        "AND BGValue<=600 " +
                        "AND BGValue>=20 " +
                        " order by MeasureTime";
        return dataBaseTools.selectData("TB_BGResult", null, querySql, true);
    }

    /**
     * 根据给定的日期范围从数据库中查询血糖记录的结果集游标。
     *
     * @param strDateMin 开始日期字符串
     * @param strDateMax 结束日期字符串
     * @return 一个Cursor对象，包含在给定日期范围内的血糖记录
     */
    public net.sqlcipher.Cursor getRecordCursorByDateRange(String strDateMin, String strDateMax) {
        // 将最小日期字符串转换为时间戳
        long tempMin = Method.dateToMillis(strDateMin) / 1000;
        // 将最大日期字符串（包括时间部分）转换为时间戳
        long tempMax = Method.dateTimeToMillis(strDateMax + " 23:59:59") / 1000;

        // Stays null if the query throws. The exception is printed and callers see a null cursor,
        // which they treat as no records. The two date conversions above sit outside the try, so a
        // failure there propagates to the caller.
        net.sqlcipher.Cursor cursor = null;
        try {
            // 转义用户名中的单引号，以防SQL注入
            String userName = MyApplication.lastSyncTime.replace("'", "''");
            // 构建SQL查询字符串，筛选出指定用户名、日期范围内且血糖值在20到600之间的记录，并按测量时间排序
            String querySql = "(iHealthID = '" + userName + "') " +
                    "AND MeasureTime>=" + tempMin + " " +
                    "AND MeasureTime <=" + tempMax + " " +
                    "AND BGValue<=600 " +
                    "AND BGValue>=20 " +
                    " order by MeasureTime";
            // 执行数据库查询，返回结果集游标
            cursor = dataBaseTools.selectData("TB_BGResult", null, querySql, true);
        } catch (Exception exception) {
            // 捕获并打印查询过程中可能出现的异常
            exception.printStackTrace();
        }
        // 返回查询结果集游标
        return cursor;
    }
}
