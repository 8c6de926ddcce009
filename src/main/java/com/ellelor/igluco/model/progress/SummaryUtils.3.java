package com.ellelor.igluco.model.progress;
import android.database.Cursor;

import com.ellelor.igluco.application.MyApplication;

// Counts and rates blood glucose records by measurement type and range.
public class SummaryUtils {

    /**
     * Returns the fraction of records in period i whose value reaches the high limit for its type.
     * Odd types 1-9 and type 10 are compared with stageTwoSystolicLimit, even types 2-8 with
     * highDiastolicLimit, and equality counts as high. A null cursor or one with no rows yields 0.
     */
    public float getExceedRatio(int i) {
        Cursor newRecordCursor = getRecordCursorByPeriod(i);
        if (newRecordCursor != null) {
            int i2 = 0;
            int i3 = 0;
            int i4 = 0;
            int i5 = 0;
            int i6 = 0;
            int i7 = 0;
            int i8 = 0;
            int i9 = 0;
            int i10 = 0;
            int i11 = 0;
            int i12 = 0;
            // The loop reads onward from the cursor's current position, so every row is visited
            // once only if the cursor has not been moved yet.
            while (newRecordCursor.moveToNext()) {
                newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue"));
                // i12 counts every row, including types outside 1-10 that no branch matches. Such
                // rows lower the ratio without ever counting as high.
                i12++;
                if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 1) {
                    // The limit strings are parsed again for every row. A string Float.parseFloat
                    // rejects throws NumberFormatException here, and a null string throws
                    // NullPointerException.
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        i2++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 2) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit)) {
                        i3++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 3) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        i4++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 4) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit)) {
                        i5++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 5) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        i6++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 6) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit)) {
                        i7++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 7) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        i8++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 8) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit)) {
                        i9++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 9) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        i10++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 10 && newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                    i11++;
                }
            }
            // The cursor is closed before the sums, since only the counters are needed after the
            // loop.
            newRecordCursor.close();
            // This numerator equals what countAboveThreshold(i) returns for the same records.
            int i13 = i2 + i3 + i4 + i5 + i6 + i7 + i8 + i9 + i10 + i11;
            // This guard keeps an empty result at 0 instead of the NaN that 0f / 0f would give.
            // Example: 3 high records out of 12 rows gives 3 / 12 = 0.25.
            if (i12 != 0) {
                return ((float) i13) / ((float) i12);
            }
        }
        return 0.0f;
    }

    /**
     * Counts records in period i at or above the high limit for their type, using the same limits
     * and types as getExceedRatio. A null cursor gives 0. Rows whose type is outside 1-10 are
     * never counted.
     */
    public int countAboveThreshold(int i) {
        Cursor newRecordCursor = getRecordCursorByPeriod(i);
        if (newRecordCursor == null) {
            return 0;
        }
        int i2 = 0;
        int i3 = 0;
        int i4 = 0;
        int i5 = 0;
        int i6 = 0;
        int i7 = 0;
        int i8 = 0;
        int i9 = 0;
        int i10 = 0;
        while (newRecordCursor.moveToNext()) {
            newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue"));
            if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 1) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                    i2++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 2) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit)) {
                    i3++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 3) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                    i4++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 4) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit)) {
                    i5++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 5) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                    i6++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 6) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit)) {
                    i7++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 7) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                    i8++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 8) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit)) {
                    i9++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 9) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                    i10++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 10 && newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                i2++;
            }
        }
        newRecordCursor.close();
        // Rows with types outside 1-10 fall through every branch and add nothing.
        return i2 + i3 + i4 + i5 + i6 + i7 + i8 + i9 + i10;
    }

    /**
     * Counts records in period i whose value lies in a half-open band. The band is
     * [stageTwoSystolicLimit, stageOneSystolicLimit) for odd types 1-9 and type 10, and
     * [highDiastolicLimit, highSystolicLimit) for even types 2-8. Example: with limits 100 and
     * 140, a value of 100 counts and 140 does not. If an upper limit is not above its lower one,
     * no record of those types can count. A null cursor gives 0.
     */
    public int countInRange(int i) {
        Cursor newRecordCursor = getRecordCursorByPeriod(i);
        if (newRecordCursor == null) {
            return 0;
        }
        int i2 = 0;
        int i3 = 0;
        int i4 = 0;
        int i5 = 0;
        int i6 = 0;
        int i7 = 0;
        int i8 = 0;
        int i9 = 0;
        int i10 = 0;
        while (newRecordCursor.moveToNext()) {
            newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue"));
            if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 1) {
                // Both bounds must hold; a value at the upper limit is left out.
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit) && newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                    i2++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 2) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit) && newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highSystolicLimit)) {
                    i3++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 3) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit) && newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                    i4++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 4) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit) && newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highSystolicLimit)) {
                    i5++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 5) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit) && newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                    i6++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 6) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit) && newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highSystolicLimit)) {
                    i7++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 7) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit) && newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                    i8++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 8) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit) && newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highSystolicLimit)) {
                    i9++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 9) {
                if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit) && newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                    i10++;
                }
            } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 10 && newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit) && newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                i2++;
            }
        }
        newRecordCursor.close();
        return i2 + i3 + i4 + i5 + i6 + i7 + i8 + i9 + i10;
    }

    /**
     * Applies the same rule as countAboveThreshold(int), but to the records getRecordCursorByDates
     * returns for str and str2. A null cursor gives 0.
     */
    public int countAboveThreshold(String str, String str2) {
        Cursor recordCursor = getRecordCursorByDates(str, str2);
        if (recordCursor == null) {
            return 0;
        }
        int i = 0;
        int i2 = 0;
        int i3 = 0;
        int i4 = 0;
        int i5 = 0;
        int i6 = 0;
        int i7 = 0;
        int i8 = 0;
        int i9 = 0;
        while (recordCursor.moveToNext()) {
            recordCursor.getFloat(recordCursor.getColumnIndex("BGValue"));
            if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 1) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                    i++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 2) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit)) {
                    i2++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 3) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                    i3++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 4) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit)) {
                    i4++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 5) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                    i5++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 6) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit)) {
                    i6++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 7) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                    i7++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 8) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit)) {
                    i8++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 9) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                    i9++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 10 && recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                // As in the period version, type 10 hits share the type 1 counter i.
                i++;
            }
        }
        recordCursor.close();
        return i + i2 + i3 + i4 + i5 + i6 + i7 + i8 + i9;
    }

    /**
     * Applies the same bands as countInRange(int), but to the records from
     * getRecordCursorByDates(str, str2). A null cursor gives 0.
     */
    public int countInRange(String str, String str2) {
        Cursor recordCursor = getRecordCursorByDates(str, str2);
        if (recordCursor == null) {
            return 0;
        }
        int i = 0;
        int i2 = 0;
        int i3 = 0;
        int i4 = 0;
        int i5 = 0;
        int i6 = 0;
        int i7 = 0;
        int i8 = 0;
        int i9 = 0;
        while (recordCursor.moveToNext()) {
            recordCursor.getFloat(recordCursor.getColumnIndex("BGValue"));
            if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 1) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit) && recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                    i++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 2) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit) && recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highSystolicLimit)) {
                    i2++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 3) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit) && recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                    i3++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 4) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit) && recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highSystolicLimit)) {
                    i4++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 5) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit) && recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                    i5++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 6) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit) && recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highSystolicLimit)) {
                    i6++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 7) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit) && recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                    i7++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 8) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit) && recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highSystolicLimit)) {
                    i8++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 9) {
                if (recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit) && recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                    i9++;
                }
            } else if (recordCursor.getLong(recordCursor.getColumnIndex("MTimeType")) == 10 && recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit) && recordCursor.getFloat(recordCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
                // Type 10 records in the band share the type 1 counter i.
                i++;
            }
        }
        recordCursor.close();
        return i + i2 + i3 + i4 + i5 + i6 + i7 + i8 + i9;
    }

    // Returns {all high records, high records of types 1-8, of odd types 1-7, of even types 2-8}.
    public int[] getCountsByCategory(int i) {
        // Uses the same per-type high limits as getExceedRatio, with type 10 counted separately in
        // i11.
        Cursor newRecordCursor = getRecordCursorByPeriod(i);
        if (newRecordCursor != null) {
            int i2 = 0;
            int i3 = 0;
            int i4 = 0;
            int i5 = 0;
            int i6 = 0;
            int i7 = 0;
            int i8 = 0;
            int i9 = 0;
            int i10 = 0;
            int i11 = 0;
            while (newRecordCursor.moveToNext()) {
                if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 1) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        i2++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 2) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit)) {
                        i3++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 3) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        i4++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 4) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit)) {
                        i5++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 5) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        i6++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 6) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit)) {
                        i7++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 7) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        i8++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 8) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit)) {
                        i9++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 9) {
                    if (newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                        i10++;
                    }
                } else if (newRecordCursor.getLong(newRecordCursor.getColumnIndex("MTimeType")) == 10 && newRecordCursor.getFloat(newRecordCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
                    i11++;
                }
            }
            newRecordCursor.close();
            // i12 covers types 1-8 only. Types 9 and 10 are added only to the overall total.
            int i12 = i2 + i3 + i4 + i5 + i6 + i7 + i8 + i9;
            // The overall total across types 1-10 equals countAboveThreshold(i) for the same
            // records.
            int i13 = i10 + i12 + i11;
            int i14 = i2 + i4 + i6 + i8;
            int i15 = i13;
            int i16 = i12;
            int i17 = i3 + i5 + i7 + i9;
            // Example: high counts 1,0,2,0,0,1,0,0,1,1 for types 1-10 give {6, 4, 3, 1}. The odd
            // and even parts always add up to the second entry.
            return new int[]{i15, i16, i14, i17};
        }
        // A null cursor still yields four entries, so callers can read indices 0-3 without a
        // length check.
        return new int[]{0, 0, 0, 0};
    }
}
