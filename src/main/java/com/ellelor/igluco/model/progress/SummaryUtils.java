/*
 * Computes glucose statistics for the signed-in user from TB_BGResult: means, counts, largest and
 * smallest readings, and shares of readings below, inside or above limits set per measurement
 * type. Each statistic opens a cursor through one of two helpers, then walks the rows once,
 * tallies them by MTimeType and closes the cursor. getRecordCursorByPeriod covers a window from a
 * set number of days before today's midnight up to now, and getRecordCursorByDateRange covers
 * whole days between two date strings. The limits are strings on MyApplication, parsed with
 * Float.parseFloat at each comparison, so they must hold numbers before a method meets a row that
 * tests them. Apart from the DataBaseTools built in the constructor, nothing lasts between calls,
 * so results are recomputed on each call.
 */
package com.ellelor.igluco.model.progress;

import android.content.Context;
import android.database.Cursor;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.TestDate;
import java.util.ArrayList;
import java.util.Date;

public class SummaryUtils {
    /**
     * Query helper created once in the constructor and reused by every call on this instance.
     * getUnit reads TB_Unit through it directly. All reading lookups go through
     * getRecordCursorByPeriod or getRecordCursorByDateRange, which query TB_BGResult with it.
     */
    DataBaseTools dataBaseTools;

    /**
     * Only hands the context to DataBaseTools and reads nothing else from it. An instance
     * therefore caches no results, and each statistic is worked out again from the database on
     * every call.
     */
    public SummaryUtils(Context context) {
        dataBaseTools = new DataBaseTools(context);
    }

    /**
     * 1.1 根据阶段统计各测量时段（MTimeType 1~8）的血糖平均值，只计入 20~600 之间的数值
     */
    public SummaryData buildSummaryData(int period) {
        // Each MTimeType from 1 to 8 gets a running sum and a row count. The variable names do not
        // follow the slot they hold, so trace a slot by its branch below. allHighest/num1 hold
        // type 2, before1/numbefore1 type 1, before2/numbefore2 type 3, after1/numafter1 type 4,
        // after2/numafter2 type 5, lowest/num2 type 6, Total/num3 type 7 and
        // standardDeviation/num4 type 8.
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

        // Rows arrive ordered by MeasureTime, but only sums and counts are kept, so the order has
        // no effect. If the helper returns null, the loop is skipped and every slot stays 0.
        Cursor cursor = getRecordCursorByPeriod(period);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The 20 to 600 bound is also in the query text, so this check repeats it in code.
                // Both ends are inclusive, so readings of exactly 20 or 600 are kept. A skipped
                // row adds to no sum and no count.
                if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < 20
                        || cursor.getFloat(cursor.getColumnIndex("BGValue")) > 600) {
                    continue;
                }
                allAverage += cursor.getFloat(cursor.getColumnIndex("BGValue"));

                // Type 8 is tested in its own if, outside the else-if chain that follows. That
                // chain has no branch for 8, so a type 8 row still lands in exactly one slot.
                if (cursor.getInt(cursor.getColumnIndex("MTimeType")) == 8) {
                    standardDeviation += cursor.getFloat(cursor.getColumnIndex("BGValue"));
                    num4++;

                }
                // Types 1 to 7 each feed one slot. A row of any type outside 1 to 8 passes the
                // range check but feeds no slot, so it changes none of the eight means.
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
            // Closed as soon as the loop ends. The divisions that follow need only the local sums
            // and counts.
            cursor.close();
        }
        // Each slot mean is its sum divided by its count. A slot with no rows is set to 0 instead,
        // because a float 0 / 0 would give NaN. Example: type 1 rows of 100 and 120 give before1 =
        // 220 / 2 = 110.
        if (numbefore1 != 0) {
            before1 = before1 / numbefore1;
        } else {
            before1 = 0.0f;
        }

        // The same rule for type 3: the mean of its kept rows, or 0 when the period has none.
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
        // lowest ends up holding the type 6 mean, not a minimum reading. It is 0 when no type 6
        // row was kept.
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
        // standardDeviation ends up holding the plain mean of type 8 readings. No spread is
        // computed anywhere in this method.
        if (num4 != 0) {
            standardDeviation = standardDeviation / num4;
        } else {
            standardDeviation = 0.0f;
        }
        // allHighest ends up holding the mean of type 2 readings, not the largest reading of the
        // period.
        if (num1 != 0) {
            allHighest = allHighest / num1;
        } else {
            allHighest = 0.0f;
        }

        // 添加到数据包
        summaryData.setHighest(allHighest);
        // Together with setHighest just above, the setters receive the slot means by position.
        // Highest gets type 2, Average type 1, StandardDeviation type 6, ThirdQuartile type 5,
        // FirstQuartile type 4, Lowest type 3, Count type 7 and Total type 8. Code that reads the
        // returned SummaryData must use this mapping.
        summaryData.setAverage(before1);
        summaryData.setStandardDeviation(lowest);
        summaryData.setThirdQuartile(after2);
        summaryData.setFirstQuartile(after1);
        summaryData.setLowest(before2);
        summaryData.setCount(Total);
        summaryData.setTotal(standardDeviation);

        // A new SummaryData is built on each call and returned, and nothing on it is shared with
        // the other methods here.
        return summaryData;
    }

    /**
     * 1.2 根据阶段统计 MTimeType 为 1、3、5、7 的记录中血糖不低于 preMealHigh 的比例
     */
    public float getHighRatioByPeriod(int period) {
        // A null cursor returns 0 at once. Otherwise every row in the period window is visited,
        // but only types 1, 3, 5 and 7 enter the ratio.
        Cursor cursor = getRecordCursorByPeriod(period);
        if (cursor != null) {
            // sum1 to sum4 count rows at or above preMealHigh, and num1 to num4 count all rows,
            // for types 1, 3, 5 and 7 in that order.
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
                    // non-numeric preMealHigh throws here, but only once a type 1, 3, 5
                    // or 7 row is reached.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float
                            .parseFloat(MyApplication.preMealHigh)) {
                        sum1++;
                    }
                    num1++;
                }
                else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 3) {

                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float
                            .parseFloat(MyApplication.preMealHigh)) {
                        sum2++;
                    }
                    num2++;
                }
                else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 5) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float
                            .parseFloat(MyApplication.preMealHigh)) {
                        sum3++;
                    }
                    num3++;
                }
                else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 7) {

                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float
                            .parseFloat(MyApplication.preMealHigh)) {
                        sum4++;
                    }
                    num4++;
                }
            }
            cursor.close();
            // Example: 3 of 4 type 1 rows and 1 of 6 type 3 rows reach preMealHigh, giving (3 + 1)
            // / (4 + 6) = 0.4. Rows of types 2, 4, 6, 8 and any other type are in neither count.
            sumall = sum1 + sum2 + sum3 + sum4;
            numall = num1 + num2 + num3 + num4;

            // Without any type 1, 3, 5 or 7 row the method returns 0 rather than dividing by zero.
            // The int numerator is cast to float first, so the result keeps its fraction.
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
        // Reads whole days from startDate through endDate. The result stays 0 when the cursor is
        // null, which happens when the range query throws.
        float average = 0.0f;
        Cursor cursor = getRecordCursorByDateRange(startDate, endDate);
        if (cursor != null) {
            float sum = 0.0f;
            int num = 0;
            while (cursor.moveToNext()) {
                // A reading of exactly 0 is dropped from both the sum and the count, so it cannot
                // pull the mean down.
                if (cursor.getFloat(cursor.getColumnIndex("BGValue")) == 0) {
                    continue;
                }
                sum += cursor.getFloat(cursor.getColumnIndex("BGValue"));
                num++;
            }
            cursor.close();
            // When no row was counted, sum is still 0, so returning sum gives 0 without dividing.
            // Example: readings 100, 0 and 140 give (100 + 140) / 2 = 120.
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
        // Counts by stepping through the rows rather than asking the cursor for its size. A null
        // cursor, which getRecordCursorByDateRange returns when its query throws, gives 0.
        int count = 0;
        Cursor cursor = getRecordCursorByDateRange(startDate, endDate);
        if (cursor != null) {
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
    public int countRecordsByPeriod(int period) {
        // Same counting as countRecordsInRange, over the window that getRecordCursorByPeriod
        // builds from the period code. Zero readings are counted here, unlike in the averages, and
        // a null cursor gives 0.
        int count = 0;
        Cursor cursor = getRecordCursorByPeriod(period);
        if (cursor != null) {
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
    public float getAverageValueByPeriod(int period) {
        // Same mean as getAverageValueInRange, but rows come from the period window, which ends at
        // the current time rather than at the end of a day.
        float average = 0.0f;
        Cursor cursor = getRecordCursorByPeriod(period);
        if (cursor != null) {
            float sum = 0.0f;
            int num = 0;
            while (cursor.moveToNext()) {
                // Zero readings are skipped as in the date-range version, so both methods agree
                // when given the same rows.
                if (cursor.getFloat(cursor.getColumnIndex("BGValue")) == 0) {
                    continue;
                }
                sum += cursor.getFloat(cursor.getColumnIndex("BGValue"));
                num++;
            }
            cursor.close();
            // Example: period readings 90, 110 and 130 give 330 / 3 = 110. A period with no usable
            // rows gives 0.
            if (num != 0) {
                average = sum / num;
            } else {
                average = sum;
            }
        }
        return average;
    }

    /* 统计指定范围内 MTimeType 为 1 的记录中血糖不低于 preMealHigh 的比例 */
    public double getType1RatioAboveL(String startDate, String endDate) {

        // A null cursor, from a failed range query, drops to the final return of 0.0.
        Cursor cursor = getRecordCursorByDateRange(startDate, endDate);
        if (cursor != null) {
            // num counts every row and only guards the division. num1 counts type 1 rows, and num2
            // counts those of them at or above preMealHigh.
            int num = 0;
            int num1 = 0;
            int num2 = 0;
            while (cursor.moveToNext()) {
                num++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 1) {
                    num1++;
                    // preMealHigh is parsed again for every type 1 row. A value that
                    // Float.parseFloat cannot read throws from here once the first type 1 row
                    // appears, and not before.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealHigh)) {
                        num2++;
                    }
                }
            }
            cursor.close();
            // Example: 5 type 1 rows of which 2 reach preMealHigh give 2 / 5 = 0.4. With no type 1
            // row the result is 0.0, even when rows of other types exist.
            if (num != 0 && num1 != 0) {
                return (double) num2 / num1;
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }

    }

    /* 统计指定范围内 MTimeType 为 1 的记录中血糖不低于 preMealTargetHigh 的比例 */
    public double getType1RatioAboveM(String startDate, String endDate) {
        // Same walk as getType1RatioAboveL, with preMealTargetHigh as the limit. When
        // preMealTargetHigh is not above preMealHigh, every row that one counts is also counted
        // here, so this ratio is never smaller.
        Cursor cursor = getRecordCursorByDateRange(startDate, endDate);
        if (cursor != null) {
            int num = 0;
            int num1 = 0;
            int num2 = 0;
            while (cursor.moveToNext()) {
                num++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 1) {
                    num1++;
                    // A type 1 reading equal to preMealTargetHigh counts here, because the
                    // half-open band in getType1RatioBetweenNM stops just below it.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        num2++;
                    }
                }
            }
            cursor.close();
            // Example: 4 type 1 rows with 1 at or above preMealTargetHigh give 1 / 4 = 0.25.
            if (num != 0 && num1 != 0) {
                return (double) num2 / num1;
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }

    }

    /* 统计指定范围内 MTimeType 为 1 的记录中血糖在 preMealTargetLow 与 preMealTargetHigh 之间的比例 */
    public double getType1RatioBetweenNM(String startDate, String endDate) {
        // Walks the same rows as the other type 1 ratios. num guards the division, num1 is the
        // type 1 row count and num2 the rows inside the band.
        Cursor cursor = getRecordCursorByDateRange(startDate, endDate);
        if (cursor != null) {
            int num = 0;
            int num1 = 0;
            int num2 = 0;
            while (cursor.moveToNext()) {
                num++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 1) {
                    num1++;

                    // The lower bound is inclusive and the upper bound exclusive. For type 1,
                    // BelowN, BetweenNM and AboveM therefore sum to 1 when preMealTargetLow
                    // ≤ preMealTargetHigh. Both sides of & are evaluated, so both limit
                    // strings are parsed for every type 1 row.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        num2++;
                    }
                }
            }
            cursor.close();
            // Example: with preMealTargetLow 70 and preMealTargetHigh 130, type 1 readings 65, 70,
            // 129 and 130 give 2 / 4 = 0.5. 70 is in and 130 is out.
            if (num != 0 && num1 != 0) {
                return (double) num2 / num1;
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }

    }

    /* 统计指定范围内 MTimeType 为 3 的记录中血糖不低于 preMealHigh 的比例 */
    public double getType3RatioAboveL(String startDate, String endDate) {
        // Type 3 counterpart of getType1RatioAboveL. num guards, num1 counts type 3 rows and num2
        // counts those at or above preMealHigh.
        Cursor cursor = getRecordCursorByDateRange(startDate, endDate);
        if (cursor != null) {
            int num = 0;
            int num1 = 0;
            int num2 = 0;
            while (cursor.moveToNext()) {
                num++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 3) {
                    num1++;
                    // Equality counts as above, so a type 3 reading equal to preMealHigh is
                    // counted here and not in getType3RatioBetweenML.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealHigh)) {
                        num2++;
                    }
                }
            }
            cursor.close();
            // Example: 3 type 3 rows with readings below, equal to and above preMealHigh give 2 /
            // 3.
            if (num != 0 && num1 != 0) {
                return (double) num2 / num1;
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }

    }

    /* 统计指定范围内 MTimeType 为 3 的记录中血糖在 preMealTargetHigh 与 preMealHigh 之间的比例 */
    public double getType3RatioBetweenML(String startDate, String endDate) {
        // Here num2 counts type 3 rows and num3 counts those in the band, so the counter roles
        // shift by one compared with the type 1 methods.
        Cursor cursor = getRecordCursorByDateRange(startDate, endDate);
        if (cursor != null) {
            int num = 0;
            int num2 = 0;
            int num3 = 0;
            while (cursor.moveToNext()) {
                num++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 3) {
                    num2++;

                    // A reading equal to preMealHigh falls outside this band and is
                    // counted by getType3RatioAboveL instead. A reading equal to
                    // preMealTargetHigh is counted here.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealHigh)) {
                        num3++;
                    }
                }
            }
            cursor.close();
            // Example: preMealTargetHigh 130 and preMealHigh 180 with type 3 readings 120, 130,
            // 179 and 180 give 2 / 4 = 0.5.
            if (num != 0 && num2 != 0) {
                return (double) num3 / num2;
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }

    }

    /* 统计指定范围内 MTimeType 为 5 的记录中血糖不低于 preMealHigh 的比例 */
    public double getType5RatioAboveL(String startDate, String endDate) {
        // Type 5 counterpart of getType3RatioAboveL. num2 is the type 5 row count and num3 the
        // rows at or above preMealHigh.
        Cursor cursor = getRecordCursorByDateRange(startDate, endDate);
        if (cursor != null) {
            int num = 0;
            int num2 = 0;
            int num3 = 0;
            while (cursor.moveToNext()) {
                num++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 5) {
                    num2++;
                    // This single comparison parses only preMealHigh, once per type 5 row. A limit
                    // that cannot be parsed throws when the first such row appears.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealHigh)) {
                        num3++;
                    }
                }
            }
            cursor.close();
            // Example: 8 type 5 rows with 2 at or above preMealHigh give 0.25. With no type 5 row
            // the result is 0.0.
            if (num != 0 && num2 != 0) {
                return (double) num3 / num2;
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }

    }

    /* 统计指定范围内 MTimeType 为 5 的记录中血糖不低于 preMealTargetHigh 的比例 */
    public double getType5RatioAboveM(String startDate, String endDate) {
        // Type 5 rows reaching preMealTargetHigh, counted out of type 5 rows only. The guard on
        // num matters only for an empty cursor, because num2 is then 0 as well.
        Cursor cursor = getRecordCursorByDateRange(startDate, endDate);
        if (cursor != null) {
            int num = 0;
            int num2 = 0;
            int num3 = 0;
            while (cursor.moveToNext()) {
                num++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 5) {
                    num2++;
                    // Equality counts as above. A type 5 reading equal to preMealTargetHigh is
                    // therefore outside getType5RatioBetweenNM, whose band stops just below it.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        num3++;
                    }
                }
            }
            cursor.close();
            // Example: 5 type 5 rows with 3 at or above preMealTargetHigh give 0.6.
            if (num != 0 && num2 != 0) {
                return (double) num3 / num2;
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }

    }

    /* 统计指定范围内 MTimeType 为 5 的记录中血糖在 preMealTargetHigh 与 preMealHigh 之间的比例 */
    public double getType5RatioBetweenML(String startDate, String endDate) {
        // Reuses the band limits of getType3RatioBetweenML, applied to type 5 rows. num2 counts
        // type 5 rows and num3 counts the rows in the band.
        Cursor cursor = getRecordCursorByDateRange(startDate, endDate);
        if (cursor != null) {
            int num = 0;
            int num2 = 0;
            int num3 = 0;
            while (cursor.moveToNext()) {
                num++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 5) {
                    num2++;
                    // For type 5, BelowN, BetweenNM, BetweenML and AboveL cover disjoint bands.
                    // They sum to 1 when preMealTargetLow ≤ preMealTargetHigh ≤
                    // preMealHigh, and AboveM equals BetweenML plus AboveL.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealHigh)) {
                        num3++;
                    }
                }
            }
            cursor.close();
            // Example: limits 130 and 180 with type 5 readings 100, 150 and 200 give 1 / 3. Only
            // 150 lies in [130, 180).
            if (num != 0 && num2 != 0) {
                return (double) num3 / num2;
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }

    }

    /* 统计指定范围内 MTimeType 为 8 的记录中血糖不低于 postMealHigh 的比例 */
    public double getType8RatioAboveO(String startDate, String endDate) {
        // Type 8 rows at or above postMealHigh, counted out of type 8 rows. The post-meal limits
        // apply here, while the type 1, 3 and 5 ratios use pre-meal ones.
        Cursor cursor = getRecordCursorByDateRange(startDate, endDate);
        if (cursor != null) {
            int num = 0;
            int num2 = 0;
            int num3 = 0;
            while (cursor.moveToNext()) {
                num++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 8) {
                    num2++;
                    // postMealHigh is parsed for every type 8 row. A null or non-numeric string
                    // throws once the first type 8 row is reached.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealHigh)) {
                        num3++;
                    }
                }
            }
            cursor.close();
            // Example: 4 type 8 rows with 1 at or above postMealHigh give 0.25.
            if (num != 0 && num2 != 0) {
                return (double) num3 / num2;
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }

    }

    /* 统计指定范围内 MTimeType 为 8 的记录中血糖不低于 postMealTargetHigh 的比例 */
    public double getType8RatioAboveP(String startDate, String endDate) {
        // Same as getType8RatioAboveO, with postMealTargetHigh as the limit. num2 counts type 8
        // rows and num3 the rows reaching the limit.
        Cursor cursor = getRecordCursorByDateRange(startDate, endDate);
        if (cursor != null) {
            int num = 0;
            int num2 = 0;
            int num3 = 0;
            while (cursor.moveToNext()) {
                num++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 8) {
                    num2++;
                    // Equality counts as above. getType8RatioBetweenQP stops just below this
                    // value, so a reading equal to it is counted only here.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh)) {
                        num3++;
                    }
                }
            }
            cursor.close();
            // Example: 5 type 8 rows with 2 at or above postMealTargetHigh give 0.4.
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
     * 统计指定范围内 MTimeType 为 8 的记录中血糖在 postMealTargetLow 与 postMealTargetHigh 之间的比例
     */
    public double getType8RatioBetweenQP(String startDate, String endDate) {
        // num2 counts type 8 rows and num3 those in the target band. num only guards the division.
        Cursor cursor = getRecordCursorByDateRange(startDate, endDate);
        if (cursor != null) {
            int num = 0;
            int num2 = 0;
            int num3 = 0;
            while (cursor.moveToNext()) {
                num++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 8) {
                    num2++;
                    // For type 8, BelowQ, BetweenQP, BetweenPO and AboveO cover disjoint bands.
                    // They sum to 1 when postMealTargetLow ≤ postMealTargetHigh ≤
                    // postMealHigh, and AboveP equals BetweenPO plus AboveO. Example: with
                    // bounds 70, 140 and 180, readings of 60, 100, 150 and 200 give 0.25 in each
                    // band.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetHigh)) {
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
     * 统计指定范围内 MTimeType 为 8 的记录中血糖在 postMealTargetHigh 与 postMealHigh 之间的比例
     */
    public double getType8RatioBetweenPO(String startDate, String endDate) {
        // Upper band for type 8, from postMealTargetHigh inclusive up to postMealHigh exclusive.
        // Its rows are a subset of those getType8RatioAboveP counts.
        Cursor cursor = getRecordCursorByDateRange(startDate, endDate);
        if (cursor != null) {
            int num = 0;
            int num2 = 0;
            int num3 = 0;
            while (cursor.moveToNext()) {
                num++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 8) {
                    num2++;
                    // Both sides of & are evaluated, so both limit strings are parsed for every
                    // type 8 row, even when the first test already fails.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealHigh)) {
                        num3++;
                    }
                }
            }
            cursor.close();
            // Example: limits 140 and 180 with type 8 readings 140, 179 and 180 give 2 / 3.
            if (num != 0 && num2 != 0) {
                return (double) num3 / num2;
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }

    }

    /* 统计指定范围内 MTimeType 为 8 的记录中血糖低于 postMealTargetLow 的比例 */
    public double getType8RatioBelowQ(String startDate, String endDate) {
        // Share of type 8 rows strictly below postMealTargetLow, counted out of type 8 rows only.
        Cursor cursor = getRecordCursorByDateRange(startDate, endDate);
        if (cursor != null) {
            int num = 0;
            int num2 = 0;
            int num3 = 0;
            while (cursor.moveToNext()) {
                num++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 8) {
                    num2++;
                    // Strictly below postMealTargetLow; a reading equal to it falls in
                    // getType8RatioBetweenQP.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetLow)) {
                        num3++;
                    }
                }
            }
            cursor.close();
            // Example: 8 type 8 rows with 2 below postMealTargetLow give 0.25. With no type 8 row
            // the result is 0.0.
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
     * 统计指定范围内 MTimeType 为 1 的记录中血糖低于 preMealTargetLow 的比例
     */
    public double getType1RatioBelowN(String startDate, String endDate) {
        // Type 1 low share. num2 counts type 1 rows and num3 those strictly below
        // preMealTargetLow.
        Cursor cursor = getRecordCursorByDateRange(startDate, endDate);
        if (cursor != null) {
            int num = 0;
            int num2 = 0;
            int num3 = 0;
            while (cursor.moveToNext()) {
                num++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 1) {
                    num2++;
                    // Strictly below preMealTargetLow; a reading equal to it falls in
                    // getType1RatioBetweenNM.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetLow)) {
                        num3++;
                    }
                }
            }
            cursor.close();
            // Example: 10 type 1 rows with 1 below preMealTargetLow give 0.1.
            if (num != 0 && num2 != 0) {
                return (double) num3 / num2;
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }

    }

    /* 统计指定范围内 MTimeType 为 5 的记录中血糖低于 preMealTargetLow 的比例 */
    public double getType5RatioBelowN(String startDate, String endDate) {
        // Type 5 counterpart of getType1RatioBelowN, comparing each type 5 reading against
        // preMealTargetLow.
        Cursor cursor = getRecordCursorByDateRange(startDate, endDate);
        if (cursor != null) {
            int num = 0;
            int num2 = 0;
            int num3 = 0;
            while (cursor.moveToNext()) {
                num++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 5) {
                    num2++;
                    // The comparison is strict, so a reading equal to preMealTargetLow falls in
                    // getType5RatioBetweenNM instead.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetLow)) {
                        num3++;
                    }
                }
            }
            cursor.close();
            // Example: 4 type 5 rows with 1 below preMealTargetLow give 0.25.
            if (num != 0 && num2 != 0) {
                return (double) num3 / num2;
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }

    }

    /* 统计指定范围内 MTimeType 为 5 的记录中血糖在 preMealTargetLow 与 preMealTargetHigh 之间的比例 */
    public double getType5RatioBetweenNM(String startDate, String endDate) {
        // Target band for type 5. It is the same [preMealTargetLow, preMealTargetHigh) band that
        // getType1RatioBetweenNM applies to type 1.
        Cursor cursor = getRecordCursorByDateRange(startDate, endDate);
        if (cursor != null) {
            int num = 0;
            int num2 = 0;
            int num3 = 0;
            while (cursor.moveToNext()) {
                num++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 5) {
                    num2++;
                    // & evaluates both comparisons, so both pre-meal target strings are parsed for
                    // every type 5 row.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        num3++;
                    }
                }
            }
            cursor.close();
            // Example: limits 70 and 130 with type 5 readings 60, 90 and 130 give 1 / 3.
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
        // Mean of type 3 readings whose Snacks column is not 1. Returns 0 when the cursor is null.
        float average = 0.0f;
        Cursor cursor = getRecordCursorByDateRange(startDate, endDate);
        if (cursor != null) {
            float sum = 0.0f;
            int num = 0;
            int num2 = 0;
            while (cursor.moveToNext()) {
                // Zero readings are dropped before anything is counted, so they enter neither num2
                // nor the mean.
                if (cursor.getFloat(cursor.getColumnIndex("BGValue")) == 0) {
                    continue;
                }
                num2++;
                // Rows with Snacks equal to 1 are left out, and any other Snacks value, such as 0,
                // is kept. The test uses &&, so Snacks is read only for type 3 rows.
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 3
                        && cursor.getInt(cursor.getColumnIndex("Snacks")) != 1) {
                    sum += cursor.getFloat(cursor.getColumnIndex("BGValue"));
                    num++;
                }
            }
            cursor.close();
            // num2 counts non-zero rows of any type, and num counts the kept type 3 rows. When
            // either is 0, sum is also 0, so returning sum yields 0. Example: type 3 readings 100
            // and 140 with Snacks 0, plus 200 with Snacks 1, give 120.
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
        // Same as getType3AverageNonSnack, for type 5 rows. Returns 0 when the cursor is null.
        float average = 0.0f;
        Cursor cursor = getRecordCursorByDateRange(startDate, endDate);
        if (cursor != null) {
            float sum = 0.0f;
            int num = 0;
            int num2 = 0;
            while (cursor.moveToNext()) {
                // Zero readings are skipped before any count moves.
                if (cursor.getFloat(cursor.getColumnIndex("BGValue")) == 0) {
                    continue;
                }
                num2++;
                // Rows with Snacks equal to 1 are left out. The && means Snacks is read only once
                // the type is 5.
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 5
                        && cursor.getInt(cursor.getColumnIndex("Snacks")) != 1) {
                    sum += cursor.getFloat(cursor.getColumnIndex("BGValue"));
                    num++;
                }
            }
            cursor.close();
            // Example: type 5 readings 110 and 150, neither a snack, give 130. No kept row gives
            // 0.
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
        // Mean of non-zero type 8 readings. The Snacks column is not read here, so snack rows are
        // included.
        float average = 0.0f;
        Cursor cursor = getRecordCursorByDateRange(startDate, endDate);
        if (cursor != null) {
            float sum = 0.0f;
            int num = 0;
            int num2 = 0;
            while (cursor.moveToNext()) {
                // Zero readings are skipped before num2 or the sum moves.
                if (cursor.getFloat(cursor.getColumnIndex("BGValue")) == 0) {
                    continue;
                }
                num2++;
                // Only type 8 rows add to sum and num. num2 counts non-zero rows of every type and
                // only guards the division.
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 8) {
                    sum += cursor.getFloat(cursor.getColumnIndex("BGValue"));
                    num++;
                }
            }
            cursor.close();
            // Example: type 8 readings 160 and 200 give 180. With no type 8 row, sum is 0 and 0 is
            // returned.
            if (num2 != 0 && num != 0) {
                average = sum / num;
            } else {
                average = sum;
            }
        }
        return average;
    }

    // Queries over blood glucose records and the counting and ratio calculations that summarise them.

    /**
     * 血糖单位
     *
     * @return "mmol/L" 或 "mg/dL"，单位表无记录时返回空字符串
     */
    public String getUnit() {
        // When MyApplication.isSingleUnit is true the unit table isn't read and mmol/L is
        // returned.
        String unit = "";
        if (MyApplication.isSingleUnit) {
            unit = "mmol/L";
        } else {
            // Read only when isSingleUnit is false. Only the first row of TB_Unit is used: BGUnit
            // 1 maps to mmol/L and every other value maps to mg/dL.
            Cursor cursor = dataBaseTools.selectData("TB_Unit", null, null);
            if (null != cursor) {
                if (0 < cursor.getCount()) {
                    cursor.moveToFirst();
                    int dbUnit = cursor.getInt(cursor.getColumnIndex("BGUnit"));
                    if (1 == dbUnit) {
                        unit = "mmol/L";
                    } else {
                        unit = "mg/dL";
                    }
                }
                // The cursor is closed whether or not TB_Unit had a row.
                cursor.close();
            }
        }
        return unit;
    }

    /**
     * 测量次数统计
     *
     * @param period 统计周期
     * @return 非零测量次数 类型1-8测量次数 类型1/3/5/7测量次数 类型2/4/6/8测量次数
     */
    public int[] getMeasureCounts(int period) {
        // count takes every non-zero row. The eight per-type counters hold types 1 to 8 and feed
        // the three grouped totals after the loop.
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


        Cursor cursor = getRecordCursorByPeriod(period);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                float dbValue = cursor.getFloat(cursor.getColumnIndex("BGValue"));
                // Zero readings are skipped before any counter moves, so all four results exclude
                // them.
                if (dbValue == 0) {
                    continue;
                }
                count++;
                // A row matches at most one branch. A row of type 9, or of any type outside 1 to
                // 8, adds to count only.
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

            // wellCount sums types 1 to 8 only, so count minus wellCount is the number of non-zero
            // rows of type 9 or any other type.
            wellCount = beforeBreakfastCount + afterBreakfastCount + beforeLunchCount + afterLunchCount
                    + beforeDinnerCount + afterDinnerCount + randomCount + sleepCount;
            // beforeCount groups the odd types 1, 3, 5 and 7, and afterCount the even types 2, 4,
            // 6 and 8. Example: rows of types 1, 2, 2, 7 and 9 give {5, 4, 2, 2}.
            beforeCount = beforeBreakfastCount + beforeLunchCount + beforeDinnerCount + randomCount;
            afterCount = afterBreakfastCount + afterLunchCount + afterDinnerCount + sleepCount;
        }

        // The array is built even when the cursor is null, and then all four entries are 0.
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
        // Example: 4 type-3 records with one below preMealTargetLow give 0.25. Returns 0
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

                    // The comparison is strict, so a reading equal to preMealTargetLow is not low.
                    // The limit string is parsed again for each type 3 row.
                    if (dbValue < Float.parseFloat(MyApplication.preMealTargetLow)) {
                        lowCount++;
                    }
                }
            }

            cursor.close();
        }

        // count only guards the division, and allCount is the denominator. Both are 0 when the
        // cursor is null.
        if ((0 != count) && (0 != allCount)) {
            dbLowRatio = (double) lowCount / allCount;
        }


        return dbLowRatio;

    }

    /**
     * Share of in-range type 3 rows over whole days from strDateMin through strDateMax, between
     * 0.0 and 1.0.
     */
    public double getInRangeRatio(String strDateMin, String strDateMax) {
        double dbInRangeRatio = 0;
        int count = 0;
        int inRangeCount = 0;

        // iAfter counts type 3 rows and becomes the denominator. count counts every row but only
        // guards the division.
        int iAfter = 0;


        Cursor cursor = getRecordCursorByDateRange(strDateMin, strDateMax);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                count++;
                // In-range is the half-open interval from preMealTargetLow up to, but not
                // including, preMealTargetHigh. getLowRatio counts values below the lower
                // limit and getHighRatio counts values at or above the upper one. For the same
                // dates the three ratios add to 1 whenever the lower limit is not above the upper
                // and at least one type-3 record exists.
                if (3 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    iAfter++;
                    float dbValue = cursor.getFloat(cursor.getColumnIndex("BGValue"));

                    // both limits are parsed for every record
                    if ((dbValue >= Float.parseFloat(MyApplication.preMealTargetLow)) &
                            (dbValue < Float.parseFloat(MyApplication.preMealTargetHigh))) {
                        inRangeCount++;
                    }
                }
            }

            cursor.close();
        }

        // Example: 4 type 3 rows with 3 in the band give 0.75. A range with no type 3 row gives 0.
        if ((0 != count) && (0 != iAfter)) {
            dbInRangeRatio = (double) inRangeCount / iAfter;
        }

        return dbInRangeRatio;
    }

    /**
     * 全部超出正常值次数(分级异常)
     *
     * @param period 统计周期
     * @return 超出正常值的测量次数
     */
    public int getAboveThresholdCount(int period) {
        // Types 1, 3, 5, 7, 9 and 10 are tested against preMealHigh, and types 2, 4, 6,
        // 8 against postMealHigh. A value equal to the limit counts. Types 9 and 10 share one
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


        // Zero readings are not skipped here, and a null cursor leaves the count at 0.
        Cursor cursor = getRecordCursorByPeriod(period);

        if (null != cursor) {
            while (cursor.moveToNext()) {
                float dbValue = cursor.getFloat(cursor.getColumnIndex("BGValue"));
                // A row enters at most one branch, so it adds at most 1. A row whose type is
                // outside 1 to 10 enters none.
                if (1 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    // Float.parseFloat runs once per matching row. A limit string that is null or
                    // not a number throws out of the method.
                    if (dbValue >= Float.parseFloat(MyApplication.preMealHigh)) {
                        beforeBreakfastWellNum++;
                    }

                } else if (2 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.postMealHigh)) {
                        afterBreakfastWellNum++;
                    }
                } else if (3 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.preMealHigh)) {
                        beforeLunchWellNum++;
                    }

                } else if (4 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.postMealHigh)) {
                        afterLunchWellNum++;
                    }
                } else if (5 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.preMealHigh)) {
                        beforeDinnerWellNum++;
                    }

                } else if (6 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.postMealHigh)) {
                        afterDinnerWellNum++;
                    }
                } else if (7 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.preMealHigh)) {
                        beforeSleepWellNum++;
                    }
                } else if (8 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.postMealHigh)) {
                        randomWellNum++;
                    }
                } else if (9 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.preMealHigh)) {
                        customWellNum++;
                    }
                } else if (10 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.preMealHigh)) {
                        customWellNum++;
                    }
                }

            }
            cursor.close();

            // Example: a type 1 row equal to preMealHigh, a type 2 row below postMealHigh and a
            // type 9 row above preMealHigh give 1 + 0 + 1 = 2.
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
     * @param period 统计周期
     * @return 超出正常值的测量次数占全部测量次数的比例
     */
    public float getAboveThresholdRate(int period) {
        // Same per-type limits as getAboveThresholdCount. The numerator is that method's count for
        // the same period, and the denominator is every row returned.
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


        Cursor cursor = getRecordCursorByPeriod(period);

        if (null != cursor) {
            while (cursor.moveToNext()) {
                float dbValue = cursor.getFloat(cursor.getColumnIndex("BGValue"));
                // count rises for every row, including types outside 1 to 10 that can never be
                // above, so such rows lower the rate.
                count++;
                if (1 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.preMealHigh)) {
                        beforeBreakfastWellNum++;
                    }

                } else if (2 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.postMealHigh)) {
                        afterBreakfastWellNum++;
                    }
                } else if (3 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.preMealHigh)) {
                        beforeLunchWellNum++;
                    }

                } else if (4 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.postMealHigh)) {
                        afterLunchWellNum++;
                    }
                } else if (5 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.preMealHigh)) {
                        beforeDinnerWellNum++;
                    }

                } else if (6 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.postMealHigh)) {
                        afterDinnerWellNum++;
                    }
                } else if (7 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.preMealHigh)) {
                        beforeSleepWellNum++;
                    }
                } else if (8 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.postMealHigh)) {
                        randomWellNum++;
                    }
                } else if (9 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.preMealHigh)) {
                        customWellNum++;
                    }
                } else if (10 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.preMealHigh)) {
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

        // Example: 2 above-limit rows out of 8 give 0.25. A null cursor or an empty period gives
        // 0.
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
        // Date-range twin of getAboveThresholdCount. It applies the same per-type limits to whole
        // days from strDateMin through strDateMax.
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

                // Types 1, 3, 5, 7, 9 and 10 use preMealHigh, and the even types 2 to 8 use
                // postMealHigh. A value equal to the limit counts.
                if (1 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.preMealHigh)) {
                        beforeBreakfastWellNum++;
                    }

                } else if (2 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.postMealHigh)) {
                        afterBreakfastWellNum++;
                    }
                } else if (3 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.preMealHigh)) {
                        beforeLunchWellNum++;
                    }

                } else if (4 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.postMealHigh)) {
                        afterLunchWellNum++;
                    }
                } else if (5 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.preMealHigh)) {
                        beforeDinnerWellNum++;
                    }

                } else if (6 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.postMealHigh)) {
                        afterDinnerWellNum++;
                    }
                } else if (7 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.preMealHigh)) {
                        beforeSleepWellNum++;
                    }
                } else if (8 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.postMealHigh)) {
                        randomWellNum++;
                    }
                } else if (9 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.preMealHigh)) {
                        customWellNum++;
                    }
                } else if (10 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.preMealHigh)) {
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

        // A null cursor from a failed range query returns 0.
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
        // Date-range twin of getAboveThresholdRate. Its numerator equals
        // getAboveThresholdCountInRange for the same dates.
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
                // Every row adds to the denominator, whatever its type.
                count++;

                if (1 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.preMealHigh)) {
                        beforeBreakfastWellNum++;
                    }

                } else if (2 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.postMealHigh)) {
                        afterBreakfastWellNum++;
                    }
                } else if (3 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.preMealHigh)) {
                        beforeLunchWellNum++;
                    }

                } else if (4 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.postMealHigh)) {
                        afterLunchWellNum++;
                    }
                } else if (5 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.preMealHigh)) {
                        beforeDinnerWellNum++;
                    }

                } else if (6 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.postMealHigh)) {
                        afterDinnerWellNum++;
                    }
                } else if (7 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.preMealHigh)) {
                        beforeSleepWellNum++;
                    }
                } else if (8 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.postMealHigh)) {
                        randomWellNum++;
                    }
                } else if (9 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.preMealHigh)) {
                        customWellNum++;
                    }
                } else if (10 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    if (dbValue >= Float.parseFloat(MyApplication.preMealHigh)) {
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

        // Example: 3 of 12 rows above their limits give 0.25. A null cursor or an empty range
        // gives 0.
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
        // equal to preMealTargetHigh counts as high, not in range.
        double dbHighRatio = 0;
        int count = 0;
        int highCount = 0;
        int allCount = 0;

        // Only type 3 rows enter the ratio. count guards against dividing when the cursor had no
        // rows.
        Cursor cursor = getRecordCursorByDateRange(strDateMin, strDateMax);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                count++;
                if (3 == cursor.getLong(cursor.getColumnIndex("MTimeType"))) {
                    allCount++;
                    float dbValue = cursor.getFloat(cursor.getColumnIndex("BGValue"));
                    if (dbValue >= Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        highCount++;
                    }
                }
            }

            cursor.close();
        }

        // Example: 5 type 3 rows with 2 at or above preMealTargetHigh give 0.4. getLowRatio,
        // getInRangeRatio and this method split those same 5 rows between them.
        if ((0 != count) && (0 != allCount)) {
            dbHighRatio = (double) highCount / allCount;
        }

        return dbHighRatio;
    }

    /**
     * Returns an open cursor over the signed-in user's readings in the period window. The caller
     * must close it, and callers here close it once their loop ends.
     */
    public net.sqlcipher.Cursor getRecordCursorByPeriod(int period) {
        // Today's midnight, in seconds, is found by formatting the current date, appending
        // 00:00:00 and converting the text back to a number.
        Long todayZeroTime = Method.dateTimeToSeconds(TestDate.formatDate(new Date()) + " 00:00:00");
        // Window start in seconds, counted back from today's midnight. Period 1 goes back 6 days (7
        // calendar days with today), 2 goes back 13 (14 days), 3 goes back 27 (28 days) and 4 goes
        // back 83 (84 days). Any other period keeps this 7-day step, which spans 8 calendar days.
        // Example: with midnight at T, period 1 gives T - 518400.
        Long lowTime = todayZeroTime - 86400 * 7;
        if (period == 1) {
            lowTime = todayZeroTime - 86400 * 6;
        } else if (period == 2) {
            lowTime = todayZeroTime - 86400 * 13;
        } else if (period == 3) {
            lowTime = todayZeroTime - 86400 * 27;
        } else if (period == 4) {
            lowTime = todayZeroTime - 86400 * 83;
        }
        // The window ends at the current second, not at midnight tonight, so a reading whose
        // MeasureTime is later than this call is left out.
        Long highTime = new Date().getTime() / 1000;
        // MyApplication.userName is matched against iHealthID. Single quotes are doubled so
        // the value stays inside the SQL string literal.
        String userName = MyApplication.userName.replace("'", "''");
        // Both MeasureTime bounds are inclusive, as are the 20 and 600 BGValue bounds. The
        // trailing order by clause returns the rows oldest first.
        String querySql =
                "(iHealthID = '" + userName + "') " +
                        "AND MeasureTime>=" + lowTime + " " +
                        "AND MeasureTime <=" + highTime + " " +
                        "AND BGValue<=600 " +
                        "AND BGValue>=20 " +
                        " order by MeasureTime";
        // No try surrounds this query, so any exception from it reaches the caller.
        // getRecordCursorByDateRange, by contrast, turns an exception into a null return.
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

        // Starts null and is returned unchanged if the query throws, so callers must expect null.
        // The callers here test for it before reading.
        net.sqlcipher.Cursor cursor = null;
        // Only the query is inside the try. The two date conversions above sit outside it, so a
        // failure while reading the dates reaches the caller instead of yielding null.
        try {
            // 转义用户名中的单引号，以防SQL注入
            String userName = MyApplication.userName.replace("'", "''");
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

    // Counts and rates blood glucose records by measurement type and range.

    /**
     * Returns the fraction of records in the period whose value reaches the high limit for its type.
     * Odd types 1-9 and type 10 are compared with preMealTargetHigh, even types 2-8 with
     * postMealTargetHigh, and equality counts as high. A null cursor or one with no rows yields 0.
     */
    public float getExceedRatio(int period) {
        // Opens the period window. A null cursor falls through to the final return of 0.
        Cursor newRecordCursor = getRecordCursorByPeriod(period);
        if (newRecordCursor != null) {
            int type1HighCount = 0;
            int type2HighCount = 0;
            int type3HighCount = 0;
            int type4HighCount = 0;
            int type5HighCount = 0;
            int type6HighCount = 0;
            int type7HighCount = 0;
            int type8HighCount = 0;
            int type9HighCount = 0;
            int type10HighCount = 0;
            int recordCount = 0;
            while (newRecordCursor.moveToNext()) {
                newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue"));
                // recordCount takes every row, also types outside 1-10 that no branch matches. Such
                // rows lower the ratio without ever counting as high.
                recordCount++;
                // MTimeType and BGValue are read again from the cursor for every test. Each branch
                // parses its own limit string, so a limit that cannot be parsed throws once a row
                // of that type appears.
                if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 1) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        type1HighCount++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 2) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh)) {
                        type2HighCount++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 3) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        type3HighCount++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 4) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh)) {
                        type4HighCount++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 5) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        type5HighCount++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 6) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh)) {
                        type6HighCount++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 7) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        type7HighCount++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 8) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh)) {
                        type8HighCount++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 9) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        type9HighCount++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 10 && newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh)) {
                    type10HighCount++;
                }
            }
            // Closed before the ratio is formed, which needs only the local counters.
            newRecordCursor.close();
            // This numerator equals what countAboveThreshold(period) returns for the same records.
            int highCount = type1HighCount + type2HighCount + type3HighCount + type4HighCount + type5HighCount + type6HighCount + type7HighCount + type8HighCount + type9HighCount + type10HighCount;
            // Example: 10 rows of which 3 reach their type's limit give 3 / 10 = 0.3.
            if (recordCount != 0) {
                return ((float) highCount) / ((float) recordCount);
            }
        }
        return 0.0f;
    }

    /**
     * Counts records in the period at or above the high limit for their type, using the same limits
     * and types as getExceedRatio. A null cursor gives 0. Rows whose type is outside 1-10 are
     * never counted.
     */
    public int countAboveThreshold(int period) {
        // Returns 0 when there is no cursor. Otherwise it walks the period window once.
        Cursor newRecordCursor = getRecordCursorByPeriod(period);
        if (newRecordCursor == null) {
            return 0;
        }
        int type1HighCount = 0;
        int type2HighCount = 0;
        int type3HighCount = 0;
        int type4HighCount = 0;
        int type5HighCount = 0;
        int type6HighCount = 0;
        int type7HighCount = 0;
        int type8HighCount = 0;
        int type9HighCount = 0;
        // No row total is kept here. Only rows that reach their type's limit move a counter.
        while (newRecordCursor.moveToNext()) {
            newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue"));
            if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 1) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh)) {
                    type1HighCount++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 2) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh)) {
                    type2HighCount++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 3) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh)) {
                    type3HighCount++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 4) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh)) {
                    type4HighCount++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 5) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh)) {
                    type5HighCount++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 6) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh)) {
                    type6HighCount++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 7) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh)) {
                    type7HighCount++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 8) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh)) {
                    type8HighCount++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 9) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh)) {
                    type9HighCount++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 10 && newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh)) {
                // A type 10 hit is added to type1HighCount, so the sum below still includes it,
                // although no type 10 counter exists here.
                type1HighCount++;
            }
        }
        newRecordCursor.close();
        // Example: one type 1 hit, one type 8 hit and one type 10 hit give 3.
        return type1HighCount + type2HighCount + type3HighCount + type4HighCount + type5HighCount + type6HighCount + type7HighCount + type8HighCount + type9HighCount;
    }

    /**
     * Counts records in the period whose value lies in a half-open band. The band is
     * [preMealTargetHigh, preMealHigh) for odd types 1-9 and type 10, and
     * [postMealTargetHigh, postMealHigh) for even types 2-8. Example: with limits 100 and
     * 140, a value of 100 counts and 140 does not. If an upper limit is not above its lower one,
     * no record of those types can count. A null cursor gives 0.
     */
    public int countInRange(int period) {
        // Returns 0 when there is no cursor. Otherwise each row is tested against the band for its
        // type.
        Cursor newRecordCursor = getRecordCursorByPeriod(period);
        if (newRecordCursor == null) {
            return 0;
        }
        int type1InRangeCount = 0;
        int type2InRangeCount = 0;
        int type3InRangeCount = 0;
        int type4InRangeCount = 0;
        int type5InRangeCount = 0;
        int type6InRangeCount = 0;
        int type7InRangeCount = 0;
        int type8InRangeCount = 0;
        int type9InRangeCount = 0;
        while (newRecordCursor.moveToNext()) {
            newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue"));
            if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 1) {
                // Uses && here, so preMealHigh is parsed only when the lower test passes. Some
                // other band methods in this class use &, which parses both limits.
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh) && newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealHigh)) {
                    type1InRangeCount++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 2) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh) && newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealHigh)) {
                    type2InRangeCount++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 3) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh) && newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealHigh)) {
                    type3InRangeCount++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 4) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh) && newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealHigh)) {
                    type4InRangeCount++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 5) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh) && newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealHigh)) {
                    type5InRangeCount++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 6) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh) && newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealHigh)) {
                    type6InRangeCount++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 7) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh) && newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealHigh)) {
                    type7InRangeCount++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 8) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh) && newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealHigh)) {
                    type8InRangeCount++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 9) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh) && newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealHigh)) {
                    type9InRangeCount++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 10 && newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh) && newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealHigh)) {
                // A type 10 row in the band adds to type1InRangeCount, so it still reaches the
                // returned sum.
                type1InRangeCount++;
            }
        }
        newRecordCursor.close();
        // Example: with pre-meal limits 130 and 180, a type 3 reading of 150 and a type 1 reading
        // of 200 give 1.
        return type1InRangeCount + type2InRangeCount + type3InRangeCount + type4InRangeCount + type5InRangeCount + type6InRangeCount + type7InRangeCount + type8InRangeCount + type9InRangeCount;
    }

    /**
     * Applies the same rule as countAboveThreshold(int), but to the records getRecordCursorByDates
     * returns for startDate and endDate. A null cursor gives 0.
     */
    public int countAboveThreshold(String startDate, String endDate) {
        // A null cursor, returned when the range query throws, gives 0.
        Cursor recordCursor = getRecordCursorByDateRange(startDate, endDate);
        if (recordCursor == null) {
            return 0;
        }
        int type1HighCount = 0;
        int type2HighCount = 0;
        int type3HighCount = 0;
        int type4HighCount = 0;
        int type5HighCount = 0;
        int type6HighCount = 0;
        int type7HighCount = 0;
        int type8HighCount = 0;
        int type9HighCount = 0;
        // The loop body matches countAboveThreshold(int) branch for branch. Only the source of the
        // rows differs.
        while (recordCursor.moveToNext()) {
            recordCursor.getFloat(recordCursor.getColumnIndex("BGValue"));
            if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 1) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh)) {
                    type1HighCount++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 2) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh)) {
                    type2HighCount++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 3) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh)) {
                    type3HighCount++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 4) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh)) {
                    type4HighCount++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 5) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh)) {
                    type5HighCount++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 6) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh)) {
                    type6HighCount++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 7) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh)) {
                    type7HighCount++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 8) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh)) {
                    type8HighCount++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 9) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh)) {
                    type9HighCount++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 10 && recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh)) {
                // As in the period version, type 10 hits share the type 1 counter type1HighCount.
                type1HighCount++;
            }
        }
        recordCursor.close();
        // The sum of nine counters still covers types 1 to 10, because type 10 shares the first
        // counter.
        return type1HighCount + type2HighCount + type3HighCount + type4HighCount + type5HighCount + type6HighCount + type7HighCount + type8HighCount + type9HighCount;
    }

    /**
     * Applies the same bands as countInRange(int), but to the records from
     * getRecordCursorByDateRange(startDate, endDate). A null cursor gives 0.
     */
    public int countInRange(String startDate, String endDate) {
        // A null cursor gives 0. Otherwise rows come from whole days startDate through endDate.
        Cursor recordCursor = getRecordCursorByDateRange(startDate, endDate);
        if (recordCursor == null) {
            return 0;
        }
        int type1InRangeCount = 0;
        int type2InRangeCount = 0;
        int type3InRangeCount = 0;
        int type4InRangeCount = 0;
        int type5InRangeCount = 0;
        int type6InRangeCount = 0;
        int type7InRangeCount = 0;
        int type8InRangeCount = 0;
        int type9InRangeCount = 0;
        while (recordCursor.moveToNext()) {
            recordCursor.getFloat(recordCursor.getColumnIndex("BGValue"));
            if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 1) {
                // && short-circuits, so preMealHigh is parsed only for rows already at or above
                // preMealTargetHigh.
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh) && recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealHigh)) {
                    type1InRangeCount++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 2) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh) && recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealHigh)) {
                    type2InRangeCount++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 3) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh) && recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealHigh)) {
                    type3InRangeCount++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 4) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh) && recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealHigh)) {
                    type4InRangeCount++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 5) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh) && recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealHigh)) {
                    type5InRangeCount++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 6) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh) && recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealHigh)) {
                    type6InRangeCount++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 7) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh) && recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealHigh)) {
                    type7InRangeCount++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 8) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh) && recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealHigh)) {
                    type8InRangeCount++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 9) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh) && recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealHigh)) {
                    type9InRangeCount++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 10 && recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh) && recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealHigh)) {
                // Type 10 records in the band share the type 1 counter type1InRangeCount.
                type1InRangeCount++;
            }
        }
        recordCursor.close();
        // Example: 3 rows of which 2 sit in their type's band give 2.
        return type1InRangeCount + type2InRangeCount + type3InRangeCount + type4InRangeCount + type5InRangeCount + type6InRangeCount + type7InRangeCount + type8InRangeCount + type9InRangeCount;
    }

    // Returns {all high records, high records of types 1-8, of odd types 1-7, of even types 2-8}.
    public int[] getCountsByCategory(int period) {
        // Uses the same per-type high limits as getExceedRatio, with type 10 counted separately in
        // type10HighCount.
        Cursor newRecordCursor = getRecordCursorByPeriod(period);
        if (newRecordCursor != null) {
            int type1HighCount = 0;
            int type2HighCount = 0;
            int type3HighCount = 0;
            int type4HighCount = 0;
            int type5HighCount = 0;
            int type6HighCount = 0;
            int type7HighCount = 0;
            int type8HighCount = 0;
            int type9HighCount = 0;
            int type10HighCount = 0;
            while (newRecordCursor.moveToNext()) {
                // Zero values are not skipped. Rows whose type is outside 1 to 10 enter no
                // counter.
                if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 1) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        type1HighCount++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 2) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh)) {
                        type2HighCount++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 3) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        type3HighCount++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 4) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh)) {
                        type4HighCount++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 5) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        type5HighCount++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 6) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh)) {
                        type6HighCount++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 7) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        type7HighCount++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 8) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh)) {
                        type8HighCount++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 9) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        type9HighCount++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 10 && newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh)) {
                    type10HighCount++;
                }
            }
            newRecordCursor.close();
            // Types 9 and 10 are added only to the overall total, not to types1To8HighCount.
            int types1To8HighCount = type1HighCount + type2HighCount + type3HighCount + type4HighCount + type5HighCount + type6HighCount + type7HighCount + type8HighCount;
            // The overall total across types 1-10 equals countAboveThreshold(period) for the same
            // records.
            int allHighCount = type9HighCount + types1To8HighCount + type10HighCount;
            int oddTypesHighCount = type1HighCount + type3HighCount + type5HighCount + type7HighCount;
            int evenTypesHighCount = type2HighCount + type4HighCount + type6HighCount + type8HighCount;
            // Example: one hit each of types 1, 2, 9 and 10 gives {4, 2, 1, 1}. Types 9 and 10
            // count only in the first entry.
            return new int[]{allHighCount, types1To8HighCount, oddTypesHighCount, evenTypesHighCount};
        }
        // A null cursor gives four zeros, so callers can index the array without checking.
        return new int[]{0, 0, 0, 0};
    }




	/**
	 * 获取指定时间段内血糖值在目标范围内的比例
	 * @param period	时间段
	 * @return			返回一个float.
	 */
	public float getRangeRatio(int period){
		// count is every row visited, and qualified is the rows inside their type's band. The
		// returned share is qualified divided by count.
		int count=0,qualified=0;
		Cursor c=getRecordCursorByPeriod(period);
		if(c!=null){
			while(c.moveToNext()){
				float bgValue=c.getFloat(c.getColumnIndex("BGValue"));
				count++;
				// Each MTimeType has its own limits. Types 1, 3, 5, 7, 9 and 10 use
				// preMealTargetHigh and preMealHigh. Types 2, 4, 6 and 8 use
				// postMealTargetHigh and postMealHigh. A row of any other type still adds to
				// count but can never qualify, so it lowers the ratio.
				if(c.getLong(c.getColumnIndex("MTimeType"))==1){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.preMealTargetHigh)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.preMealHigh)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==2){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.postMealTargetHigh)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.postMealHigh)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==3){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.preMealTargetHigh)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.preMealHigh)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==4){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.postMealTargetHigh)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.postMealHigh)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==5){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.preMealTargetHigh)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.preMealHigh)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==6){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.postMealTargetHigh)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.postMealHigh)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==7){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.preMealTargetHigh)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.preMealHigh)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==8){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.postMealTargetHigh)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.postMealHigh)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==9){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.preMealTargetHigh)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.preMealHigh)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==10){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.preMealTargetHigh)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.preMealHigh)){
						qualified++;
					}
				}
			}
			c.close();
			// Example: with preMealTargetHigh 130 and preMealHigh 180, type 1 rows of 120, 150 and
			// 190 give 1 / 3, since only 150 qualifies.
			if(count!=0){
				return (float)qualified/(float)count;
			}
		}
		// Reached when the cursor is null or held no rows.
		return 0.0f;
	}


	/**
	 * 获取指定时间段内达到下限阈值的比例
	 * @param startTime	开始时间
	 * @param endTime	结束时间
	 * @return			返回一个float类型 
	 */
	public float getAboveThresholdRatio(String startTime,String endTime){
		// Date-range share of rows at or above their type's upper target, with equality counting.
		// Types 1, 3, 5, 7, 9 and 10 use preMealTargetHigh, and types 2, 4, 6 and 8 use
		// postMealTargetHigh. It applies the same rule as getExceedRatio, over dates.
		int count=0,qualified=0;
		Cursor c=getRecordCursorByDateRange(startTime, endTime);
		if(c!=null){
			while(c.moveToNext()){
				float bgValue=c.getFloat(c.getColumnIndex("BGValue"));
				// Every row adds to count, including types outside 1 to 10, which can never
				// qualify.
				count++;
				if(c.getLong(c.getColumnIndex("MTimeType"))==1){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.preMealTargetHigh)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==2){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.postMealTargetHigh)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==3){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.preMealTargetHigh)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==4){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.postMealTargetHigh)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==5){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.preMealTargetHigh)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==6){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.postMealTargetHigh)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==7){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.preMealTargetHigh)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==8){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.postMealTargetHigh)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==9){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.preMealTargetHigh)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==10){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.preMealTargetHigh)){
						qualified++;
					}
				}
			}
			c.close();
			// Example: 5 rows with 2 at or above their limits give 0.4. A null cursor or an empty
			// range gives 0.
			if(count!=0){
				return (float)qualified/(float)count;
			}
		}
		return 0.0f;
	}
	
	/***
	 * 计算指定时间段内MTimeType为2的非零血糖平均值
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public float getAverageTypeTwoValue(String startTime,String endTime){
		// value sums type 2 readings. count takes every non-zero row, and count2 takes the
		// non-zero type 2 rows.
		float value=0.0f;
		int count=0;
		int count2=0;
		Cursor c=getRecordCursorByDateRange(startTime, endTime);
		if(c!=null){
			while(c.moveToNext()){
				// Zero readings are skipped before either count moves.
				if(c.getFloat(c.getColumnIndex("BGValue"))==0){
					continue;
				}
				count++;
				if(c.getLong(c.getColumnIndex("MTimeType"))==2){
					value+=c.getFloat(c.getColumnIndex("BGValue"));
					count2++;
				}
			}
			c.close();
		}
		
		// Both early returns hand back value, which is 0 whenever count2 is 0, because only type 2
		// rows add to it.
		if(count==0){
			return value;
		}
		if(count2==0){
			return value;
		}
		
		// Example: type 2 readings 140 and 160 give 300 / 2 = 150.
		return value/(float)count2;
	}
	
	/**
	 * 计算指定时间段内血糖值在目标范围内的比例
	 * @param startTime
	 * @param endTime
	 * @return float 
	 */
	public float getRangeRatio(String startTime,String endTime){
		// Date-range counterpart of getRangeRatio(int). It applies the same per-type bands to
		// whole days from startTime through endTime.
		int count=0,qualified=0;
		
		Cursor c=getRecordCursorByDateRange(startTime, endTime);
		if(c!=null){
			while(c.moveToNext()){
				float bgValue=c.getFloat(c.getColumnIndex("BGValue"));
				// Every row adds to count, so rows outside types 1 to 10 lower the share.
				count++;
				if(c.getLong(c.getColumnIndex("MTimeType"))==1){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.preMealTargetHigh)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.preMealHigh)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==2){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.postMealTargetHigh)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.postMealHigh)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==3){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.preMealTargetHigh)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.preMealHigh)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==4){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.postMealTargetHigh)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.postMealHigh)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==5){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.preMealTargetHigh)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.preMealHigh)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==6){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.postMealTargetHigh)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.postMealHigh)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==7){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.preMealTargetHigh)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.preMealHigh)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==8){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.postMealTargetHigh)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.postMealHigh)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==9){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.preMealTargetHigh)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.preMealHigh)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==10){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.preMealTargetHigh)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.preMealHigh)){
						qualified++;
					}
				}
			}
			c.close();
			// Example: 4 rows with 1 inside its band give 0.25. A null cursor or an empty range
			// gives 0.
			if(count!=0){
				return (float)qualified/(float)count;
			}
		}
		return 0.0f;
	}
	
	
	/***
	 * 计算MTimeType为2的记录中在目标范围内的比例
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public double getTypeTwoInRangeRatio(String startTime,String endTime){
		
		// count guards the division, and count2 counts type 2 rows, which form the denominator.
		int count=0,count2=0,qualified=0;
		
		Cursor c=getRecordCursorByDateRange(startTime, endTime);
		if(c!=null){
			while(c.moveToNext()){
				
				count++;
				if(c.getLong(c.getColumnIndex("MTimeType"))==2){
					count2++;
					// 两个条件都会被计算
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.postMealTargetHigh)&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.postMealHigh)){
						qualified++;
					}
				}
			}
			c.close();
			// Example: postMealTargetHigh 140 and postMealHigh 180 with type 2 readings 130, 150
			// and 180 give 1 / 3.
			if(count==0||count2==0){
				return 0.0d;
			}
			
			return (double)qualified/(double)count2;
		}
		
		
		return 0.0d;
	}
	
	/**
	 * 计算指定时间段内低于下限阈值的比例
	 * @param period
	 * @return
	 */
	public float getBelowLowRatio(int period){
		// count is every row in the window, and unqualified is the rows strictly below their
		// type's lower limit.
		int count=0,unqualified=0;
		Cursor c=getRecordCursorByPeriod(period);
		if(c!=null){
			while(c.moveToNext()){
				count++;
				if(c.getLong(c.getColumnIndex("MTimeType"))==1){
					// The comparison is strict, so a value equal to the limit is not counted as
					// below. Types 1, 3, 5, 7, 9 and 10 use preMealTargetLow, and types 2,
					// 4, 6 and 8 use postMealTargetLow.
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.preMealTargetLow)){
						unqualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==2){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.postMealTargetLow)){
						unqualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==3){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.preMealTargetLow)){
						unqualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==4){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.postMealTargetLow)){
						unqualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==5){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.preMealTargetLow)){
						unqualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==6){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.postMealTargetLow)){
						unqualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==7){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.preMealTargetLow)){
						unqualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==8){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.postMealTargetLow)){
						unqualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==9){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.preMealTargetLow)){
						unqualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==10){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.preMealTargetLow)){
						unqualified++;
					}
				}
			}
			c.close();
			// Example: 10 rows with 1 below its limit give 0.1. Rows whose type is outside 1 to 10
			// add to count only.
			if(count!=0){
				return (float)unqualified/(float)count;
			}
		}
		
		return 0.0f;
	}
	
	
	/***
	 * 计算MTimeType为2的记录中达到上限阈值的比例
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public double getTypeTwoAboveHighRatio(String startTime,String endTime){
		
		// count guards the division. count2 counts type 2 rows, and qualified counts those at or
		// above postMealHigh.
		int count=0,count2=0,qualified=0;
		
		Cursor c=getRecordCursorByDateRange(startTime, endTime);
		if(c!=null){
			while(c.moveToNext()){
				
				count++;
				if(c.getLong(c.getColumnIndex("MTimeType"))==2){
					count2++;
					// A value equal to postMealHigh counts here, while getTypeTwoInRangeRatio
					// excludes it. When postMealTargetHigh is not above postMealHigh, the
					// in-range ratio plus this ratio equals getTypeTwoAboveLowRatio for the same
					// times.
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.postMealHigh)){
						qualified++;
					}
				}
				
			}
			c.close();
			if(count==0||count2==0){
				return 0.0d;
			}
			// Example: 5 type 2 rows with 1 at or above postMealHigh give 0.2.
			return (double)qualified/(double)count2;
		}
		
		
		return 0.0d;
	}
	
	
	/***
	 * 获取指定时间段内低于目标的数量
	 * @return
	 */
	public int getBelowLowCount(int period){
		// Period count of rows strictly below their type's lower limit. It equals the numerator of
		// getBelowLowRatio for the same period.
		int count=0;
		
		Cursor c=getRecordCursorByPeriod(period);
		if(c!=null){
			while(c.moveToNext()){
				float bgValue=c.getFloat(c.getColumnIndex("BGValue"));
				if(c.getLong(c.getColumnIndex("MTimeType"))==1){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.preMealTargetLow)){
						count++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==2){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.postMealTargetLow)){
						count++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==3){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.preMealTargetLow)){
						count++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==4){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.postMealTargetLow)){
						count++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==5){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.preMealTargetLow)){
						count++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==6){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.postMealTargetLow)){
						count++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==7){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.preMealTargetLow)){
						count++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==8){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.postMealTargetLow)){
						count++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==9){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.preMealTargetLow)){
						count++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==10){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.preMealTargetLow)){
						count++;
					}
				}
			}
			c.close();
		}
		// A null cursor returns 0.
		return count;
	}
	
	
	/***
	 * 计算MTimeType为2的记录中达到下限阈值的比例
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public double getTypeTwoAboveLowRatio(String startTime,String endTime){
		
		// count guards the division. count2 counts type 2 rows, and qualified counts those
		// reaching postMealTargetHigh.
		int count=0,count2=0,qualified=0;
		
		Cursor c=getRecordCursorByDateRange(startTime, endTime);
		if(c!=null){
			while(c.moveToNext()){
				
				count++;
				if(c.getLong(c.getColumnIndex("MTimeType"))==2){
					count2++;
					// The lower limit is inclusive, and no upper limit is applied, so readings at
					// or above postMealHigh also count.
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.postMealTargetHigh)){
						qualified++;
					}
				}
				
			}
			c.close();
			if(count==0||count2==0){
				return 0.0d;
			}
			// For example, 5 type-2 rows of which 4 reach postMealTargetHigh give 4/5 = 0.8.
			return (double)qualified/(double)count2;
		}
		
		
		return 0.0d;
	}


    /**
     * Date-range count of rows strictly below their type's lower limit, using the same per-type
     * limits as getBelowLowCount.
     */
    public int countLowBgRecords(String start, String end) {
        int count = 0;
        Cursor cursor = getRecordCursorByDateRange(start,end);
        if (cursor != null) {
            int beforeBreakfast = 0;
            int afterBreakfast = 0;
            int beforeLunch = 0;
            int afterLunch = 0;
            int beforeDinner = 0;
            int afterDinner = 0;
            int beforeSleep = 0;
            int overnight = 0;
            int otherTime = 0;
            int anyTime = 0;

            while (cursor.moveToNext()) {
                float bg = cursor.getFloat(cursor.getColumnIndex("BGValue"));
                long mTimeType = cursor.getLong(cursor.getColumnIndex("MTimeType"));// measure type

                // Odd types 1, 3, 5, 7, 9 and 10 use preMealTargetLow as the low threshold.
                // Even types 2, 4, 6 and 8 use postMealTargetLow. Rows of any other type never
                // count, and the comparison is strict.
                if (mTimeType == 1) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetLow)) {
                        beforeBreakfast++;
                    }
                } else if (mTimeType == 2) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetLow)) {
                        afterBreakfast++;
                    }
                } else if (mTimeType == 3) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) <  Float.parseFloat(MyApplication.preMealTargetLow)) {
                        beforeLunch++;
                    }
                } else if (mTimeType == 4) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetLow)) {
                        afterLunch++;
                    }
                } else if (mTimeType == 5) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetLow)) {
                        beforeDinner++;
                    }
                } else if (mTimeType == 6) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetLow)) {
                        afterDinner++;
                    }
                } else if (mTimeType == 7) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetLow)) {
                        beforeSleep++;
                    }
                } else if (mTimeType == 8) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetLow)) {
                        overnight++;
                    }
                } else if (mTimeType == 9) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetLow)) {
                        otherTime++;
                    }
                } else if (mTimeType == 10) {// any time
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetLow)) {
                        anyTime++;
                    }
                }
            }
            cursor.close();

            // Example: a type 1 reading below preMealTargetLow, a type 2 reading equal to
            // postMealTargetLow and a type 10 reading below preMealTargetLow give 2.
            count = beforeBreakfast + afterBreakfast + beforeLunch + afterLunch + beforeDinner
                    + afterDinner + beforeSleep + overnight + otherTime + anyTime;
        }
        return count;
    }


    /**
     * Rate of low type-2 readings among all type-2 readings, not among all rows. For example, 4
     * type-2 rows with 1 below postMealTargetLow give 0.25. It returns 0.0 when there are no
     * type-2 rows.
     */
    public double getLowReadingRate(String start, String end) {
        // The result stays 0.0 when the cursor is null.
        double result = 0.0;
        Cursor cursor = getRecordCursorByDateRange(start,end);
        if (cursor != null) {
            int total = 0;
            int totalEmpty = 0;
            int lowCount = 0;
            while (cursor.moveToNext()) {
                total++;
                long mTimeType = cursor.getLong(cursor.getColumnIndex("MTimeType"));

                if (mTimeType == 2) {
                    // totalEmpty is the count of type 2 rows and forms the denominator. total only
                    // guards the division.
                    totalEmpty++;
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetLow)) {
                        lowCount++;
                    }
                }
            }
            cursor.close();
            if (total == 0 || totalEmpty == 0) return 0.0;
            result = ((double) lowCount / totalEmpty);
        }
        return result;
    }


    /**
     * @return {total low count, low count of types 1-8, low count before meals, low count after meals}
     */
    public int[] getCountsByTimeSlot(int period) {
        // Zero readings are skipped, so the four totals count only non-zero rows below their
        // type's low limit.
        Cursor cursor = getRecordCursorByPeriod(period);
        int total = 0;
        int mealTotal = 0;
        int morning = 0;
        int evening = 0;
        if (cursor != null) {
            int beforeBreakfastCount = 0;
            int afterBreakfastCount = 0;
            int beforeLunchCount = 0;
            int afterLunchCount = 0;
            int beforeDinnerCount = 0;
            int afterDinnerCount = 0;
            int beforeSleepCount = 0;
            int overnightCount = 0;
            int otherTimeCount = 0;
            int anyTimeCount = 0;

            while (cursor.moveToNext()) {
                // The skip comes before the type is read, so a zero of any type is ignored.
                if (cursor.getFloat(cursor.getColumnIndex("BGValue")) == 0.0f) continue;
                long mTimeType = cursor.getLong(cursor.getColumnIndex("MTimeType"));
                if (mTimeType == 1) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetLow)) {
                        beforeBreakfastCount++;
                    }
                } else if (mTimeType == 2) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetLow)) {
                        afterBreakfastCount++;
                    }
                } else if (mTimeType == 3) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetLow)) {
                        beforeLunchCount++;
                    }
                } else if (mTimeType == 4) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetLow)) {
                        afterLunchCount++;
                    }
                } else if (mTimeType == 5) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetLow)) {
                        beforeDinnerCount++;
                    }
                } else if (mTimeType == 6) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetLow)) {
                        afterDinnerCount++;
                    }
                } else if (mTimeType == 7) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetLow)) {
                        beforeSleepCount++;
                    }
                } else if (mTimeType == 8) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetLow)) {
                        overnightCount++;
                    }
                } else if (mTimeType == 9) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetLow)) {
                        otherTimeCount++;
                    }
                } else if (mTimeType == 10) {// any time
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetLow)) {
                        anyTimeCount++;
                    }
                }
            }
            cursor.close();
            // mealTotal covers types 1 to 8, and total adds types 9 and 10 to it.
            mealTotal = beforeBreakfastCount + afterBreakfastCount + beforeLunchCount + afterLunchCount + beforeDinnerCount + afterDinnerCount + beforeSleepCount + overnightCount;
            total = otherTimeCount + mealTotal + anyTimeCount;
            // morning sums the odd types 1, 3, 5 and 7, and evening the even types 2, 4, 6 and 8.
            // Example: low rows of types 1, 4 and 9 give {3, 2, 1, 1}.
            morning = beforeBreakfastCount + beforeLunchCount + beforeDinnerCount + beforeSleepCount;
            evening = afterBreakfastCount + afterLunchCount + afterDinnerCount + overnightCount;
        }
        // With a null cursor all four entries are 0.
        return new int[]{total, mealTotal, morning, evening};
    }


    /**
     * 获取响应范围内的餐后血糖达标率
     *
     * @return 血糖在范围内的比例
     */
    public double getInRangeRate(String start, String end) {
        // Share of type 2 rows on [postMealTargetLow, postMealTargetHigh), counted out of type 2
        // rows only.
        Cursor cursor = getRecordCursorByDateRange(start,end);
        double result = 0.0;
        if (cursor != null) {
            int total = 0;
            int size = 0;
            int inSum = 0;
            while (cursor.moveToNext()) {
                total++;
                long mTimeType = cursor.getLong(cursor.getColumnIndex("MTimeType"));
                if (mTimeType == 2) {
                    size++;
                    // The lower bound is inclusive and the upper bound exclusive. A value equal to
                    // postMealTargetHigh is not in range.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetHigh)) {
                        inSum++;
                    }
                }
            }
            cursor.close();
            // Example: 4 type 2 rows with 3 in the band give 0.75. With no type 2 row the result
            // is 0.0.
            if (total == 0 || size == 0) return 0.0;
            result = (double) inSum / size;
        } else {
            result = 0.0;
        }
        return result;
    }

    /**
     * 获取低血糖比例
     *
     * @param start
     * @param end
     * @return 低血糖在所有血糖记录中的比例
     */
    public float getLowReadingRatio(String start, String end) {
        // Share of rows below their type's low limit, out of every row in the range, using the
        // same per-type limits as countLowBgRecords.
        Cursor cursor = getRecordCursorByDateRange(start,end);
        float result = 0.0f;
        if (cursor != null) {
            int total = 0;
            int lowCount = 0;
            int beforeBreakfastCount = 0;
            int afterBreakfastCount = 0;
            int beforeLunchCount = 0;
            int afterLunchCount = 0;
            int beforeDinnerCount = 0;
            int afterDinnerCount = 0;
            int beforeSleepCount = 0;
            int overnightCount = 0;
            int otherTimeCount = 0;
            int anyTimeCount = 0;

            while (cursor.moveToNext()) {
                float bg = cursor.getFloat(cursor.getColumnIndex("BGValue"));
                // total counts every row, whatever its type.
                total++;
                long mTimeType = cursor.getLong(cursor.getColumnIndex("MTimeType"));
                if (mTimeType == 1) { //餐前
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetLow)) {
                        beforeBreakfastCount++;
                    }
                } else if (mTimeType == 2) { //累加类型2的！
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetLow)) {
                        afterBreakfastCount++;
                    }
                } else if (mTimeType == 3) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetLow)) {
                        beforeLunchCount++;
                    }
                } else if (mTimeType == 4) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetLow)) {
                        afterLunchCount++;
                    }
                } else if (mTimeType == 5) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetLow)) {
                        beforeDinnerCount++;
                    }
                } else if (mTimeType == 6) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetLow)) {
                        afterDinnerCount++;
                    }
                } else if (mTimeType == 7) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetLow)) {
                        beforeSleepCount++;
                    }
                } else if (mTimeType == 8) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetLow)) {
                        overnightCount++;
                    }
                } else if (mTimeType == 9) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetLow)) {
                        otherTimeCount++;
                    }
                } else if (mTimeType == 10) {// any time
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetLow)) {
                        anyTimeCount++;
                    }
                }
            }
            cursor.close();
            // lowCount equals countLowBgRecords for the same dates. Example: 10 rows with 2 low
            // give 0.2.
            lowCount = beforeBreakfastCount + afterBreakfastCount + beforeLunchCount + afterLunchCount + beforeDinnerCount + afterDinnerCount + beforeSleepCount + overnightCount + otherTimeCount + anyTimeCount;
            if (total != 0) {
                result = (float) lowCount / total;
            }
        }
        return result;
    }

    /**
     * 餐后血糖均值
     *
     * @param start
     * @param end
     * @return 餐后血糖均值
     */
    public float getAverageBgType6(String start, String end) {
        // sum and totalEmpty take the non-zero type 6 rows, and total takes non-zero rows of any
        // type.
        Cursor cursor = getRecordCursorByDateRange(start,end);
        float result = 0.0f;
        int total = 0;
        int totalEmpty = 0;
        float sum = 0.0f;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                float bgValue = cursor.getFloat(cursor.getColumnIndex("BGValue"));
                if (bgValue == 0.0f) continue;
                long mTimeType = cursor.getLong(cursor.getColumnIndex("MTimeType"));
                total++;
                if (mTimeType == 6) {
                    sum += cursor.getFloat(cursor.getColumnIndex("BGValue"));
                    totalEmpty++;
                }
            }
            cursor.close();
        }
        // Returns 0 when there is no non-zero type 6 row. Example: type 6 readings 150 and 170
        // give 160.
        if (total == 0 || totalEmpty == 0) return result;
        result = sum / totalEmpty;
        return result;
    }

    /**
     * 最高血糖
     *
     * @param period
     * @return 最高血糖
     */
    public float getMaxBg(int period) {
        // Collects every reading of the period, zeros included, then scans for the largest. An
        // empty or null result gives 0.
        float result = 0.0f;
        ArrayList<Float> bgList = new ArrayList<>();
        Cursor cursor = getRecordCursorByPeriod(period);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                bgList.add(cursor.getFloat(cursor.getColumnIndex("BGValue"))); //添加到list中
            }
            cursor.close();
            if (!bgList.isEmpty()) {
                // Starting from the first reading rather than from 0 means a non-empty list always
                // yields one of its own readings. Example: 110, 180 and 95 give 180.
                result = bgList.get(0);
                for (Float bg : bgList) { //取最大！
                    if (bg > result) {
                        result = bg;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Date-range counterpart of getMaxBg. It returns the largest reading over whole days start
     * through end, or 0 when there is none.
     */
    public float getMaxBgForRange(String start, String end) {
        float result = 0.0f;
        Cursor cursor = null;
        try {
            ArrayList<Float> bgList = new ArrayList<>();
            cursor = getRecordCursorByDateRange(start, end);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    bgList.add(cursor.getFloat(cursor.getColumnIndex("BGValue")));
                }
                if (!bgList.isEmpty()) {
                    result = bgList.get(0);
                    for (Float bg : bgList) {
                        if (bg > result) {
                            result = bg;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // The return in catch still runs the finally block, so the cursor is closed. result
            // still holds 0 if the failure came before the scan set it.
            return result;
        } finally {
            // Closing in finally covers the normal return, the return from catch and any other
            // exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * 餐后血糖达标率
     *
     * @param start
     * @param end
     * @return 餐后血糖达标率
     */
    public double getInRangeRateType6(String start, String end) {
        // Type 6 rows alone form the denominator. total guards against an empty cursor.
        Cursor cursor = getRecordCursorByDateRange(start,end);
        double result = 0.0;
        if (cursor != null) {
            int total = 0;
            int size = 0;
            int inSum = 0;
            while (cursor.moveToNext()) {
                total++;
                long mTimeType = cursor.getLong(cursor.getColumnIndex("MTimeType"));
                if (mTimeType == 6) {
                    size++;
                    // Counts as in range only when postMealTargetHigh <= value <
                    // postMealHigh. getHighRateType6 counts value >= postMealHigh. When
                    // postMealTargetHigh <= postMealHigh, the two rates add up to
                    // getAboveLowerRateType6.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealHigh)) {
                        inSum++;
                    }
                }
            }
            cursor.close();
            // Example: postMealTargetHigh 140 and postMealHigh 180 with type 6 readings 130, 160
            // and 190 give 1 / 3.
            if (total == 0 || size == 0) return 0.0;
            result = (double) inSum / size;
        } else {
            result = 0.0;
        }
        return result;
    }

    /**
     * 高血糖比例
     *
     * @param start
     * @param end
     * @return 高血糖比例
     */
    public double getHighRateType6(String start, String end) {
        // Share of type 6 rows at or above postMealHigh, counted out of type 6 rows only.
        Cursor cursor = getRecordCursorByDateRange(start,end);
        double result = 0.0;
        if (cursor != null) {
            int total = 0;
            int size = 0;
            int inSum = 0;
            while (cursor.moveToNext()) {
                total++;
                long mTimeType = cursor.getLong(cursor.getColumnIndex("MTimeType"));
                if (mTimeType == 6) { //餐后
                    size++;
                    // Equality counts as high here, while getInRangeRateType6 stops just below
                    // postMealHigh.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealHigh)) {
                        inSum++;
                    }
                }
            }
            cursor.close();
            // Example: 4 type 6 rows with 1 at or above postMealHigh give 0.25.
            if (total == 0 || size == 0) return 0.0;
            result = (double) inSum / size;
        } else {
            result = 0.0;
        }
        return result;
    }


    /**
     * @param period
     * @return 返回 float[2][4] 的最大值最小值数组
     */
    public float[][] getBgMinMaxByTimeSlot(int period) {
        // result[0] holds maxima and result[1] minima. In each row, index 0 is the overall value,
        // 1 the before and after groups combined, 2 the odd codes and 3 the even codes.
        float[][] result = new float[2][4];
        ArrayList<Float> anyTimeList = new ArrayList<>();
        ArrayList<Float> beforeList = new ArrayList<>();
        ArrayList<Float> afterList = new ArrayList<>();
        Cursor cursor = getRecordCursorByPeriod(period);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Zero readings are skipped, so they cannot become a minimum.
                if (cursor.getFloat(cursor.getColumnIndex("BGValue")) == 0.0f) continue;
                long mTimeType = cursor.getLong(cursor.getColumnIndex("MTimeType"));
                // The long code is narrowed to int for the switch. Odd codes 1 to 7 go to
                // beforeList, even codes 2 to 8 go to afterList, and every other code, including 9
                // and 10, goes to anyTimeList.
                switch ((int) mTimeType) {
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                        beforeList.add(cursor.getFloat(cursor.getColumnIndex("BGValue")));
                        break;
                    case 2:
                    case 4:
                    case 6:
                    case 8:
                        afterList.add(cursor.getFloat(cursor.getColumnIndex("BGValue")));
                        break;
                    default:
                        anyTimeList.add(cursor.getFloat(cursor.getColumnIndex("BGValue")));
                        break;
                }
            }
            cursor.close();

            // An empty group keeps 0 as both its maximum and its minimum.
            float anyTimeMax = 0.0f;
            float anyTimeMin = 0.0f;
            if (!anyTimeList.isEmpty()) {
                anyTimeMax = anyTimeList.get(0);
                anyTimeMin = anyTimeList.get(0);
                for (Float bg : anyTimeList) {
                    if (bg > anyTimeMax) {
                        anyTimeMax = bg;
                    }
                    if (bg < anyTimeMin) {
                        anyTimeMin = bg;
                    }
                }
            }

            // calc before meal max and min value
            float bfMax = 0.0f;
            float bfMin = 0.0f;
            if (!beforeList.isEmpty()) {
                bfMax = beforeList.get(0);
                bfMin = beforeList.get(0);
                for (Float bg : beforeList) {
                    if (bg > bfMax) {
                        bfMax = bg;
                    }
                    if (bg < bfMin) {
                        bfMin = bg;
                    }
                }
            }

            // calc after meal max and min value
            float afMax = 0.0f;
            float afMin = 0.0f;
            if (!afterList.isEmpty()) {
                afMax = afterList.get(0);
                afMin = afterList.get(0);
                for (Float bg : afterList) {
                    if (bg > afMax) {
                        afMax = bg;
                    }
                    if (bg < afMin) {
                        afMin = bg;
                    }
                }
            }

            // For the maximum, an empty group contributes 0, so with positive readings the larger
            // non-empty maximum wins. When both groups are empty, insulinMax stays 0.
            float insulinMax = 0.0f;
            float insulinMin = 0.0f;
            // calc combined before and after meal max and min value
            if (bfMax > afMax) {
                insulinMax = bfMax;
            } else {
                insulinMax = afMax;
            }
            // The minimum needs the isEmpty checks, because an empty group's 0 would otherwise
            // always be the smaller value. If beforeList is empty, afMin is used, which is 0 when
            // afterList is empty too.
            if (!beforeList.isEmpty() && (afterList.isEmpty() || bfMin < afMin)) {
                insulinMin = bfMin;
            } else {
                insulinMin = afMin;
            }

            float maxBg = 0.0f;
            float minBg = 0.0f;
            // The overall maximum is the larger of the combined maximum and the anyTime maximum.
            if (insulinMax > anyTimeMax) {
                maxBg = insulinMax;
            } else {
                maxBg = anyTimeMax;
            }
            // anyTimeMin is chosen only when anyTime has readings and the other groups are either
            // empty or not lower. Example: before {90, 110}, after {150} and no anyTime rows give
            // maxima {150, 150, 110, 150} and minima {90, 90, 90, 150}.
            if (anyTimeList.isEmpty() || ((!beforeList.isEmpty() || !afterList.isEmpty()) && insulinMin < anyTimeMin)) {
                minBg = insulinMin;
            } else {
                minBg = anyTimeMin;
            }

            // The maxima fill row 0 in the index order described above.
            result[0][0] = maxBg;
            result[0][1] = insulinMax;
            result[0][2] = bfMax;
            result[0][3] = afMax;

            result[1][0] = minBg;
            result[1][1] = insulinMin;
            result[1][2] = bfMin;
            result[1][3] = afMin;
        }
        // With a null cursor, all eight entries stay at the 0 the new array starts with.
        return result;
    }

    /**
     * 高于舒张压比例
     *
     * @param start
     * @param end
     * @return 高于舒张压比例
     */
    public double getAboveLowerRateType6(String start, String end) {
        // Share of type 6 rows at or above postMealTargetHigh, counted out of type 6 rows only. No
        // upper limit applies.
        Cursor cursor = getRecordCursorByDateRange(start,end);
        double result = 0.0;
        if (cursor != null) {
            int total = 0;
            int size = 0;
            int inSum = 0;
            while (cursor.moveToNext()) {
                total++;
                long mTimeType = cursor.getLong(cursor.getColumnIndex("MTimeType"));
                if (mTimeType == 6) {
                    size++;
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh)) {
                        inSum++;
                    }
                }
            }
            cursor.close();
            if (total == 0 || size == 0) return 0.0;
            // Example: 5 type 6 rows with 2 at or above postMealTargetHigh give 0.4.
            result = (double) inSum / size;
        } else {
            result = 0.0;
        }
        return result;
    }



    /**
     * 最低血糖
     *
     * @param period
     * @return 最低血糖
     */
    public float getMinBg(int period) {
        // Mirror of getMaxBg with the comparison reversed. Zeros are not skipped, so a stored 0
        // would be the result.
        float result = 0.0f;
        ArrayList<Float> bgList = new ArrayList<>();
        Cursor cursor = getRecordCursorByPeriod(period);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                bgList.add(cursor.getFloat(cursor.getColumnIndex("BGValue")));
            }
            cursor.close();
            if (!bgList.isEmpty()) {
                result = bgList.get(0);
                for (Float bg : bgList) { //遍历
                    if (bg < result) {
                        result = bg;
                    }
                }
            }
        }
        // Example: readings 110, 180 and 95 give 95. An empty or null result gives 0.
        return result;
    }

    /**
     * Counts type-6 readings strictly below postMealTargetLow. For example, 5 type-6 rows with 1
     * low give 0.2.
     */
    public double getLowRateType6(String start, String end) {
        // lowSum counts the matching type 6 rows and size counts all type 6 rows. The method
        // returns their ratio, not a count.
        Cursor cursor = getRecordCursorByDateRange(start,end);
        double result = 0.0;
        if (cursor != null) {
            int total = 0;
            int size = 0;
            int lowSum = 0;
            while (cursor.moveToNext()) {
                total++;
                long mTimeType = cursor.getLong(cursor.getColumnIndex("MTimeType"));
                if (mTimeType == 6) { //餐后
                    size++;
                    // The comparison is strict, so a reading equal to postMealTargetLow is not
                    // low.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetLow)) {
                        lowSum++;
                    }
                }
            }
            cursor.close();
            if (total == 0 || size == 0) return 0.0;
            result = (double) lowSum / size;
        } else {
            result = 0.0;
        }
        return result;
    }


    /**
     * Date-range counterpart of getMinBg. On an exception the stack trace is printed, and the
     * value found so far, 0 if the scan had not run, is returned.
     */
    public float getMinBgForRange(String start, String end) {
        float result = 0.0f;
        Cursor cursor = null;
        try {
            ArrayList<Float> bgList = new ArrayList<>();
            cursor = getRecordCursorByDateRange(start,end);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    bgList.add(cursor.getFloat(cursor.getColumnIndex("BGValue")));
                }
                if (!bgList.isEmpty()) {
                    result = bgList.get(0);
                    for (Float bg : bgList) {
                        if (bg < result) {
                            result = bg;
                        }
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // finally closes the cursor on the normal path and after a caught exception alike.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     *数据处理类
     *1、根据日期区间或时间段得到该区间内的记录数量
     *2、分别得到记录的种类数量以及所占百分比
     */

    //以startDate和endDate求MTimeType为4的记录的BGValue平均值（BGValue为0的记录不计）
    public float getType4AverageValue(String startDate, String endDate) {
        // aNum counts non-zero rows of any type. bNum counts the non-zero type 4 rows, whose
        // readings total holds.
        Cursor cursor = getRecordCursorByDateRange(startDate, endDate);
        float returnV = 0;
        int aNum = 0;
        int bNum = 0;
        float total = 0;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                float yy = cursor.getFloat(cursor.getColumnIndex("BGValue"));
                if (yy == 0) {
                    continue;
                }
                aNum++;
                long zzz = cursor.getLong(cursor.getColumnIndex("MTimeType"));
                if (zzz == 4) {
                    float xx = cursor.getFloat(cursor.getColumnIndex("BGValue"));
                    total += xx;
                    bNum++;
                }
            }
            cursor.close();
            // Returns 0 when there is no counted row or no type 4 row. Example: type 4 readings
            // 150 and 190 give 170.
            if (aNum == 0 || bNum == 0) {
                return 0;
            }
            returnV = total / bNum;
        }
        return returnV;
    }

    //以时间段来得到达标记录的数量
    public int getInRangeCountByPeriod(final int dwm) {
        // Counts rows whose BGValue lies in the band for their MTimeType. Types 1, 3, 5, 7, 9 and
        // 10 use [preMealTargetLow, preMealTargetHigh). Types 2, 4, 6 and 8 use
        // [postMealTargetLow, postMealTargetHigh). Rows of any other type, and a null cursor, add
        // nothing.
        Cursor cursor = getRecordCursorByPeriod(dwm);
        // The count stays 0 when the cursor is null.
        int inRangeCount = 0;
        if (cursor != null) {
            int inRangeCount01 = 0;
            int inRangeCount02 = 0;
            int inRangeCount03 = 0;
            int inRangeCount04 = 0;
            int inRangeCount05 = 0;
            int inRangeCount06 = 0;
            int inRangeCount07 = 0;
            int inRangeCount08 = 0;
            int inRangeCount09 = 0;
            int inRangeCount10 = 0;
            while (cursor.moveToNext()) {
                float value = cursor.getFloat(cursor.getColumnIndex("BGValue"));
                long id = cursor.getLong(cursor.getColumnIndex("MTimeType"));
                if (id == 1) {
                    // & evaluates both comparisons, so both limit strings are parsed for each row
                    // of these types.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        inRangeCount01++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 2) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetHigh)) {
                        inRangeCount02++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 3) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        inRangeCount03++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 4) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetHigh)) {
                        inRangeCount04++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 5) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        inRangeCount05++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 6) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetHigh)) {
                        inRangeCount06++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 7) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        inRangeCount07++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 8) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetHigh)) {
                        inRangeCount08++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 9) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        inRangeCount09++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 10) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        inRangeCount10++;
                    }
                }
            }
            cursor.close();
            // Example: a type 1 reading of 100 against pre-meal limits 70 and 130, and a type 2
            // reading of 200 against post-meal limits 70 and 180, give 1.
            inRangeCount = inRangeCount01 + inRangeCount02 + inRangeCount03 + inRangeCount04 + inRangeCount05
                    + inRangeCount06 + inRangeCount07 + inRangeCount08 + inRangeCount09 + inRangeCount10;

        }
        return inRangeCount;
    }

    //以startDate和endDate来得到达标记录的数量
    public int getInRangeCount(final String startDate, final String endDate) {
        // Date-range twin of getInRangeCountByPeriod, with identical bands per type.
        Cursor cursor = getRecordCursorByDateRange(startDate, endDate);
        int inRangeCount = 0;
        if (cursor != null) {
            int inRangeCount01 = 0;
            int inRangeCount02 = 0;
            int inRangeCount03 = 0;
            int inRangeCount04 = 0;
            int inRangeCount05 = 0;
            int inRangeCount06 = 0;
            int inRangeCount07 = 0;
            int inRangeCount08 = 0;
            int inRangeCount09 = 0;
            int inRangeCount10 = 0;
            while (cursor.moveToNext()) {
                float value = cursor.getFloat(cursor.getColumnIndex("BGValue"));
                long id = cursor.getLong(cursor.getColumnIndex("MTimeType"));
                if (id == 1) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        inRangeCount01++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 2) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetHigh)) {
                        inRangeCount02++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 3) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        inRangeCount03++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 4) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetHigh)) {
                        inRangeCount04++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 5) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        inRangeCount05++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 6) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetHigh)) {
                        inRangeCount06++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 7) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        inRangeCount07++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 8) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetHigh)) {
                        inRangeCount08++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 9) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        inRangeCount09++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 10) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        inRangeCount10++;
                    }
                }
            }
            cursor.close();
            // A null cursor returns 0.
            inRangeCount = inRangeCount01 + inRangeCount02 + inRangeCount03 + inRangeCount04 + inRangeCount05
                    + inRangeCount06 + inRangeCount07 + inRangeCount08 + inRangeCount09 + inRangeCount10;

        }
        return inRangeCount;
    }

    //日期区间内MTimeType为4的记录的达标比例
    public double getType4InRangeRate(final String startDate, final String endDate) {
        // Zero readings are not skipped. totalCount guards the division, and t4TotalCount is the
        // denominator.
        Cursor cursor = getRecordCursorByDateRange(startDate, endDate);
        if (cursor != null) {
            int totalCount = 0;
            int t4TotalCount = 0;
            int t4InRangeCount = 0;
            while (cursor.moveToNext()) {
                totalCount++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 4) {
                    t4TotalCount++;
                    // Here type 4 is in range on [postMealTargetHigh, postMealHigh). The
                    // count methods use [postMealTargetLow, postMealTargetHigh) for type 4, so
                    // editing one band does not change the other.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh) &
                            cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealHigh)) {
                        t4InRangeCount++;
                    }
                }
            }
            cursor.close();
            // Example: postMealTargetHigh 140 and postMealHigh 180 with type 4 readings 120, 150
            // and 180 give 1 / 3.
            if (totalCount != 0 && t4TotalCount != 0) {
                return ((double) t4InRangeCount / (double) t4TotalCount);
            } else {
                return 0;
            }
        }
        return 0;
    }

    //时间段内达标记录占全部记录的比例
    public float getOverallInRangeRate(final int dwm) {
        // Period share of rows inside their type's target band, out of every row returned. The
        // numerator equals getInRangeCountByPeriod for the same period.
        Cursor cursor = getRecordCursorByPeriod(dwm);
        if (cursor != null) {
            int inRangeCount01 = 0;
            int inRangeCount02 = 0;
            int inRangeCount03 = 0;
            int inRangeCount04 = 0;
            int inRangeCount05 = 0;
            int inRangeCount06 = 0;
            int inRangeCount07 = 0;
            int inRangeCount08 = 0;
            int inRangeCount09 = 0;
            int inRangeCount10 = 0;
            int totalCount = 0;
            while (cursor.moveToNext()) {
                // Every row adds to totalCount, including types outside 1 to 10, which can never
                // be in range.
                totalCount++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 1) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        inRangeCount01++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 2) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetHigh)) {
                        inRangeCount02++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 3) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        inRangeCount03++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 4) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetHigh)) {
                        inRangeCount04++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 5) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        inRangeCount05++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 6) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetHigh)) {
                        inRangeCount06++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 7) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        inRangeCount07++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 8) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetHigh)) {
                        inRangeCount08++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 9) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        inRangeCount09++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 10) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetLow)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        inRangeCount10++;
                    }
                }
            }
            cursor.close();
            int inRangeCount =
                    inRangeCount01 + inRangeCount02 + inRangeCount03 + inRangeCount04 + inRangeCount05
                            + inRangeCount06 + inRangeCount07 + inRangeCount08 + inRangeCount09 + inRangeCount10;
            // Example: 10 rows with 7 in their bands give 0.7. An empty period gives 0.
            if (totalCount != 0) {
                return (float) inRangeCount / (float) totalCount;
            } else {
                return 0;
            }
        }
        return 0;
    }

    //日期区间内MTimeType为4的记录的超标比例
    public double getType4AboveHighRate(final String startDate, final String endDate) {
        // Returns the share of type-4 rows at or above postMealHigh, from 0.0 to 1.0. The
        // band in getType4InRangeRate stops just below that limit, so a reading equal to it is
        // counted here and not there, and the two rates never both count one row. For example, 4
        // type-4 rows with 1 at or above the limit gives 0.25.
        Cursor cursor = getRecordCursorByDateRange(startDate, endDate);
        if (cursor != null) {
            double ret = 0.0;
            int totalCount = 0;
            int t4TotalCount = 0;
            int t4AboveHighCount = 0;
            while (cursor.moveToNext()) {
                totalCount++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 4) {
                    t4TotalCount++;
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealHigh)) {
                        t4AboveHighCount++;
                    }
                }
            }
            cursor.close();
            if (totalCount != 0 && t4TotalCount != 0) {
                ret = (double) t4AboveHighCount / (double) t4TotalCount;
            } else {
                ret = 0;
            }
            return ret;
        }
        return 0;
    }

    //日期区间内MTimeType为6的记录的达标比例
    public double getTimeType6InRangeRate(final String startDate, final String endDate) {
        // Returns the share of type-6 rows on [postMealTargetLow, postMealTargetHigh), the same
        // band the count methods use for type 6. Returns 0 when the cursor is null or there are no
        // type-6 rows.
        Cursor cursor = getRecordCursorByDateRange(startDate, endDate);
        if (cursor != null) {
            double ret = 0.0;
            int totalCount = 0;
            int t6TotalCount = 0;
            int t6InRangeCount = 0;
            while (cursor.moveToNext()) {
                totalCount++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 6) {
                    t6TotalCount++;
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetLow) &
                            cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetHigh)) {
                        t6InRangeCount++;
                    }
                }
            }
            cursor.close();
            // Example: postMealTargetLow 70 and postMealTargetHigh 180 with type 6 readings 65,
            // 120 and 180 give 1 / 3.
            if (totalCount != 0 && t6TotalCount != 0) {
                ret = (double) t6InRangeCount / (double) t6TotalCount;
            } else {
                ret = 0;
            }
            return ret;
        }
        return 0;
    }

    /**
     * 
     * Summary Utils, get data for summary view 
     * 
     */

	/**
	 * get Overall InRage Rate
	 * @param startDate start date 
	 * @param endDate end date
	 * @return InRage Rate
	 */
	public float getOverallInRangeRate(String startDate, String endDate) {
		// resultRate stays 0 when the cursor is null or holds no rows.
		float resultRate = 0f;
		int totalNum = 0;
		int inRangeNum = 0;
		int type1NumInRage = 0;
		int type2NumInRage = 0;
		int type3NumInRage = 0;
		int type4NumInRage = 0;
		int type5NumInRage = 0;
		int type6NumInRage = 0;
		int type7NumInRage = 0;
		int type8NumInRage = 0;
		int type9NumInRage = 0;
		int type10NumInRage = 0;
		Cursor mCursor = getRecordCursorByDateRange(startDate, endDate);
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				mCursor.getFloat(mCursor.getColumnIndex("BGValue"));
				// totalNum counts every row, so rows whose type is outside 1 to 10 lower the rate.
				totalNum++;
				// Types 2, 4, 6 and 8 use postMealTargetLow to postMealTargetHigh. Types 1, 3, 5,
				// 7, 9 and 10 use preMealTargetLow to preMealTargetHigh.
				if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 1) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetLow)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetHigh)) {
						type1NumInRage++;
					}
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 2) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetLow)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetHigh)) {
						type2NumInRage++;
					}
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 3) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetLow)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetHigh)) {
						type3NumInRage++;
					}
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 4) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetLow)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetHigh)) {
						type4NumInRage++;
					}
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 5) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetLow)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetHigh)) {
						type5NumInRage++;
					}
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 6) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetLow)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetHigh)) {
						type6NumInRage++;
					}
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 7) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetLow)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetHigh)) {
						type7NumInRage++;
					}
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 8) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetLow)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetHigh)) {
						type8NumInRage++;
					}
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 9) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetLow)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetHigh)) {
						type9NumInRage++;
					}
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 10) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetLow)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealTargetHigh)) {
						type10NumInRage++;
					}
				}
			}
			mCursor.close();
			inRangeNum = type1NumInRage + type2NumInRage + type3NumInRage + type4NumInRage + type5NumInRage + type6NumInRage + type7NumInRage + type8NumInRage + type9NumInRage + type10NumInRage;
			// inRangeNum matches getInRangeCount for the same dates. Example: 8 rows with 6 in
			// their bands give 0.75.
			if (totalNum != 0)
				resultRate = (float) inRangeNum / totalNum;
		}

		return resultRate;
	}

	/**
	 * get type4 high result rate
	 * @param startDate start date 
	 * @param endDate end date
	 * @return high rate data
	 */
	public double getType4HighRate(String startDate, String endDate) {
		// Share of type 4 rows at or above postMealTargetHigh, counted out of type 4 rows only. It
		// is 0 when there are none.
		double resultRate = 0;
		int totalNum = 0;
		int type4Num = 0;
		int type4HighNum = 0;
		Cursor mCursor = getRecordCursorByDateRange(startDate, endDate);
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				totalNum++;
				if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 4) {
					type4Num++;
					// A value equal to postMealTargetHigh counts as high here and not as in range
					// in getType4InRangeRate2. So the high, low and in-range rates for type 4 add
					// up to 1 whenever postMealTargetLow is not above postMealTargetHigh.
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh)) {
						type4HighNum++;
					}
				}
			}
			mCursor.close();
			// Example: 5 type 4 rows with 1 at or above postMealTargetHigh give 0.2.
			if (totalNum != 0 && type4Num != 0)
				resultRate = (double) type4HighNum / type4Num;
		}

		return resultRate;
	}

	/**
	 * get average value by period
	 * @param period period
	 * @return float average value
	 */
	public float getAverageValueByPeriod2(int period) {
		// Pools types 2, 4, 6 and 8 into one mean. The four sums are added and divided by the
		// combined count, so a type with more rows weighs more.
		float average = 0f;
		float _average_fasting = 0f;
		float _average_2h_later = 0f;
		float _average_empty_stomach = 0f;
		float _average_before_sleep = 0f;
		int obtainNum = 0;
		int obtainFastingNum = 0;
		int obtain2hLaterNum = 0;
		int obtainEmptyStomachNum = 0;
		int obtainBeforeSleepNum = 0;
		Cursor mCursor = getRecordCursorByPeriod(period);
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				float bgValue = mCursor.getFloat(mCursor.getColumnIndex("BGValue"));
				// Zero readings are skipped before obtainNum or any sum moves.
				if (bgValue == 0f)
					continue;
				obtainNum++;
				if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 2) {
					_average_fasting += mCursor.getFloat(mCursor.getColumnIndex("BGValue"));
					obtainFastingNum++;
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 4) {
					_average_2h_later += mCursor.getFloat(mCursor.getColumnIndex("BGValue"));
					obtain2hLaterNum++;
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 6) {
					_average_empty_stomach += mCursor.getFloat(mCursor.getColumnIndex("BGValue"));
					obtainEmptyStomachNum++;
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 8) {
					_average_before_sleep += mCursor.getFloat(mCursor.getColumnIndex("BGValue"));
					obtainBeforeSleepNum++;
				}
			}
			mCursor.close();
			// Example: type 2 readings 140 and 160 with one type 4 reading of 180 give 480 / 3 =
			// 160. An average of the two type means would instead give 165.
			if (obtainNum != 0) {
				int obtainNumSum = obtainFastingNum + obtain2hLaterNum + obtainEmptyStomachNum + obtainBeforeSleepNum;
				if (obtainNumSum != 0) {
					average = (_average_fasting + _average_2h_later + _average_empty_stomach + _average_before_sleep)
							/ obtainNumSum;
				}
			}
		}

		return average;
	}

	/**
	 * get type4 low result rate
	 * @param startDate start date 
	 * @param endDate end date
	 * @return rate value
	 */
	public double getType4LowRate(String startDate, String endDate) {
		// Share of type 4 rows strictly below postMealTargetLow, counted out of type 4 rows only.
		// It is 0 when there are none.
		double resultRate = 0;
		int totalNum = 0;
		int type4Num = 0;
		int type4LowNum = 0;
		Cursor mCursor = getRecordCursorByDateRange(startDate, endDate);
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				totalNum++;
				if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 4) {
					type4Num++;
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetLow)) {
						type4LowNum++;
					}
				}
			}
			mCursor.close();
			// Example: 4 type 4 rows with 1 below postMealTargetLow give 0.25.
			if (totalNum != 0 && type4Num != 0)
				resultRate = (double) type4LowNum / type4Num;
		}

		return resultRate;
	}

	/**
	 * get high rate by period
	 * @param period time units
	 * @return rate value
	 */
	public float getHighRateByPeriod(int period) {
		// Share of rows of types 2, 4, 6 and 8 at or above postMealTargetHigh. Rows of other types
		// are in neither count. Unlike the averages, zero values are counted here.
		float highRate = 0f;
		int _fasting_bgNum_high = 0;
		int _2h_later_bgNum_high = 0;
		int _empty_stomach_bgNum_high = 0;
		int _before_sleep_bgNum_high = 0;
		int _bgNum_high_sum = 0;
		int _fasting_bgNum = 0;
		int _2h_later_bgNum = 0;
		int _empty_stomach_bgNum = 0;
		int _before_sleep_bgNum = 0;
		int _bgNum_sum = 0;
		int obtainNum = 0;
		Cursor mCursor = getRecordCursorByPeriod(period);
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				float bgValue = mCursor.getFloat(mCursor.getColumnIndex("BGValue"));
				obtainNum++;
				// Each of the four types keeps a hit counter and a row counter. Only their totals
				// reach the division.
				if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 2) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh)) {
						_fasting_bgNum_high++;
					}
					_fasting_bgNum++;
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 4) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh)) {
						_2h_later_bgNum_high++;
					}
					_2h_later_bgNum++;
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 6) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh)) {
						_empty_stomach_bgNum_high++;
					}
					_empty_stomach_bgNum++;
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 8) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh)) {
						_before_sleep_bgNum_high++;
					}
					_before_sleep_bgNum++;
				}
			}
			mCursor.close();
			// Example: type 2 rows of 150 and 200 and a type 6 row of 120, against
			// postMealTargetHigh 180, give 1 / 3.
			_bgNum_high_sum = _fasting_bgNum_high + _2h_later_bgNum_high + _empty_stomach_bgNum_high + _before_sleep_bgNum_high;
			if (obtainNum != 0) {
				_bgNum_sum = _fasting_bgNum + _2h_later_bgNum + _empty_stomach_bgNum + _before_sleep_bgNum;
				if (_bgNum_sum != 0) {
					highRate = (float) _bgNum_high_sum / _bgNum_sum;
				}
			}
		}

		return highRate;
	}

	/**
	 * get type4 in range rate
	 * @param startDate start date 
	 * @param endDate end date
	 * @return in range rate value
	 */
	public double getType4InRangeRate2(String startDate, String endDate) {
		// Share of type 4 rows on [postMealTargetLow, postMealTargetHigh), counted out of type 4
		// rows only.
		double resultRate = 0;
		int totalNum = 0;
		int type4Num = 0;
		int type4InRangeNum = 0;
		Cursor mCursor = getRecordCursorByDateRange(startDate, endDate);
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				totalNum++;
				if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 4) {
					type4Num++;
					// & evaluates both sides, so both limit strings are parsed for each type 4
					// row.
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetLow)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetHigh)) {
						type4InRangeNum++;
					}
				}
			}
			mCursor.close();
			// Example: limits 70 and 140 with type 4 readings 60, 100 and 140 give 1 / 3.
			if (totalNum != 0 && type4Num != 0)
				resultRate = (double) type4InRangeNum / type4Num;
		}

		return resultRate;
	}

	/**
	 * get in range rate by period
	 * @param period time units
	 * @return rate value
	 */
	public float getInRangeRateByPeriod(int period) {
		// Counts rows of types 2, 4, 6 and 8 from postMealTargetHigh inclusive up to
		// postMealHigh exclusive. The count is taken out of all rows of those types, and zero
		// values are included.
		float inRangeRate = 0f;
		int _fasting_bgNum_high = 0;
		int _2h_later_bgNum_high = 0;
		int _empty_stomach_bgNum_high = 0;
		int _before_sleep_bgNum_high = 0;
		int _bgNum_high = 0;
		int _fasting_bgNum = 0;
		int _2h_later_bgNum = 0;
		int _empty_stomach_bgNum = 0;
		int _before_sleep_bgNum = 0;
		int _bgNum = 0;
		int obtainNum = 0;
		Cursor mCursor = getRecordCursorByPeriod(period);
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				float bgValue = mCursor.getFloat(mCursor.getColumnIndex("BGValue"));
				obtainNum++;
				// Each type keeps a band counter and a row counter. The division uses only their
				// totals.
				if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 2) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealHigh)) {
						_fasting_bgNum_high++;
					}
					_fasting_bgNum++;
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 4) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealHigh)) {
						_2h_later_bgNum_high++;
					}
					_2h_later_bgNum++;
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 6) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealHigh)) {
						_empty_stomach_bgNum_high++;
					}
					_empty_stomach_bgNum++;
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 8) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetHigh)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealHigh)) {
						_before_sleep_bgNum_high++;
					}
					_before_sleep_bgNum++;
				}
			}
			mCursor.close();
			_bgNum_high = _fasting_bgNum_high + _2h_later_bgNum_high + _empty_stomach_bgNum_high + _before_sleep_bgNum_high;
			if (obtainNum != 0) {
				_bgNum = _fasting_bgNum + _2h_later_bgNum + _empty_stomach_bgNum + _before_sleep_bgNum;
				// Example: postMealTargetHigh 140 and postMealHigh 180 with type 4 readings 120,
				// 150 and 190 give 1 / 3.
				if (_bgNum != 0) {
					inRangeRate = (float) _bgNum_high / _bgNum;
				}
			}
		}

		return inRangeRate;
	}

	/**
	 * get ave value with type7
	 * @param startDate start date 
	 * @param endDate end date
	 * @return ave value
	 */
	public float getType7AverageValue(String startDate, String endDate) {
		// obtainNum counts non-zero rows of any type, and type7Num counts the non-zero type 7
		// rows.
		float average = 0f;
		int obtainNum = 0;
		int type7Num = 0;
		float type7Sum = 0f;
		Cursor mCursor = getRecordCursorByDateRange(startDate, endDate);
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				float bgValue = mCursor.getFloat(mCursor.getColumnIndex("BGValue"));
				if (bgValue == 0f)
					continue;
				obtainNum++;
				if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 7) {
					type7Sum += mCursor.getFloat(mCursor.getColumnIndex("BGValue"));
					type7Num++;
				}
			}
			mCursor.close();
			// Example: type 7 readings 100 and 120 give 110. No type 7 row gives 0.
			if (obtainNum != 0 && type7Num != 0) {
				average = type7Sum / type7Num;
			}
		}

		return average;
	}

	/**
	 * get low rate by period
	 * @param period time units
	 * @return rate value
	 */
	public float getLowRateByPeriod(int period) {
		// Counts rows of types 2, 4, 6 and 8 strictly below postMealTargetLow. The *_high counters
		// in this method hold these below-limit counts.
		float lowRate = 0f;
		int _fasting_bgNum_high = 0;
		int _2h_later_bgNum_high = 0;
		int _empty_stomach_bgNum_high = 0;
		int _before_sleep_bgNum_high = 0;
		int _bgNum_high_sum = 0;
		int _fasting_bgNum = 0;
		int _2h_later_bgNum = 0;
		int _empty_stomach_bgNum = 0;
		int _before_sleep_bgNum = 0;
		int _bgNum_sum = 0;
		int obtainNum = 0;
		Cursor mCursor = getRecordCursorByPeriod(period);
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				float bgValue = mCursor.getFloat(mCursor.getColumnIndex("BGValue"));
				obtainNum++;
				if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 2) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetLow)) {
						_fasting_bgNum_high++;
					}
					_fasting_bgNum++;
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 4) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetLow)) {
						_2h_later_bgNum_high++;
					}
					_2h_later_bgNum++;
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 6) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetLow)) {
						_empty_stomach_bgNum_high++;
					}
					_empty_stomach_bgNum++;
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 8) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetLow)) {
						_before_sleep_bgNum_high++;
					}
					_before_sleep_bgNum++;
				}
			}
			mCursor.close();
			_bgNum_high_sum = _fasting_bgNum_high + _2h_later_bgNum_high + _empty_stomach_bgNum_high + _before_sleep_bgNum_high;
			if (obtainNum != 0) {
				_bgNum_sum = _fasting_bgNum + _2h_later_bgNum + _empty_stomach_bgNum + _before_sleep_bgNum;
				if (_bgNum_sum != 0) {
					// Example: 5 rows of types 2, 4, 6 and 8 with 1 below postMealTargetLow give
					// 0.2.
					lowRate = (float) _bgNum_high_sum / _bgNum_sum;
				}
			}
		}

		return lowRate;
	}

	/**
	 * get type7 in range rate
	 * @param startDate start date 
	 * @param endDate end date
	 * @return rate value
	 */
	public double getType7InRangeRate(String startDate, String endDate) {
		// Type 7 band from preMealTargetHigh inclusive to preMealHigh exclusive.
		// Values at or above the upper limit are counted by getType7AboveLowRate instead, so the
		// two rates never share a row.
		double resultRate = 0;
		int totalNum = 0;
		int type7Num = 0;
		int type7InRangeNum = 0;
		Cursor mCursor = getRecordCursorByDateRange(startDate, endDate);
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				totalNum++;
				if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 7) {
					type7Num++;
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealTargetHigh)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.preMealHigh)) {
						type7InRangeNum++;
					}
				}
			}
			mCursor.close();
			// Example: preMealTargetHigh 130 and preMealHigh 180 with type 7 readings 120, 150 and
			// 180 give 1 / 3.
			if (totalNum != 0 && type7Num != 0)
				resultRate = (double) type7InRangeNum / type7Num;
		}

		return resultRate;
	}

	/**
	 * get mid rate by period
	 * @param period time units
	 * @return rate value
	 */
	public float getMidRateByPeriod(int period) {
		// Counts rows of types 2, 4, 6 and 8 from postMealTargetLow inclusive to
		// postMealTargetHigh exclusive. Together with getHighRateByPeriod and getLowRateByPeriod,
		// which read the same rows, the three rates add up to 1 when postMealTargetLow is not
		// above postMealTargetHigh.
		float midRate = 0f;
		int _fasting_bgNum_high = 0;
		int _2h_later_bgNum_high = 0;
		int _empty_stomach_bgNum_high = 0;
		int _before_sleep_bgNum_high = 0;
		int _bgNum_high_sum = 0;
		int _fasting_bgNum = 0;
		int _2h_later_bgNum = 0;
		int _empty_stomach_bgNum = 0;
		int _before_sleep_bgNum = 0;
		int _bgNum_sum = 0;
		int obtainNum = 0;
		Cursor mCursor = getRecordCursorByPeriod(period);
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				float bgValue = mCursor.getFloat(mCursor.getColumnIndex("BGValue"));
				obtainNum++;
				if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 2) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetLow)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetHigh)) {
						_fasting_bgNum_high++;
					}
					_fasting_bgNum++;
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 4) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetLow)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetHigh)) {
						_2h_later_bgNum_high++;
					}
					_2h_later_bgNum++;
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 6) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetLow)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetHigh)) {
						_empty_stomach_bgNum_high++;
					}
					_empty_stomach_bgNum++;
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 8) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.postMealTargetLow)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.postMealTargetHigh)) {
						_before_sleep_bgNum_high++;
					}
					_before_sleep_bgNum++;
				}
			}
			mCursor.close();
			_bgNum_high_sum = _fasting_bgNum_high + _2h_later_bgNum_high + _empty_stomach_bgNum_high + _before_sleep_bgNum_high;
			if (obtainNum != 0) {
				_bgNum_sum = _fasting_bgNum + _2h_later_bgNum + _empty_stomach_bgNum + _before_sleep_bgNum;
				// Example: limits 70 and 140 with rows of types 2 to 8 reading 60, 100, 120 and
				// 150 give 2 / 4 = 0.5.
				if (_bgNum_sum != 0) {
					midRate = (float) _bgNum_high_sum / _bgNum_sum;
				}
			}
		}

		return midRate;
	}

	/**
	 * get type7 above low rate
	 * @param startDate start date 
	 * @param endDate end date
	 * @return above low rate value
	 */
	public double getType7AboveLowRate(String startDate, String endDate) {
		// Share of type 7 rows at or above preMealHigh, counted out of type 7 rows only.
		// It is 0 when there are none.
		double resultRate = 0;
		int totalNum = 0;
		int type7Num = 0;
		int type7InRangeNum = 0;
		Cursor mCursor = getRecordCursorByDateRange(startDate, endDate);
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				totalNum++;
				if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 7) {
					type7Num++;
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.preMealHigh)) {
						type7InRangeNum++;
					}
				}
			}
			mCursor.close();
			// Example: 4 type 7 rows with 1 at or above preMealHigh give 0.25.
			if (totalNum != 0 && type7Num != 0)
				resultRate = (double) type7InRangeNum / type7Num;
		}

		return resultRate;
	}


    /**
     * MTimeType codes for the four odd slots that the methods below group together. They are
     * declared long, the type getLong returns, so the comparisons need no cast.
     */
    private static final long MTIME_TYPE_BEFORE_BREAKFAST = 1;
    private static final long MTIME_TYPE_BEFORE_LAUNCH = 3;
    private static final long MTIME_TYPE_BEFORE_DINNER = 5;
    private static final long MTIME_TYPE_BEFORE_BREAKFAST_NEXT_DAY = 7;


    /**
     *  平均值
     */
    public float getAverageNonSnackValue(int period) {
        // Period mean of non-zero readings in slots 1, 3, 5 and 7. Snack rows are left out of
        // slots 1, 3 and 5 only.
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
                // Zero readings are skipped before totalSize or any sum moves.
                if (value == 0) {
                    continue;
                }
                totalSize++;
                // For slots 1, 3 and 5, rows with Snacks equal to 1 are left out, and any other
                // Snacks value is kept.
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_BREAKFAST) {
                    int Snacks = cursor.getInt(cursor.getColumnIndex("Snacks"));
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
                    // Slot 7 does not read the Snacks column, so its snack rows are included in
                    // the mean.
                    totalBeforeBreakfastNextDayValue += cursor.getFloat(cursor.getColumnIndex("BGValue"));
                    sizeBeforeBreakfastNextDayRecords++;
                }
            }
            cursor.close();
        }

        float average = 0;
        // Example: slot 1 readings 100 and 120 and a slot 7 reading of 90 give 310 / 3 ≈ 103.3. A
        // null cursor or no matching row gives 0.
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
        // Date-range mean of non-zero slot 1 readings whose Snacks value is not 1.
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
        // Example: slot 1 readings 90 and 110 with Snacks 0 give 100. No kept row gives 0.
        if ((totalSize != 0) && (sizeBeforeBreakfastRecords != 0)) {

                average = (totalBeforeBreakfastValue )/ (sizeBeforeBreakfastRecords );

        }

        return average;
    }

    public float getHighBandRate(int period) {
        // Share of slot 1, 3, 5 and 7 rows whose BGValue lies in [preMealTargetHigh,
        // preMealHigh). Zero values are not skipped here. For example, 10 such rows with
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
                    // The band is half-open, so a value equal to preMealHigh is not
                    // counted.
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.preMealTargetHigh) & cursor.getFloat((cursor.getColumnIndex("BGValue"))) < Float.parseFloat(MyApplication.preMealHigh)) {
                        beforeBreakfastHighNum++;
                    }
                    beforeBreakfastNum++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_LAUNCH) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.preMealTargetHigh) & cursor.getFloat((cursor.getColumnIndex("BGValue"))) < Float.parseFloat(MyApplication.preMealHigh)) {
                        afterBreakfastHighNum++;
                    }
                    afterBreakfastNum++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_DINNER) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.preMealTargetHigh) & cursor.getFloat((cursor.getColumnIndex("BGValue"))) < Float.parseFloat(MyApplication.preMealHigh)) {
                        beforeDinnerHighNum++;
                    }
                    beforeDinnerNum++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_BREAKFAST_NEXT_DAY) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.preMealTargetHigh) & cursor.getFloat((cursor.getColumnIndex("BGValue"))) < Float.parseFloat(MyApplication.preMealHigh)) {
                        afterDinnerHighNum++;
                    }
                    afterDinnerNum++;
                }
            }

            cursor.close();
        }

        float average = 0;
        if (totalNum != 0) {
            // Counters named after meals hold slots 1, 3, 5 and 7 in that order, and only their
            // totals are used. A null cursor or no slot row gives 0.
            if ((beforeBreakfastNum + afterBreakfastNum + beforeDinnerNum + afterDinnerNum) != 0) {
                average = (float) (beforeBreakfastHighNum + afterBreakfastHighNum + beforeDinnerHighNum + afterDinnerHighNum) / (beforeBreakfastNum + afterBreakfastNum + beforeDinnerNum + afterDinnerNum);
            }
        }

        return average;
    }

    public float getAboveUpperRate(int period) {
        // Share of slot 1, 3, 5 and 7 rows with BGValue at or above preMealTargetHigh. Here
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
                    // band of getHighBandRate when it is below preMealHigh.
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.preMealTargetHigh) ) {
                        beforeBreakfastNum++;
                    }
                    beforeBreakfastHighNum++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_LAUNCH) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.preMealTargetHigh) ) {
                        afterBreakfastNum++;
                    }
                    afterBreakfastHighNum++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_DINNER) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.preMealTargetHigh) ) {
                        beforeDinnerNum++;
                    }
                    beforeDinnerHighNum++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_BREAKFAST_NEXT_DAY) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.preMealTargetHigh) ) {
                        afterDinnerNum++;
                    }
                    afterDinnerHighNum++;
                }
            }

            cursor.close();
        }

        float average = 0;
        if (totalNum != 0) {
            // A null cursor or a period with no slot row gives 0, and rows of other slots move
            // only totalNum.
            if ((beforeBreakfastHighNum + afterBreakfastHighNum + beforeDinnerHighNum + afterDinnerHighNum) != 0) {
                average = (float) (beforeBreakfastNum + afterBreakfastNum + beforeDinnerNum + afterDinnerNum) / (beforeBreakfastHighNum + afterBreakfastHighNum + beforeDinnerHighNum + afterDinnerHighNum);
            }
        }


        return average;
    }

    public float getMidRangeRate(int period) {
        // Share of slot 1, 3, 5 and 7 rows with BGValue in [preMealTargetLow,
        // preMealTargetHigh). getBelowLowerRate takes values below preMealTargetLow and
        // getAboveUpperRate takes values at or above preMealTargetHigh. When
        // preMealTargetLow is not above preMealTargetHigh, each non-NaN value lands in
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
                    // whenever preMealTargetLow is at or above preMealTargetHigh.
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.preMealTargetLow) & cursor.getFloat((cursor.getColumnIndex("BGValue"))) < Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        beforeBreakfastHighNum++;
                    }
                    beforeBreakfastNum++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_LAUNCH) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.preMealTargetLow) & cursor.getFloat((cursor.getColumnIndex("BGValue"))) < Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        afterBreakfastHighNum++;
                    }
                    afterBreakfastNum++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_DINNER) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.preMealTargetLow) & cursor.getFloat((cursor.getColumnIndex("BGValue"))) < Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        beforeDinnerHighNum++;
                    }
                    beforeDinnerNum++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_BREAKFAST_NEXT_DAY) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.preMealTargetLow) & cursor.getFloat((cursor.getColumnIndex("BGValue"))) < Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        afterDinnerHighNum++;
                    }
                    afterDinnerNum++;
                }
            }

            cursor.close();
        }

        float average = 0;
        if (totalNum != 0) {
            // A null cursor or a period with no slot row gives 0, and rows of other slots move
            // only totalNum.
            if ((beforeBreakfastNum + afterBreakfastNum + beforeDinnerNum + afterDinnerNum) != 0) {
                average = (float) (beforeBreakfastHighNum + afterBreakfastHighNum + beforeDinnerHighNum + afterDinnerHighNum) / (beforeBreakfastNum + afterBreakfastNum + beforeDinnerNum + afterDinnerNum);
            }
        }

        return average;
    }

    public float getBelowLowerRate(int period) {
        // Share of slot 1, 3, 5 and 7 rows with BGValue below preMealTargetLow. As in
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
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) < Float.parseFloat(MyApplication.preMealTargetLow) ) {
                        beforeBreakfastNum++;
                    }
                    beforeBreakfastLowNum++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_LAUNCH) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) < Float.parseFloat(MyApplication.preMealTargetLow) ) {
                        afterBreakfastNum++;
                    }
                    afterBreakfastLowNum++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_DINNER) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) < Float.parseFloat(MyApplication.preMealTargetLow) ) {
                        beforeDinnerNum++;
                    }
                    beforeDinnerLowNum++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == MTIME_TYPE_BEFORE_BREAKFAST_NEXT_DAY) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) < Float.parseFloat(MyApplication.preMealTargetLow) ) {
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
                // Example: 8 slot rows with 2 below preMealTargetLow give 0.25.
                average = (float) (beforeBreakfastNum + afterBreakfastNum + beforeDinnerNum + afterDinnerNum) / (beforeBreakfastLowNum + afterBreakfastLowNum + beforeDinnerLowNum + afterDinnerLowNum);
            }
        }

        return average;
    }

    public double getType7AboveUpperRate(String fromDate, String toDate) {
        // Share of slot-7 rows in the date range at or above preMealTargetHigh. The literal 7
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
                    // Equality counts as above, and getType7MidRangeRate stops just below
                    // preMealTargetHigh, so no row is counted by both.
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.preMealTargetHigh) ) {
                        typeSevenHighNum++;
                    }
                }
            }

            cursor.close();
        }

        double average = 0;

        if (totalNum != 0) {
            if (typeSevenNum != 0) {
                // Example: 5 slot 7 rows with 2 at or above preMealTargetHigh give 0.4.
                average = (double) typeSevenHighNum / typeSevenNum;
            }
        }

        return average;
    }

    public double getType1HighBandRate(String fromDate, String toDate) {
        // Share of slot-1 rows in the date range with BGValue in [preMealTargetHigh,
        // preMealHigh). This is the single-slot, date-range counterpart of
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
                    // & evaluates both sides, so both limit strings are parsed for each slot 1
                    // row.
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.preMealTargetHigh) & cursor.getFloat((cursor.getColumnIndex("BGValue"))) < Float.parseFloat(MyApplication.preMealHigh) ) {
                        typeOneHighNum++;
                    }
                }
            }

            cursor.close();
        }
        if (allNum != 0 && typeOneNum != 0) {
            // Example: preMealTargetHigh 130 and preMealHigh 180 with slot 1 readings 120, 150 and
            // 200 give 1 / 3.
            return (double)typeOneHighNum / typeOneNum;
        }
        return 0;
    }

    public double getType7MidRangeRate(String fromDate, String toDate) {
        // Share of slot-7 rows in the date range with BGValue in [preMealTargetLow,
        // preMealTargetHigh). Together with getType7AboveUpperRate and getType7BelowLowerRate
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
                    if ( cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.preMealTargetLow) & cursor.getFloat((cursor.getColumnIndex("BGValue"))) < Float.parseFloat(MyApplication.preMealTargetHigh)) {
                        allTypeSevenNormalNum++;
                    }
                }
            }

            cursor.close();
        }
        if (allNum != 0 && allTypeSevenNum != 0) {
            // Example: limits 70 and 130 with slot 7 readings 60, 100 and 130 give 1 / 3.
            return (double)allTypeSevenNormalNum / allTypeSevenNum;
        }
        return 0;
    }

    public double getType7BelowLowerRate(String fromDate, String toDate) {
        // Share of slot-7 rows in the date range below preMealTargetLow. Returns 0 for a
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
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) < Float.parseFloat(MyApplication.preMealTargetLow)) {
                        alltypeSevenBeforeBreakfastNextDayLowNum++;
                    }
                }
            }

            cursor.close();
        }
        if (allNum != 0 && allTypeSevenBeforeBreakfastNextDayNum != 0) {
            // Example: 4 slot 7 rows with 1 below preMealTargetLow give 0.25.
            return (double)alltypeSevenBeforeBreakfastNextDayLowNum / allTypeSevenBeforeBreakfastNextDayNum;
        }
        return 0;
    }

    // counts the records of MTimeType 2, 4, 6 and 8
    public float getPostMealAboveUpperRate(int period) {
        // Share of rows in codes 2, 4, 6 and 8 with BGValue at or above postMealHigh, a limit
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
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.postMealHigh)) {
                        beforeBreakfastNum++;
                    }
                    beforeBreakfastHighNum++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 4) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.postMealHigh)) {
                        afterBreakfastNum++;
                    }
                    afterBreakfastHighNum++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 6) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.postMealHigh)) {
                        beforeDinnerNum++;
                    }
                    beforeDinnerHighNum++;
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 8) {
                    if (cursor.getFloat((cursor.getColumnIndex("BGValue"))) >= Float.parseFloat(MyApplication.postMealHigh)) {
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
                // Example: 6 rows of codes 2, 4, 6 and 8 with 2 at or above postMealHigh give 1 /
                // 3. A null cursor or no such row gives 0.
                average = (float) (beforeBreakfastNum + afterBreakfastNum + beforeDinnerNum + afterDinnerNum) / (beforeBreakfastHighNum + afterBreakfastHighNum + beforeDinnerHighNum + afterDinnerHighNum);
            }
        }


        return average;
    }
}
