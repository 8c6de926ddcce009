package com.ellelor.igluco.model.progress;
import android.database.Cursor;

import com.ellelor.igluco.application.MyApplication;

/**
 * 
 * Summary Utils, get data for summary view 
 * 
 */
public class SummaryUtils {

	/**
	 * get Overall InRage Rate
	 * @param startDate start date 
	 * @param endDate end date
	 * @return InRage Rate
	 */
	public float getOverallInRangeRate(String startDate, String endDate) {
		// Returns the share of all rows in the range whose value lies in the band for its
		// MTimeType. It is 0 when the cursor is null or has no rows. Each band includes its lower
		// limit and excludes its upper one.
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
		// The cursor must supply "BGValue" and "MTimeType" columns, since getColumnIndex gives -1
		// for a missing one. Each limit in MyApplication is parsed on every row, so it must hold a
		// float string or parseFloat throws out of the loop.
		Cursor mCursor = getRecordCursorByDateRange(startDate, endDate);
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				mCursor.getFloat(mCursor.getColumnIndex("BGValue"));
				// Every row counts toward the total, including rows of a type outside 1 to 10, so
				// such rows can only lower the rate.
				totalNum++;
				// Types 2, 4, 6 and 8 use lowDiastolicLimit to highDiastolicLimit. Types 1, 3, 5,
				// 7, 9 and 10 use stageOneDiastolicLimit to stageTwoSystolicLimit.
				if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 1) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageOneDiastolicLimit)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
						type1NumInRage++;
					}
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 2) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.lowDiastolicLimit)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highDiastolicLimit)) {
						type2NumInRage++;
					}
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 3) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageOneDiastolicLimit)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
						type3NumInRage++;
					}
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 4) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.lowDiastolicLimit)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highDiastolicLimit)) {
						type4NumInRage++;
					}
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 5) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageOneDiastolicLimit)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
						type5NumInRage++;
					}
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 6) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.lowDiastolicLimit)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highDiastolicLimit)) {
						type6NumInRage++;
					}
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 7) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageOneDiastolicLimit)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
						type7NumInRage++;
					}
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 8) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.lowDiastolicLimit)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highDiastolicLimit)) {
						type8NumInRage++;
					}
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 9) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageOneDiastolicLimit)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
						type9NumInRage++;
					}
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 10) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageOneDiastolicLimit)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageTwoSystolicLimit)) {
						type10NumInRage++;
					}
				}
			}
			mCursor.close();
			// For example, 10 rows of which 6 fall in their band give 6 / 10 = 0.6.
			inRangeNum = type1NumInRage + type2NumInRage + type3NumInRage + type4NumInRage + type5NumInRage + type6NumInRage + type7NumInRage + type8NumInRage + type9NumInRage + type10NumInRage;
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
		// Share of type 4 rows at or above highDiastolicLimit, counted out of type 4 rows only. It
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
					// A value equal to highDiastolicLimit counts as high here and not as in range
					// in getType4InRangeRate2. So the high, low and in-range rates for type 4 add
					// up to 1 whenever lowDiastolicLimit is not above highDiastolicLimit.
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit)) {
						type4HighNum++;
					}
				}
			}
			mCursor.close();
			// type4Num != 0 already implies totalNum != 0, and it is the check that keeps the
			// division defined.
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
		// Mean of non-zero values of types 2, 4, 6 and 8 only. It is 0 when none exist.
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
				// Zero readings are skipped here and are not counted in any total.
				if (bgValue == 0f)
					continue;
				obtainNum++;
				// Rows of other types pass the zero check and raise obtainNum, but add nothing to
				// the sum or to its count.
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
			if (obtainNum != 0) {
				int obtainNumSum = obtainFastingNum + obtain2hLaterNum + obtainEmptyStomachNum + obtainBeforeSleepNum;
				if (obtainNumSum != 0) {
					// This is a mean over all values, not a mean of per-type means. Fasting 5 and
					// 7 plus one before-sleep 9 give (5 + 7 + 9) / 3 = 7, not (6 + 9) / 2 = 7.5.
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
		// Share of type 4 rows strictly below lowDiastolicLimit, counted out of type 4 rows only.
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
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.lowDiastolicLimit)) {
						type4LowNum++;
					}
				}
			}
			mCursor.close();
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
		// Share of rows of types 2, 4, 6 and 8 at or above highDiastolicLimit. Rows of other types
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
				if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 2) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit)) {
						_fasting_bgNum_high++;
					}
					_fasting_bgNum++;
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 4) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit)) {
						_2h_later_bgNum_high++;
					}
					_2h_later_bgNum++;
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 6) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit)) {
						_empty_stomach_bgNum_high++;
					}
					_empty_stomach_bgNum++;
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 8) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit)) {
						_before_sleep_bgNum_high++;
					}
					_before_sleep_bgNum++;
				}
			}
			mCursor.close();
			_bgNum_high_sum = _fasting_bgNum_high + _2h_later_bgNum_high + _empty_stomach_bgNum_high + _before_sleep_bgNum_high;
			// obtainNum includes rows of every type, so the check on _bgNum_sum is what prevents a
			// division by zero. For example, 3 high rows out of 8 counted rows give 0.375.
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
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.lowDiastolicLimit)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highDiastolicLimit)) {
						type4InRangeNum++;
					}
				}
			}
			mCursor.close();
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
		// Counts rows of types 2, 4, 6 and 8 from highDiastolicLimit inclusive up to
		// highSystolicLimit exclusive. The count is taken out of all rows of those types, and zero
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
				if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 2) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highSystolicLimit)) {
						_fasting_bgNum_high++;
					}
					_fasting_bgNum++;
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 4) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highSystolicLimit)) {
						_2h_later_bgNum_high++;
					}
					_2h_later_bgNum++;
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 6) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highSystolicLimit)) {
						_empty_stomach_bgNum_high++;
					}
					_empty_stomach_bgNum++;
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 8) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.highDiastolicLimit)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highSystolicLimit)) {
						_before_sleep_bgNum_high++;
					}
					_before_sleep_bgNum++;
				}
			}
			mCursor.close();
			_bgNum_high = _fasting_bgNum_high + _2h_later_bgNum_high + _empty_stomach_bgNum_high + _before_sleep_bgNum_high;
			if (obtainNum != 0) {
				_bgNum = _fasting_bgNum + _2h_later_bgNum + _empty_stomach_bgNum + _before_sleep_bgNum;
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
		// Mean of non-zero type 7 values. Zeros and other types take no part. It is 0 when there
		// is no non-zero type 7 value.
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
		// Counts rows of types 2, 4, 6 and 8 strictly below lowDiastolicLimit. The *_high counters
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
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.lowDiastolicLimit)) {
						_fasting_bgNum_high++;
					}
					_fasting_bgNum++;
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 4) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.lowDiastolicLimit)) {
						_2h_later_bgNum_high++;
					}
					_2h_later_bgNum++;
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 6) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.lowDiastolicLimit)) {
						_empty_stomach_bgNum_high++;
					}
					_empty_stomach_bgNum++;
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 8) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.lowDiastolicLimit)) {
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
		// Type 7 band from stageTwoSystolicLimit inclusive to stageOneSystolicLimit exclusive.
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
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageTwoSystolicLimit)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
						type7InRangeNum++;
					}
				}
			}
			mCursor.close();
			// type7Num != 0 already implies totalNum != 0, and it is the check that keeps the
			// division defined.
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
		// Counts rows of types 2, 4, 6 and 8 from lowDiastolicLimit inclusive to
		// highDiastolicLimit exclusive. Together with getHighRateByPeriod and getLowRateByPeriod,
		// which read the same rows, the three rates add up to 1 when lowDiastolicLimit is not
		// above highDiastolicLimit.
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
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.lowDiastolicLimit)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highDiastolicLimit)) {
						_fasting_bgNum_high++;
					}
					_fasting_bgNum++;
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 4) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.lowDiastolicLimit)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highDiastolicLimit)) {
						_2h_later_bgNum_high++;
					}
					_2h_later_bgNum++;
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 6) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.lowDiastolicLimit)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highDiastolicLimit)) {
						_empty_stomach_bgNum_high++;
					}
					_empty_stomach_bgNum++;
				} else if (mCursor.getLong(mCursor.getColumnIndex("MTimeType")) == 8) {
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.lowDiastolicLimit)
							& mCursor.getFloat(mCursor.getColumnIndex("BGValue")) < Float.parseFloat(MyApplication.highDiastolicLimit)) {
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
		// Share of type 7 rows at or above stageOneSystolicLimit, counted out of type 7 rows only.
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
					if (mCursor.getFloat(mCursor.getColumnIndex("BGValue")) >= Float.parseFloat(MyApplication.stageOneSystolicLimit)) {
						type7InRangeNum++;
					}
				}
			}
			mCursor.close();
			if (totalNum != 0 && type7Num != 0)
				resultRate = (double) type7InRangeNum / type7Num;
		}

		return resultRate;
	}

}
