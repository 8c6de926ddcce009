package com.ellelor.igluco.model.progress;
import android.database.Cursor;

import com.ellelor.igluco.application.MyApplication;

/**
 *数据处理类
 *1、根据日期区间或时间段得到该区间内的记录数量
 *2、分别得到记录的种类数量以及所占百分比
 */
public class SummaryUtils {

    //以startDate和endDate求MTimeType为4的记录的BGValue平均值（BGValue为0的记录不计）
    public float getType4AverageValue(String startDate, String endDate) {
        // Returns 0 when the cursor is null, when no row has a non-zero BGValue, or when none of
        // those rows has MTimeType 4. Callers cannot tell these cases apart from a real average of
        // 0.
        Cursor cursor = getRecordCursorByRange(startDate, endDate);
        float returnV = 0;
        int aNum = 0;
        int bNum = 0;
        float total = 0;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                float yy = cursor.getFloat(cursor.getColumnIndex("BGValue"));
                // Zero readings are skipped before the type test, so they add to neither total nor
                // bNum. For example, type-4 rows of 5.0, 0 and 7.0 average to 6.0, not 4.0.
                if (yy == 0) {
                    continue;
                }
                // aNum counts non-zero rows of any type. It is used only in the zero check below.
                aNum++;
                long zzz = cursor.getLong(cursor.getColumnIndex("MTimeType"));
                if (zzz == 4) {
                    float xx = cursor.getFloat(cursor.getColumnIndex("BGValue"));
                    total += xx;
                    bNum++;
                }
            }
            cursor.close();
            // Without the bNum check, float division would give 0/0 = NaN instead of 0.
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
        // 10 use [stageOneDiastolicLimit, stageTwoSystolicLimit). Types 2, 4, 6 and 8 use
        // [lowDiastolicLimit, highDiastolicLimit). Rows of any other type, and a null cursor, add
        // nothing.
        Cursor cursor = getRecordCursorByPeriod(dwm);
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
                // Each band is half-open: a value equal to the lower limit counts, and a value
                // equal to the upper limit does not. The limits are strings parsed on every row,
                // so one that does not parse throws NumberFormatException out of this method.
                if (id == 1) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageOneDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        inRangeCount01++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 2) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.lowDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highDiastolicLimit)) {
                        inRangeCount02++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 3) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageOneDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        inRangeCount03++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 4) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.lowDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highDiastolicLimit)) {
                        inRangeCount04++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 5) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageOneDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        inRangeCount05++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 6) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.lowDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highDiastolicLimit)) {
                        inRangeCount06++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 7) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageOneDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        inRangeCount07++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 8) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.lowDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highDiastolicLimit)) {
                        inRangeCount08++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 9) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageOneDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        inRangeCount09++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 10) {
                    // Type 10 takes the same band as the odd types, not the even ones.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageOneDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        inRangeCount10++;
                    }
                }
            }
            cursor.close();
            // The per-type counters are only summed, so splitting them by type does not change the
            // result.
            inRangeCount = inRangeCount01 + inRangeCount02 + inRangeCount03 + inRangeCount04 + inRangeCount05
                    + inRangeCount06 + inRangeCount07 + inRangeCount08 + inRangeCount09 + inRangeCount10;

        }
        return inRangeCount;
    }

    //以startDate和endDate来得到达标记录的数量
    public int getInRangeCount(final String startDate, final String endDate) {
        // Uses the same banding as getInRangeCountByPeriod, but the rows come from the date range.
        // When a band changes, both methods must be changed together.
        Cursor cursor = getRecordCursorByRange(startDate, endDate);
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
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageOneDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        inRangeCount01++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 2) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.lowDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highDiastolicLimit)) {
                        inRangeCount02++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 3) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageOneDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        inRangeCount03++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 4) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.lowDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highDiastolicLimit)) {
                        inRangeCount04++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 5) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageOneDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        inRangeCount05++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 6) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.lowDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highDiastolicLimit)) {
                        inRangeCount06++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 7) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageOneDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        inRangeCount07++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 8) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.lowDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highDiastolicLimit)) {
                        inRangeCount08++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 9) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageOneDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        inRangeCount09++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 10) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageOneDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        inRangeCount10++;
                    }
                }
            }
            cursor.close();
            inRangeCount = inRangeCount01 + inRangeCount02 + inRangeCount03 + inRangeCount04 + inRangeCount05
                    + inRangeCount06 + inRangeCount07 + inRangeCount08 + inRangeCount09 + inRangeCount10;

        }
        return inRangeCount;
    }

    //日期区间内MTimeType为4的记录的达标比例
    public double getType4InRangeRate(final String startDate, final String endDate) {
        // Returns the share of type-4 rows in band among all type-4 rows, from 0.0 to 1.0. Returns
        // 0 when the cursor is null or there are no type-4 rows. Rows with a zero BGValue count in
        // the denominator here, unlike in getType4AverageValue.
        Cursor cursor = getRecordCursorByRange(startDate, endDate);
        if (cursor != null) {
            int totalCount = 0;
            int t4TotalCount = 0;
            int t4InRangeCount = 0;
            while (cursor.moveToNext()) {
                totalCount++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 4) {
                    t4TotalCount++;
                    // Here type 4 is in range on [highDiastolicLimit, highSystolicLimit). The
                    // count methods use [lowDiastolicLimit, highDiastolicLimit) for type 4, so
                    // editing one band does not change the other.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit) &
                            cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highSystolicLimit)) {
                        t4InRangeCount++;
                    }
                }
            }
            cursor.close();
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
        // The denominator is every row returned, including zero readings and types outside 1 to
        // 10, none of which can be counted in range. For example, 8 rows with 6 in band gives
        // 0.75.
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
                totalCount++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 1) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageOneDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        inRangeCount01++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 2) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.lowDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highDiastolicLimit)) {
                        inRangeCount02++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 3) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageOneDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        inRangeCount03++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 4) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.lowDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highDiastolicLimit)) {
                        inRangeCount04++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 5) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageOneDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        inRangeCount05++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 6) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.lowDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highDiastolicLimit)) {
                        inRangeCount06++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 7) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageOneDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        inRangeCount07++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 8) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.lowDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highDiastolicLimit)) {
                        inRangeCount08++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 9) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageOneDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        inRangeCount09++;
                    }
                } else if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 10) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageOneDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        inRangeCount10++;
                    }
                }
            }
            cursor.close();
            int inRangeCount =
                    inRangeCount01 + inRangeCount02 + inRangeCount03 + inRangeCount04 + inRangeCount05
                            + inRangeCount06 + inRangeCount07 + inRangeCount08 + inRangeCount09 + inRangeCount10;
            // Without this check, float division would give 0/0 = NaN instead of 0.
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
        // Returns the share of type-4 rows at or above highSystolicLimit, from 0.0 to 1.0. The
        // band in getType4InRangeRate stops just below that limit, so a reading equal to it is
        // counted here and not there, and the two rates never both count one row. For example, 4
        // type-4 rows with 1 at or above the limit gives 0.25.
        Cursor cursor = getRecordCursorByRange(startDate, endDate);
        if (cursor != null) {
            double ret = 0.0;
            int totalCount = 0;
            int t4TotalCount = 0;
            int t4AboveHighCount = 0;
            while (cursor.moveToNext()) {
                totalCount++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 4) {
                    t4TotalCount++;
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highSystolicLimit)) {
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
        // Returns the share of type-6 rows on [lowDiastolicLimit, highDiastolicLimit), the same
        // band the count methods use for type 6. Returns 0 when the cursor is null or there are no
        // type-6 rows.
        Cursor cursor = getRecordCursorByRange(startDate, endDate);
        if (cursor != null) {
            double ret = 0.0;
            int totalCount = 0;
            int t6TotalCount = 0;
            int t6InRangeCount = 0;
            while (cursor.moveToNext()) {
                totalCount++;
                if (cursor.getLong(cursor.getColumnIndex("MTimeType")) == 6) {
                    t6TotalCount++;
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.lowDiastolicLimit) &
                            cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highDiastolicLimit)) {
                        t6InRangeCount++;
                    }
                }
            }
            cursor.close();
            if (totalCount != 0 && t6TotalCount != 0) {
                ret = (double) t6InRangeCount / (double) t6TotalCount;
            } else {
                ret = 0;
            }
            return ret;
        }
        return 0;
    }

}
