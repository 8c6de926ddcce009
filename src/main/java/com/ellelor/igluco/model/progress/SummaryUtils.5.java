package com.ellelor.igluco.model.progress;
import android.database.Cursor;

import com.ellelor.igluco.application.MyApplication;

import java.util.ArrayList;

/**
 * Computes glucose summary figures from the rows of a record cursor, chosen by a start/end range
 * or by a period. Each method reads BGValue and MTimeType by column name. Each method parses its
 * limits from the String fields on MyApplication at every comparison, so a null or non-numeric
 * limit throws instead of returning 0.
 */
public class SummaryUtils {

    /**
     * Returns the number of rows below the threshold for their type. Returns 0 when the cursor is
     * null or empty.
     */
    public int countLowBgRecords(String start, String end) {
        int count = 0;
        Cursor cursor = getRecordCursorByRange(start,end);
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

                // Odd types 1, 3, 5, 7, 9 and 10 use stageOneDiastolicLimit as the low threshold.
                // Even types 2, 4, 6 and 8 use lowDiastolicLimit. Rows of any other type never
                // count, and the comparison is strict.
                if (mTimeType == 1) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneDiastolicLimit)) {
                        beforeBreakfast++;
                    }
                } else if (mTimeType == 2) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.lowDiastolicLimit)) {
                        afterBreakfast++;
                    }
                } else if (mTimeType == 3) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) <  Float.parseFloat(MyApplication.stageOneDiastolicLimit)) {
                        beforeLunch++;
                    }
                } else if (mTimeType == 4) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.lowDiastolicLimit)) {
                        afterLunch++;
                    }
                } else if (mTimeType == 5) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneDiastolicLimit)) {
                        beforeDinner++;
                    }
                } else if (mTimeType == 6) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.lowDiastolicLimit)) {
                        afterDinner++;
                    }
                } else if (mTimeType == 7) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneDiastolicLimit)) {
                        beforeSleep++;
                    }
                } else if (mTimeType == 8) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.lowDiastolicLimit)) {
                        overnight++;
                    }
                } else if (mTimeType == 9) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneDiastolicLimit)) {
                        otherTime++;
                    }
                } else if (mTimeType == 10) {// any time
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneDiastolicLimit)) {
                        anyTime++;
                    }
                }
            }
            cursor.close();

            count = beforeBreakfast + afterBreakfast + beforeLunch + afterLunch + beforeDinner
                    + afterDinner + beforeSleep + overnight + otherTime + anyTime;
        }
        return count;
    }


    /**
     * Rate of low type-2 readings among all type-2 readings, not among all rows. For example, 4
     * type-2 rows with 1 below lowDiastolicLimit give 0.25. It returns 0.0 when there are no
     * type-2 rows.
     */
    public double getLowReadingRate(String start, String end) {
        double result = 0.0;
        Cursor cursor = getRecordCursorByRange(start,end);
        if (cursor != null) {
            int total = 0;
            int totalEmpty = 0;
            int lowCount = 0;
            while (cursor.moveToNext()) {
                total++;
                long mTimeType = cursor.getLong(cursor.getColumnIndex("MTimeType"));

                if (mTimeType == 2) {
                    totalEmpty++;
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.lowDiastolicLimit)) {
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
                if (cursor.getFloat(cursor.getColumnIndex("BGValue")) == 0.0f) continue;
                long mTimeType = cursor.getLong(cursor.getColumnIndex("MTimeType"));
                if (mTimeType == 1) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneDiastolicLimit)) {
                        beforeBreakfastCount++;
                    }
                } else if (mTimeType == 2) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.lowDiastolicLimit)) {
                        afterBreakfastCount++;
                    }
                } else if (mTimeType == 3) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneDiastolicLimit)) {
                        beforeLunchCount++;
                    }
                } else if (mTimeType == 4) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.lowDiastolicLimit)) {
                        afterLunchCount++;
                    }
                } else if (mTimeType == 5) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneDiastolicLimit)) {
                        beforeDinnerCount++;
                    }
                } else if (mTimeType == 6) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.lowDiastolicLimit)) {
                        afterDinnerCount++;
                    }
                } else if (mTimeType == 7) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneDiastolicLimit)) {
                        beforeSleepCount++;
                    }
                } else if (mTimeType == 8) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.lowDiastolicLimit)) {
                        overnightCount++;
                    }
                } else if (mTimeType == 9) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneDiastolicLimit)) {
                        otherTimeCount++;
                    }
                } else if (mTimeType == 10) {// any time
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneDiastolicLimit)) {
                        anyTimeCount++;
                    }
                }
            }
            cursor.close();
            mealTotal = beforeBreakfastCount + afterBreakfastCount + beforeLunchCount + afterLunchCount + beforeDinnerCount + afterDinnerCount + beforeSleepCount + overnightCount;
            total = otherTimeCount + mealTotal + anyTimeCount;
            morning = beforeBreakfastCount + beforeLunchCount + beforeDinnerCount + beforeSleepCount;
            evening = afterBreakfastCount + afterLunchCount + afterDinnerCount + overnightCount;
        }
        return new int[]{total, mealTotal, morning, evening};
    }


    /**
     * 获取响应范围内的餐后血糖达标率
     *
     * @return 血糖在范围内的比例
     */
    public double getInRangeRate(String start, String end) {
        Cursor cursor = getRecordCursorByRange(start,end);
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
                    // highDiastolicLimit is not in range.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.lowDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highDiastolicLimit)) {
                        inSum++;
                    }
                }
            }
            cursor.close();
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
        Cursor cursor = getRecordCursorByRange(start,end);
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
                total++;
                long mTimeType = cursor.getLong(cursor.getColumnIndex("MTimeType"));
                if (mTimeType == 1) { //餐前
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneDiastolicLimit)) {
                        beforeBreakfastCount++;
                    }
                } else if (mTimeType == 2) { //累加类型2的！
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.lowDiastolicLimit)) {
                        afterBreakfastCount++;
                    }
                } else if (mTimeType == 3) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneDiastolicLimit)) {
                        beforeLunchCount++;
                    }
                } else if (mTimeType == 4) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.lowDiastolicLimit)) {
                        afterLunchCount++;
                    }
                } else if (mTimeType == 5) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneDiastolicLimit)) {
                        beforeDinnerCount++;
                    }
                } else if (mTimeType == 6) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.lowDiastolicLimit)) {
                        afterDinnerCount++;
                    }
                } else if (mTimeType == 7) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneDiastolicLimit)) {
                        beforeSleepCount++;
                    }
                } else if (mTimeType == 8) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.lowDiastolicLimit)) {
                        overnightCount++;
                    }
                } else if (mTimeType == 9) {
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneDiastolicLimit)) {
                        otherTimeCount++;
                    }
                } else if (mTimeType == 10) {// any time
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneDiastolicLimit)) {
                        anyTimeCount++;
                    }
                }
            }
            cursor.close();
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
        Cursor cursor = getRecordCursorByRange(start,end);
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
        // total only guards. It is nonzero whenever totalEmpty is.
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
        float result = 0.0f;
        ArrayList<Float> bgList = new ArrayList<>();
        Cursor cursor = getRecordCursorByPeriod(period);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                bgList.add(cursor.getFloat(cursor.getColumnIndex("BGValue"))); //添加到list中
            }
            cursor.close();
            if (!bgList.isEmpty()) {
                // The scan starts from the first element, not from 0, so the result is always an
                // actual reading.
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
     * Same scan as getMaxBg, over a start/end range.
     */
    public float getMaxBgForRange(String start, String end) {
        float result = 0.0f;
        Cursor cursor = null;
        try {
            ArrayList<Float> bgList = new ArrayList<>();
            cursor = getRecordCursorByRange(start, end);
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
            // Any exception yields 0.0, because result is only assigned after every row is read.
            // The finally block still closes the cursor after this return.
            return result;
        } finally {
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
        Cursor cursor = getRecordCursorByRange(start,end);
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
                    // Counts as in range only when highDiastolicLimit <= value <
                    // highSystolicLimit. getHighRateType6 counts value >= highSystolicLimit. When
                    // highDiastolicLimit <= highSystolicLimit, the two rates add up to
                    // getAboveLowerRateType6.
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit)
                            & cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highSystolicLimit)) {
                        inSum++;
                    }
                }
            }
            cursor.close();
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
        Cursor cursor = getRecordCursorByRange(start,end);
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
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highSystolicLimit)) {
                        inSum++;
                    }
                }
            }
            cursor.close();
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
        // Row 0 holds maxima and row 1 minima. The columns are: overall, before and after
        // combined, before meals (types 1, 3, 5, 7), and after meals (types 2, 4, 6, 8). Any group
        // with no readings leaves 0 in its slots, and a null cursor returns all zeros.
        float[][] result = new float[2][4];
        ArrayList<Float> anyTimeList = new ArrayList<>();
        ArrayList<Float> beforeList = new ArrayList<>();
        ArrayList<Float> afterList = new ArrayList<>();
        Cursor cursor = getRecordCursorByPeriod(period);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Readings of exactly 0 are skipped here and in getCountsByTimeSlot. getMaxBg,
                // getMinBg and the range variants keep them, so a stored 0 can become their
                // minimum.
                if (cursor.getFloat(cursor.getColumnIndex("BGValue")) == 0.0f) continue;
                long mTimeType = cursor.getLong(cursor.getColumnIndex("MTimeType"));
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
                    // Types 9 and 10, and any type outside 1-8, fall into the any-time group.
                    default:
                        anyTimeList.add(cursor.getFloat(cursor.getColumnIndex("BGValue")));
                        break;
                }
            }
            cursor.close();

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

            float insulinMax = 0.0f;
            float insulinMin = 0.0f;
            // calc combined before and after meal max and min value
            if (bfMax > afMax) {
                insulinMax = bfMax;
            } else {
                insulinMax = afMax;
            }
            // The emptiness checks keep the 0 placeholder of an empty list from becoming the
            // minimum. For example, before {5.0, 6.2} with no after readings gives 5.0, not 0.
            if (!beforeList.isEmpty() && (afterList.isEmpty() || bfMin < afMin)) {
                insulinMin = bfMin;
            } else {
                insulinMin = afMin;
            }

            float maxBg = 0.0f;
            float minBg = 0.0f;
            if (insulinMax > anyTimeMax) {
                maxBg = insulinMax;
            } else {
                maxBg = anyTimeMax;
            }
            if (insulinMin < anyTimeMin) {
                minBg = insulinMin;
            } else {
                minBg = anyTimeMin;
            }

            result[0][0] = maxBg;
            result[0][1] = insulinMax;
            result[0][2] = bfMax;
            result[0][3] = afMax;

            result[1][0] = minBg;
            result[1][1] = insulinMin;
            result[1][2] = bfMin;
            result[1][3] = afMin;
        }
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
        Cursor cursor = getRecordCursorByRange(start,end);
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
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit)) {
                        inSum++;
                    }
                }
            }
            cursor.close();
            if (total == 0 || size == 0) return 0.0;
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
        return result;
    }

    /**
     * Counts type-6 readings strictly below lowDiastolicLimit. For example, 5 type-6 rows with 1
     * low give 0.2.
     */
    public double getLowRateType6(String start, String end) {
        Cursor cursor = getRecordCursorByRange(start,end);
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
                    if (cursor.getFloat(cursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.lowDiastolicLimit)) {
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
     * Same scan as getMinBg, over a start/end range. An exception is printed and 0.0 is returned.
     * The finally block closes the cursor on every path.
     */
    public float getMinBgForRange(String start, String end) {
        float result = 0.0f;
        Cursor cursor = null;
        try {
            ArrayList<Float> bgList = new ArrayList<>();
            cursor = getRecordCursorByRange(start,end);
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
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

}
