package com.ellelor.igluco.model.progress;

import android.content.Context;
import android.database.Cursor;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;

/**
 * Aggregates glucose records into summary means and band ratios. Every method opens its own cursor
 * and closes it after the loop. Each returns 0 when the cursor is null or no row qualifies.
 */
public class SummaryUtils {
    DataBaseTools dataBaseTools;

    /**
     * Each instance keeps one DataBaseTools built from the given context. No cursor is held
     * between calls.
     */
    public SummaryUtils(Context context) {
        dataBaseTools = new DataBaseTools(context);
    }

    /**
     * 1.1 根据阶段统计各测量时段（MTimeType 1~8）的血糖平均值，只计入 20~600 之间的数值
     */
    public SummaryData buildSummaryData(int number) {
        SummaryData summaryData = new SummaryData();
        float allAverage = 0.0f;
        float allHighest = 0.0f;
        float before1 = 0.0f;
        float before2 = 0.0f;
        float after1 = 0.0f;
        float after2 = 0.0f;
        float standardDeviation = 0.0f;
        float lowest = 0.0f;
        float Total = 0.0f;
        int numbefore1 = 0;
        int numbefore2 = 0;
        int numafter1 = 0;
        int numafter2 = 0;
        int num1 = 0;
        int num2 = 0;
        int num3 = 0;
        int num4 = 0;

        Cursor cursor = getRecordCursorByPeriod(number);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Readings below 20 or above 600 are skipped before any sum or count. Both bounds
                // are inclusive, so 20 and 600 are kept and 19.9 is dropped. Zero readings are
                // dropped by the same test.
                if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < 20
                        || cursor.getFloat(cursor.getColumnIndex("BGValue")) > 600) {
                    continue;
                }
                allAverage += cursor.getFloat(cursor.getColumnIndex("BGValue"));

                // Type 8 has its own if rather than joining the chain below. The chain has no
                // type-8 branch, so each row still feeds at most one bucket. Types outside 1 to 8
                // add only to allAverage, which never reaches the result.
                if (cursor.getInt(cursor.getColumnIndex("MTimeType")) == 8) {
                    standardDeviation += cursor.getFloat(cursor.getColumnIndex("BGValue"));
                    num4++;

                }
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 1) {
                    before1 += cursor.getFloat(cursor.getColumnIndex("BGValue"));
                    numbefore1++;

                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 2) {
                    allHighest += cursor.getFloat(cursor.getColumnIndex("BGValue"));
                    num1++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 3) {
                    before2 += cursor.getFloat(cursor.getColumnIndex("BGValue"));
                    numbefore2++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 4) {
                    after1 += cursor.getFloat(cursor.getColumnIndex("BGValue"));
                    numafter1++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 5) {
                    after2 += cursor.getFloat(cursor.getColumnIndex("BGValue"));
                    numafter2++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 6) {
                    lowest += cursor.getFloat(cursor.getColumnIndex("BGValue"));
                    num2++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 7) {
                    Total += cursor.getFloat(cursor.getColumnIndex("BGValue"));
                    num3++;
                }

            }
            cursor.close();
        }
        // Each bucket is divided by its own count, and an empty bucket reports 0 instead of
        // dividing by zero. Example: type 1 readings of 100, 140 and 15 give (100 + 140) / 2 =
        // 120, because 15 was filtered out.
        if (numbefore1 != 0) {
            before1 = before1 / numbefore1;
        } else {
            before1 = 0.0f;
        }

        if (numbefore2 != 0) {
            before2 = before2 / numbefore2;
        } else {
            before2 = 0.0f;
        }
        if (numafter1 != 0) {
            after1 = after1 / numafter1;
        } else {
            after1 = 0.0f;
        }
        if (numafter2 != 0) {
            after2 = after2 / numafter2;
        } else {
            after2 = 0.0f;
        }
        if (num2 != 0) {
            lowest = lowest / num2;
        } else {
            lowest = 0.0f;
        }
        if (num3 != 0) {
            Total = Total / num3;
        } else {
            Total = 0.0f;
        }
        if (num4 != 0) {
            standardDeviation = standardDeviation / num4;
        } else {
            standardDeviation = 0.0f;
        }
        if (num1 != 0) {
            allHighest = allHighest / num1;
        } else {
            allHighest = 0.0f;
        }

        // 添加到数据包
        summaryData.setHighest(allHighest);
        // These setters receive per-MTimeType means, not spread or quartile figures. Average is
        // type 1, standard deviation is type 6, third quartile is type 5, first quartile is type
        // 4, lowest is type 3, count is type 7 and total is type 8. Highest, set just above, took
        // type 2. Readers of SummaryData must follow this mapping.
        summaryData.setAverage(before1);
        summaryData.setStandardDeviation(lowest);
        summaryData.setThirdQuartile(after2);
        summaryData.setFirstQuartile(after1);
        summaryData.setLowest(before2);
        summaryData.setCount(Total);
        summaryData.setTotal(standardDeviation);

        return summaryData;
    }

    /**
     * 1.2 根据阶段统计 MTimeType 为 1、3、5、7 的记录中血糖不低于 stageOneSystolicLimit 的比例
     */
    public float getHighRatioByPeriod(int number) {
        // Unlike buildSummaryData, no 20 to 600 filter applies here. Zero and out-of-range
        // readings count toward both numerator and denominator.
        Cursor cursor = getRecordCursorByPeriod(number);
        if (cursor != null) {
            int sum1 = 0;
            int sum2 = 0;
            int sum3 = 0;
            int sum4 = 0;
            int sumall = 0;
            int num1 = 0;
            int num2 = 0;
            int num3 = 0;
            int num4 = 0;
            int numall = 0;
            float allAverage = 0.0f;
            while (cursor.moveToNext()) {
                allAverage += cursor.getFloat(cursor.getColumnIndex("BGValue"));

                numall++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 1) {

                    // The limit string is parsed again for every matching row. A null or
                    // non-numeric stageOneSystolicLimit throws here, but only once a type 1, 3, 5
                    // or 7 row is reached.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float
                            .parseFloat(MyApplication.stageOneSystolicLimit)) {
                        sum1++;
                    }
                    num1++;
                }
                else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 3) {

                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float
                            .parseFloat(MyApplication.stageOneSystolicLimit)) {
                        sum2++;
                    }
                    num2++;
                }
                else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 5) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float
                            .parseFloat(MyApplication.stageOneSystolicLimit)) {
                        sum3++;
                    }
                    num3++;
                }
                else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 7) {

                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float
                            .parseFloat(MyApplication.stageOneSystolicLimit)) {
                        sum4++;
                    }
                    num4++;
                }
            }
            cursor.close();
            // numall is recomputed from the four tracked types, so rows of other types never
            // dilute the ratio. Example: 2 readings at or above the limit out of 5 such rows give
            // 0.4.
            sumall = sum1 + sum2 + sum3 + sum4;
            numall = num1 + num2 + num3 + num4;

            if (numall != 0) {
                return (float) sumall / numall;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * 2.1 获取特定范围内的血糖平均值（不计数值为 0 的记录）
     */
    public float getAverageValueInRange(String startDate, String endDate) {
        // Only exact zeros are skipped; any other value is averaged, however small or large. With
        // no nonzero rows, sum is still 0, so the else branch yields 0. Example: readings of 0, 90
        // and 110 give 100.
        float average = 0.0f;
        Cursor cursor = getRecordCursorInRange(startDate, endDate);
        if (cursor != null) {
            float sum = 0.0f;
            int num = 0;
            while (cursor.moveToNext()) {
                if (cursor.getFloat(cursor.getColumnIndex("BGValue")) == 0) {
                    continue;
                }
                sum += cursor.getFloat(cursor.getColumnIndex("BGValue"));
                num++;
            }
            cursor.close();
            if (num != 0) {
                average = sum / num;
            } else {
                average = sum;
            }
        }
        return average;
    }

    /**
     * 2.2 获取特定范围内的血糖记录数
     */
    public int countRecordsInRange(String startDate, String endDate) {
        int count = 0;
        Cursor cursor = getRecordCursorInRange(startDate, endDate);
        if (cursor != null) {
            // Every row counts, including the zero readings that the averaging methods skip.
            while (cursor.moveToNext()) {
                count++;
            }
            cursor.close();
        }
        return count;
    }

    /**
     * 2.3 根据阶段获取血糖检测记录数
     */
    public int countRecordsByPeriod(int previousX_Week) {
        int count = 0;
        Cursor cursor = getRecordCursorByPeriod(previousX_Week);
        if (cursor != null) {
            // Every row counts, including the zero and out-of-range readings that other methods
            // filter.
            while (cursor.moveToNext()) {
                count++;
            }
            cursor.close();
        }
        return count;
    }

    /**
     * 3.1 根据阶段获取血糖平均值（不计数值为 0 的记录）
     */
    public float getAverageValueByPeriod(int number) {
        // Same rule as getAverageValueInRange, applied to the period cursor. Example: readings of
        // 0, 0 and 120 give 120.
        float average = 0.0f;
        Cursor cursor = getRecordCursorByPeriod(number);
        if (cursor != null) {
            float sum = 0.0f;
            int num = 0;
            while (cursor.moveToNext()) {
                if (cursor.getFloat(cursor.getColumnIndex("BGValue")) == 0) {
                    continue;
                }
                sum += cursor.getFloat(cursor.getColumnIndex("BGValue"));
                num++;
            }
            cursor.close();
            if (num != 0) {
                average = sum / num;
            } else {
                average = sum;
            }
        }
        return average;
    }

    /* 统计指定范围内 MTimeType 为 1 的记录中血糖不低于 stageOneSystolicLimit 的比例 */
    public double getType1RatioAboveL(String startDate, String endDate) {

        Cursor cursor = getRecordCursorInRange(startDate, endDate);
        if (cursor != null) {
            int num = 0;
            int num1 = 0;
            int num2 = 0;
            while (cursor.moveToNext()) {
                num++;
                // Zero-valued type 1 rows stay in the denominator here, unlike in the averaging
                // methods.
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 1) {
                    num1++;
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        num2++;
                    }
                }
            }
            cursor.close();
            // num1 can be nonzero only when num is, so the ratio runs over type 1 rows alone. 0.0
            // is returned both for an empty range and for a range with no type 1 rows. Example: 3
            // of 4 type 1 rows at or above the limit give 0.75.
            if (num != 0 && num1 != 0) {
                return (double) num2 / num1;
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }

    }

    /* 统计指定范围内 MTimeType 为 1 的记录中血糖不低于 stageTwoSystolicLimit 的比例 */
    public double getType1RatioAboveM(String startDate, String endDate) {
        Cursor cursor = getRecordCursorInRange(startDate, endDate);
        if (cursor != null) {
            int num = 0;
            int num1 = 0;
            int num2 = 0;
            while (cursor.moveToNext()) {
                num++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 1) {
                    num1++;
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        num2++;
                    }
                }
            }
            cursor.close();
            if (num != 0 && num1 != 0) {
                return (double) num2 / num1;
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }

    }

    /* 统计指定范围内 MTimeType 为 1 的记录中血糖在 stageOneDiastolicLimit 与 stageTwoSystolicLimit 之间的比例 */
    public double getType1RatioBetweenNM(String startDate, String endDate) {
        Cursor cursor = getRecordCursorInRange(startDate, endDate);
        if (cursor != null) {
            int num = 0;
            int num1 = 0;
            int num2 = 0;
            while (cursor.moveToNext()) {
                num++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 1) {
                    num1++;

                    // The lower bound is inclusive and the upper bound exclusive. For type 1,
                    // BelowN, BetweenNM and AboveM therefore sum to 1 when stageOneDiastolicLimit
                    // ≤ stageTwoSystolicLimit. Both sides of & are evaluated, so both limit
                    // strings are parsed for every type 1 row.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageOneDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        num2++;
                    }
                }
            }
            cursor.close();
            if (num != 0 && num1 != 0) {
                return (double) num2 / num1;
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }

    }

    /* 统计指定范围内 MTimeType 为 3 的记录中血糖不低于 stageOneSystolicLimit 的比例 */
    public double getType3RatioAboveL(String startDate, String endDate) {
        Cursor cursor = getRecordCursorInRange(startDate, endDate);
        if (cursor != null) {
            int num = 0;
            int num1 = 0;
            int num2 = 0;
            while (cursor.moveToNext()) {
                num++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 3) {
                    num1++;
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        num2++;
                    }
                }
            }
            cursor.close();
            if (num != 0 && num1 != 0) {
                return (double) num2 / num1;
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }

    }

    /* 统计指定范围内 MTimeType 为 3 的记录中血糖在 stageTwoSystolicLimit 与 stageOneSystolicLimit 之间的比例 */
    public double getType3RatioBetweenML(String startDate, String endDate) {
        Cursor cursor = getRecordCursorInRange(startDate, endDate);
        if (cursor != null) {
            int num = 0;
            int num2 = 0;
            int num3 = 0;
            while (cursor.moveToNext()) {
                num++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 3) {
                    num2++;

                    // A reading equal to stageOneSystolicLimit falls outside this band and is
                    // counted by getType3RatioAboveL instead. A reading equal to
                    // stageTwoSystolicLimit is counted here.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        num3++;
                    }
                }
            }
            cursor.close();
            if (num != 0 && num2 != 0) {
                return (double) num3 / num2;
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }

    }

    /* 统计指定范围内 MTimeType 为 5 的记录中血糖不低于 stageOneSystolicLimit 的比例 */
    public double getType5RatioAboveL(String startDate, String endDate) {
        Cursor cursor = getRecordCursorInRange(startDate, endDate);
        if (cursor != null) {
            int num = 0;
            int num2 = 0;
            int num3 = 0;
            while (cursor.moveToNext()) {
                num++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 5) {
                    num2++;
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        num3++;
                    }
                }
            }
            cursor.close();
            if (num != 0 && num2 != 0) {
                return (double) num3 / num2;
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }

    }

    /* 统计指定范围内 MTimeType 为 5 的记录中血糖不低于 stageTwoSystolicLimit 的比例 */
    public double getType5RatioAboveM(String startDate, String endDate) {
        Cursor cursor = getRecordCursorInRange(startDate, endDate);
        if (cursor != null) {
            int num = 0;
            int num2 = 0;
            int num3 = 0;
            while (cursor.moveToNext()) {
                num++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 5) {
                    num2++;
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        num3++;
                    }
                }
            }
            cursor.close();
            if (num != 0 && num2 != 0) {
                return (double) num3 / num2;
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }

    }

    /* 统计指定范围内 MTimeType 为 5 的记录中血糖在 stageTwoSystolicLimit 与 stageOneSystolicLimit 之间的比例 */
    public double getType5RatioBetweenML(String startDate, String endDate) {
        Cursor cursor = getRecordCursorInRange(startDate, endDate);
        if (cursor != null) {
            int num = 0;
            int num2 = 0;
            int num3 = 0;
            while (cursor.moveToNext()) {
                num++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 5) {
                    num2++;
                    // For type 5, BelowN, BetweenNM, BetweenML and AboveL cover disjoint bands.
                    // They sum to 1 when stageOneDiastolicLimit ≤ stageTwoSystolicLimit ≤
                    // stageOneSystolicLimit, and AboveM equals BetweenML plus AboveL.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                        num3++;
                    }
                }
            }
            cursor.close();
            if (num != 0 && num2 != 0) {
                return (double) num3 / num2;
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }

    }

    /* 统计指定范围内 MTimeType 为 8 的记录中血糖不低于 highSystolicLimit 的比例 */
    public double getType8RatioAboveO(String startDate, String endDate) {
        Cursor cursor = getRecordCursorInRange(startDate, endDate);
        if (cursor != null) {
            int num = 0;
            int num2 = 0;
            int num3 = 0;
            while (cursor.moveToNext()) {
                num++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 8) {
                    num2++;
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highSystolicLimit)) {
                        num3++;
                    }
                }
            }
            cursor.close();
            if (num != 0 && num2 != 0) {
                return (double) num3 / num2;
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }

    }

    /* 统计指定范围内 MTimeType 为 8 的记录中血糖不低于 highDiastolicLimit 的比例 */
    public double getType8RatioAboveP(String startDate, String endDate) {
        Cursor cursor = getRecordCursorInRange(startDate, endDate);
        if (cursor != null) {
            int num = 0;
            int num2 = 0;
            int num3 = 0;
            while (cursor.moveToNext()) {
                num++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 8) {
                    num2++;
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit)) {
                        num3++;
                    }
                }
            }
            cursor.close();
            if (num != 0 && num2 != 0) {
                return (double) num3 / num2;
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }

    }

    /*
     * 统计指定范围内 MTimeType 为 8 的记录中血糖在 lowDiastolicLimit 与 highDiastolicLimit 之间的比例
     */
    public double getType8RatioBetweenQP(String startDate, String endDate) {
        Cursor cursor = getRecordCursorInRange(startDate, endDate);
        if (cursor != null) {
            int num = 0;
            int num2 = 0;
            int num3 = 0;
            while (cursor.moveToNext()) {
                num++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 8) {
                    num2++;
                    // For type 8, BelowQ, BetweenQP, BetweenPO and AboveO cover disjoint bands.
                    // They sum to 1 when lowDiastolicLimit ≤ highDiastolicLimit ≤
                    // highSystolicLimit, and AboveP equals BetweenPO plus AboveO. Example: with
                    // bounds 70, 140 and 180, readings of 60, 100, 150 and 200 give 0.25 in each
                    // band.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.lowDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highDiastolicLimit)) {
                        num3++;
                    }
                }
            }
            cursor.close();
            if (num != 0 && num2 != 0) {
                return (double) num3 / num2;
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }

    }

    /*
     * 统计指定范围内 MTimeType 为 8 的记录中血糖在 highDiastolicLimit 与 highSystolicLimit 之间的比例
     */
    public double getType8RatioBetweenPO(String startDate, String endDate) {
        Cursor cursor = getRecordCursorInRange(startDate, endDate);
        if (cursor != null) {
            int num = 0;
            int num2 = 0;
            int num3 = 0;
            while (cursor.moveToNext()) {
                num++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 8) {
                    num2++;
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highSystolicLimit)) {
                        num3++;
                    }
                }
            }
            cursor.close();
            if (num != 0 && num2 != 0) {
                return (double) num3 / num2;
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }

    }

    /* 统计指定范围内 MTimeType 为 8 的记录中血糖低于 lowDiastolicLimit 的比例 */
    public double getType8RatioBelowQ(String startDate, String endDate) {
        Cursor cursor = getRecordCursorInRange(startDate, endDate);
        if (cursor != null) {
            int num = 0;
            int num2 = 0;
            int num3 = 0;
            while (cursor.moveToNext()) {
                num++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 8) {
                    num2++;
                    // Strictly below lowDiastolicLimit; a reading equal to it falls in
                    // getType8RatioBetweenQP.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.lowDiastolicLimit)) {
                        num3++;
                    }
                }
            }
            cursor.close();
            if (num != 0 && num2 != 0) {
                return (double) num3 / num2;
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }

    }

    /*
     * 统计指定范围内 MTimeType 为 1 的记录中血糖低于 stageOneDiastolicLimit 的比例
     */
    public double getType1RatioBelowN(String startDate, String endDate) {
        Cursor cursor = getRecordCursorInRange(startDate, endDate);
        if (cursor != null) {
            int num = 0;
            int num2 = 0;
            int num3 = 0;
            while (cursor.moveToNext()) {
                num++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 1) {
                    num2++;
                    // Strictly below stageOneDiastolicLimit; a reading equal to it falls in
                    // getType1RatioBetweenNM.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneDiastolicLimit)) {
                        num3++;
                    }
                }
            }
            cursor.close();
            if (num != 0 && num2 != 0) {
                return (double) num3 / num2;
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }

    }

    /* 统计指定范围内 MTimeType 为 5 的记录中血糖低于 stageOneDiastolicLimit 的比例 */
    public double getType5RatioBelowN(String startDate, String endDate) {
        Cursor cursor = getRecordCursorInRange(startDate, endDate);
        if (cursor != null) {
            int num = 0;
            int num2 = 0;
            int num3 = 0;
            while (cursor.moveToNext()) {
                num++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 5) {
                    num2++;
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneDiastolicLimit)) {
                        num3++;
                    }
                }
            }
            cursor.close();
            if (num != 0 && num2 != 0) {
                return (double) num3 / num2;
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }

    }

    /* 统计指定范围内 MTimeType 为 5 的记录中血糖在 stageOneDiastolicLimit 与 stageTwoSystolicLimit 之间的比例 */
    public double getType5RatioBetweenNM(String startDate, String endDate) {
        Cursor cursor = getRecordCursorInRange(startDate, endDate);
        if (cursor != null) {
            int num = 0;
            int num2 = 0;
            int num3 = 0;
            while (cursor.moveToNext()) {
                num++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 5) {
                    num2++;
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageOneDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        num3++;
                    }
                }
            }
            cursor.close();
            if (num != 0 && num2 != 0) {
                return (double) num3 / num2;
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }

    }

    /*
     * 获取指定范围内 MTimeType 为 3 且非加餐记录的血糖平均值（不计数值为 0 的记录）
     */
    public float getType3AverageNonSnack(String startDate, String endDate) {
        float average = 0.0f;
        Cursor cursor = getRecordCursorInRange(startDate, endDate);
        if (cursor != null) {
            float sum = 0.0f;
            int num = 0;
            int num2 = 0;
            while (cursor.moveToNext()) {
                if (cursor.getFloat(cursor.getColumnIndex("BGValue")) == 0) {
                    continue;
                }
                num2++;
                // Any Snacks value other than 1 is treated as non-snack. num2 counts every nonzero
                // row but only gates the division. When no type 3 non-snack row exists, sum is
                // still 0 and 0 is returned.
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 3
                        && cursor.getInt(cursor.getColumnIndex("Snacks")) != 1) {
                    sum += cursor.getFloat(cursor.getColumnIndex("BGValue"));
                    num++;
                }
            }
            cursor.close();
            if (num2 != 0 && num != 0) {
                average = sum / num;
            } else {
                average = sum;
            }
        }
        return average;
    }

    /*
     * 获取指定范围内 MTimeType 为 5 且非加餐记录的血糖平均值（不计数值为 0 的记录）
     */
    public float getType5AverageNonSnack(String startDate, String endDate) {
        float average = 0.0f;
        Cursor cursor = getRecordCursorInRange(startDate, endDate);
        if (cursor != null) {
            float sum = 0.0f;
            int num = 0;
            int num2 = 0;
            while (cursor.moveToNext()) {
                if (cursor.getFloat(cursor.getColumnIndex("BGValue")) == 0) {
                    continue;
                }
                num2++;
                // Same rules as the type 3 variant: Snacks other than 1 qualifies, and with no
                // qualifying type 5 row the result is 0.
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 5
                        && cursor.getInt(cursor.getColumnIndex("Snacks")) != 1) {
                    sum += cursor.getFloat(cursor.getColumnIndex("BGValue"));
                    num++;
                }
            }
            cursor.close();
            if (num2 != 0 && num != 0) {
                average = sum / num;
            } else {
                average = sum;
            }
        }
        return average;
    }

    /*
     * 获取指定范围内 MTimeType 为 8 的记录的血糖平均值（不计数值为 0 的记录）
     */
    public float getType8Average(String startDate, String endDate) {
        float average = 0.0f;
        Cursor cursor = getRecordCursorInRange(startDate, endDate);
        if (cursor != null) {
            float sum = 0.0f;
            int num = 0;
            int num2 = 0;
            while (cursor.moveToNext()) {
                if (cursor.getFloat(cursor.getColumnIndex("BGValue")) == 0) {
                    continue;
                }
                num2++;
                // num2 only gates the division. The mean covers nonzero type 8 rows, and it is 0
                // when there are none.
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 8) {
                    sum += cursor.getFloat(cursor.getColumnIndex("BGValue"));
                    num++;
                }
            }
            cursor.close();
            if (num2 != 0 && num != 0) {
                average = sum / num;
            } else {
                average = sum;
            }
        }
        return average;
    }
}
