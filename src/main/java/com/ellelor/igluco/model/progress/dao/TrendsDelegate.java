/*
 * Reads BGValue readings for the current user from TB_BGResult and turns them into plain lists or
 * statistics maps for the Trends views. Each public method picks a time window in epoch seconds
 * and hands it to one of four private queries. The window runs either from a period start helper
 * up to now, or from the start of one date string to the end of another. Every query keeps values
 * from 20 to 600, orders rows by MeasureTime, remaps snack rows to type 8 and drops types 9 and
 * 10. The stats variants also track the lowest and highest kept value. One shared instance holds
 * the database handle.
 */
package com.ellelor.igluco.model.progress.dao;

import android.content.Context;
import android.database.Cursor;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_BGResult;
import com.ellelor.igluco.utils.Method;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Progress子页面下Trends页面下的具体实现类。实现Trends所需要的数据。
 *
 */
public class TrendsDelegate implements TrendsDao {

	/**
	 * Single shared instance: the Context from the first getInstance call builds the database
	 * handle, and contexts passed later are ignored.
	 */
	private static TrendsDelegate instance;

	/**
	 * The field initializer that sets mDataBaseTools to null runs before this constructor body, so
	 * the handle assigned here stays set.
	 */
	private TrendsDelegate(Context context) {
		mDataBaseTools = new DataBaseTools(context);
	}

	public static TrendsDelegate getInstance(Context context) {
		if (instance == null) {
			instance = new TrendsDelegate(context);
		}
		return instance;
	}

	/**
	 * 从startTime的值开始向向数据库查询，直到当前时间的所有数据。
	 *
	 * @param startTime,
	 *            从什么时间开始查询（秒）
	 * @return 查询到的血糖数据
	 */
	private ArrayList<Data_TB_BGResult> getResultsSince(long startTime) {
		// Returns an empty list when the cursor is null or has no rows; the cursor is closed in
		// either case.
		ArrayList<Data_TB_BGResult> results = new ArrayList<>();
		Data_TB_BGResult result;

		long time1 = startTime;
		// The upper bound is now in epoch seconds, so startTime must be in seconds as well.
		long time2 = new Date().getTime() / 1000;
		// Matches only rows for MyApplication.userName, with single quotes doubled so the name
		// stays one SQL string literal, and BGValue from 20 to 600 inclusive.
		String strWhere = "(iHealthID = '" + MyApplication.userName.replace("'", "''") + "')" + " AND BGValue<= 600 AND BGValue>=20" + " AND "
				+ "MeasureTime" + ">=" + time1 + " AND " + "MeasureTime" + "<=" + time2 + " order by " + "MeasureTime" + " ASC";
		Cursor cur = mDataBaseTools.selectData("TB_BGResult", null, strWhere, true);
		if (cur != null && cur.getCount() > 0) {
			while (cur.moveToNext()) {
				result = new Data_TB_BGResult();
				result.setBGValue(cur.getFloat(cur.getColumnIndex("BGValue")));
				result.setMTimeType(cur.getInt(cur.getColumnIndex("MTimeType")));
				result.setMeasureTime(cur.getLong(cur.getColumnIndex("MeasureTime")));

				// An odd MTimeType other than 7 with Snacks equal to 1 is reported as 8. For
				// example, type 3 with Snacks 1 becomes 8, while type 7 and every even type keep
				// their value.
				if (result.getMTimeType() % 2 == 1 && result.getMTimeType() != 7) {
					if (cur.getInt(cur.getColumnIndex("Snacks")) == 1) {
						result.setMTimeType(8);
					}
				}
				// The drop test runs after the remap. A type 9 row with Snacks 1 has already
				// become 8 and is kept, while type 9 without snacks and type 10 are left out.
				if (result.getMTimeType() != 9 && result.getMTimeType() != 10) {
					results.add(result);
				}
			}
		}
		if (cur != null) {
			cur.close();
		}
		return results;
	}

	/**
	 * 从startTime的值开始向向数据库查询，直endTime的值的所有数据
	 *
	 * @param startTime
	 *            ,endTime,查询的起始和终止时间
	 * @return 查询到的血糖数据
	 */
	private ArrayList<Data_TB_BGResult> getResultsBetween(long startTime, long endTime) {

		ArrayList<Data_TB_BGResult> results = new ArrayList<>();
		Data_TB_BGResult result;

		long time1 = startTime;
		long time2 = new Date().getTime() / 1000;
		time2 = endTime;

		// Same filter and remapping as getResultsSince, but the range ends at endTime (inclusive)
		// instead of now.
		String strWhere = "(iHealthID = '" + MyApplication.userName.replace("'", "''") + "')" + " AND BGValue<= 600 AND BGValue>=20" + " AND "
				+ "MeasureTime" + ">=" + time1 + " AND " + "MeasureTime" + "<=" + time2 + " order by " + "MeasureTime" + " ASC";
		Cursor cur = mDataBaseTools.selectData("TB_BGResult", null, strWhere, true);
		if (cur != null && cur.getCount() > 0) {
			while (cur.moveToNext()) {
				result = new Data_TB_BGResult();
				result.setBGValue(cur.getFloat(cur.getColumnIndex("BGValue")));
				result.setMTimeType(cur.getInt(cur.getColumnIndex("MTimeType")));
				result.setMeasureTime(cur.getLong(cur.getColumnIndex("MeasureTime")));

				if (result.getMTimeType() % 2 == 1 && result.getMTimeType() != 7) {
					if (cur.getInt(cur.getColumnIndex("Snacks")) == 1) {
						result.setMTimeType(8);
					}
				}
				if (result.getMTimeType() != 9 && result.getMTimeType() != 10) {
					results.add(result);
				}
			}
		}
		if (cur != null) {
			cur.close();
		}
		return results;
	}


	/**
	 * 从startTime的值开始向向数据库查询，直到当前时间的所有数据。
	 *
	 * @param startTime,
	 *            从什么时间开始查询
	 * @param chartType
	 *            未使用
	 * @return 所有数据，及最大值和最小值
	 */
	private Map<String, Object> getStatsSince(long startTime, int chartType) {

		List<Data_TB_BGResult> results = new ArrayList<>();
		Data_TB_BGResult result;
		float mMaxBgValue = 0;
		float mLowPoint = 0;
		Map<String, Object> data = new HashMap<>();

		long time1 = startTime;
		long time2 = new Date().getTime() / 1000;
		String strWhere = "(iHealthID = '" + MyApplication.userName.replace("'", "''") + "')" + " AND BGValue<= 600 AND BGValue>=20" + " AND "
				+ "MeasureTime" + ">=" + time1 + " AND " + "MeasureTime" + "<=" + time2 + " order by " + "MeasureTime" + " ASC";
		Cursor cur = mDataBaseTools.selectData("TB_BGResult", null, strWhere, true);
		if (cur != null && cur.getCount() > 0) {
			while (cur.moveToNext()) {
				result = new Data_TB_BGResult();
				result.setBGValue(cur.getFloat(cur.getColumnIndex("BGValue")));
				result.setMTimeType(cur.getInt(cur.getColumnIndex("MTimeType")));
				result.setMeasureTime(cur.getLong(cur.getColumnIndex("MeasureTime")));

				if (result.getMTimeType() % 2 == 1 && result.getMTimeType() != 7) {
					if (cur.getInt(cur.getColumnIndex("Snacks")) == 1) {
						result.setMTimeType(8);
					}
				}
				if (result.getMTimeType() != 9 && result.getMTimeType() != 10) {
					results.add(result);
					// 求最大值和最小值
					if (results.size() == 1) {
						// The first kept reading seeds both extremes, so the starting 0 is never
						// compared. For example, readings 120, 95 and 140 give smallest 95 and
						// biggest 140.
						mLowPoint = result.getBGValue();
						mMaxBgValue = result.getBGValue();
					}
					if (result.getBGValue() <= mLowPoint) {
						mLowPoint = result.getBGValue();
					}
					if (result.getBGValue() > mMaxBgValue) {
						mMaxBgValue = result.getBGValue();
					}

				}
			}

			// Keys are written only when the cursor had rows. If every row was type 9 or 10, the
			// list is empty and both extremes stay 0. With no rows at all the map has no keys, so
			// callers must check for missing entries.
			data.put("list", results);
			data.put("biggest", mMaxBgValue);
			data.put("smallest", mLowPoint);
		}
		if (cur != null) {
			cur.close();
		}
		return data;
	}


	/**
	 * 从startTime的值开始向向数据库查询，直endTime的值,获取统计数据
	 *
	 * @param startTime
	 *            ,endTime,查询的起始和终止时间
	 * @param chartType
	 *            未使用
	 * @return 所有数据，及最大值和最小值
	 */
	private Map<String, Object> getStatsBetween(long startTime, long endTime, int chartType) {
		List<Data_TB_BGResult> results = new ArrayList<>();
		Data_TB_BGResult result;
		float mMaxBgValue = 0;
		float mLowPoint = 0;
		Map<String, Object> data = new HashMap<>();

		long time1 = startTime;
		long time2 = endTime;

		// Same query, remapping and min/max rules as getStatsSince, but the range is
		// startTime..endTime in seconds.
		String strWhere = "(iHealthID = '" + MyApplication.userName.replace("'", "''") + "')" + " AND BGValue<= 600 AND BGValue>=20" + " AND "
				+ "MeasureTime" + ">=" + time1 + " AND " + "MeasureTime" + "<=" + time2 + " order by " + "MeasureTime" + " ASC";
		Cursor cur = mDataBaseTools.selectData("TB_BGResult", null, strWhere, true);
		if (cur != null && cur.getCount() > 0) {
			while (cur.moveToNext()) {
				result = new Data_TB_BGResult();
				result.setBGValue(cur.getFloat(cur.getColumnIndex("BGValue")));
				result.setMTimeType(cur.getInt(cur.getColumnIndex("MTimeType")));
				result.setMeasureTime(cur.getLong(cur.getColumnIndex("MeasureTime")));

				if (result.getMTimeType() % 2 == 1 && result.getMTimeType() != 7) {
					if (cur.getInt(cur.getColumnIndex("Snacks")) == 1) {
						result.setMTimeType(8);
					}
				}
				if (result.getMTimeType() != 9 && result.getMTimeType() != 10) {
					results.add(result);
					// 求最大值和最小值
					if (results.size() == 1) {
						mLowPoint = result.getBGValue();
						mMaxBgValue = result.getBGValue();
					}
					if (result.getBGValue() <= mLowPoint) {
						mLowPoint = result.getBGValue();
					}
					if (result.getBGValue() > mMaxBgValue) {
						mMaxBgValue = result.getBGValue();
					}

				}
			}
			// As in getStatsSince, a null or empty cursor yields a map with no list, biggest or
			// smallest entry.
			data.put("list", results);
			data.put("biggest", mMaxBgValue);
			data.put("smallest", mLowPoint);
		}
		if (cur != null) {
			cur.close();
		}
		return data;
	}

	/**
	 * 数据库的连接句柄
	 */
	private DataBaseTools mDataBaseTools = null;

	private String logTag = "TrendsDelegate";

	/**
	 * 获取近两周数据
	 */
	public Map<String, Object> getRecentStats() {
		// Stays an empty map if the database handle is null or the period start throws
		// ParseException.
		Map<String, Object> result = new HashMap<>();
		long time1 = 0;
		if (mDataBaseTools != null) {
			// 获取两周内的血糖数据
			try {
				// Now is passed in seconds, the same unit MeasureTime is compared in.
				time1 = Method.getPeriodStartTime(new Date().getTime() / 1000, 2, true);
				result = getStatsSince(time1, 2);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			if (MyApplication.isDebug) {
				AndonLogUtils.logInfo(logTag, "mDataBaseTools为空");
			}
		}
		return result;
	}

	/**
	 * 获取指定日期范围内的统计数据
	 *
	 * @param startDate 起始日期
	 * @param endDate 结束日期
	 * @return 所有数据，及最大值和最小值
	 */
	public Map<String, Object> getStatsForDateRange(String startDate, String endDate) {
		Map<String, Object> result = new HashMap<>();
		long time1 = 0;
		long time2 = 0;
		if (mDataBaseTools != null) {
			// 获取用户选择的范围内的数据
			time1 = Method.dateStringToMillis(startDate) / 1000;
			// Appending 23:59:59 to endDate puts the whole end day inside the inclusive upper
			// bound; both ends are divided by 1000 to get seconds.
			time2 = Method.dateTimeStringToMillis(endDate + " 23:59:59") / 1000;
			result = getStatsBetween(time1, time2, 2);
		} else {
			if (MyApplication.isDebug) {
				AndonLogUtils.logInfo(logTag, "mDataBaseTools为空");
			}
		}
		return result;
	}

	/**
	 * 过滤数据
	 *
	 * @param list ,需要做过滤的数据
	 * @param type ，过滤条件
	 * @return 过滤后的数据
	 */
	public ArrayList<Data_TB_BGResult> filterByMTimeType(ArrayList<Data_TB_BGResult> list, int type) {
		// For types 1 to 8, keeps only the items whose MTimeType equals type, in their original
		// order; any other type returns an empty list. The list must not be null, because size is
		// called on it.
		ArrayList<Data_TB_BGResult> filteredList = new ArrayList<>();
		if (list.size() > 0) {
			int mTimeType;
			for (int i = 0; i < list.size(); i++) {

				mTimeType = list.get(i).getMTimeType();
				switch (type) {
					case 1:
						if (mTimeType == 1) {
							filteredList.add(list.get(i));
						}
						break;
					case 2:
						if (mTimeType == 2) {
							filteredList.add(list.get(i));
						}
						break;
					case 3:
						if (mTimeType == 3) {
							filteredList.add(list.get(i));
						}
						break;
					case 4:
						if (mTimeType == 4) {
							filteredList.add(list.get(i));
						}
						break;
					case 5:
						if (mTimeType == 5) {
							filteredList.add(list.get(i));
						}
						break;
					case 6:
						if (mTimeType == 6) {
							filteredList.add(list.get(i));
						}
						break;
					case 7:
						if (mTimeType == 7) {
							filteredList.add(list.get(i));
						}
						break;
					case 8:
						if (mTimeType == 8) {
							filteredList.add(list.get(i));
						}
						break;
					default:
						break;
				}
			}
		}
		return filteredList;
	}

	/**
	 * 按时段类型获取从起始时间到现在的血糖数据
	 */
	public ArrayList<Data_TB_BGResult> getResultsForPeriod(int type) {
		ArrayList<Data_TB_BGResult> list = new ArrayList<>();
		long time1 = 0;
		// Types 1 and 2 ask for a period start with the flag true, and types 3 and 4 with false.
		// If type is outside 1 to 4 or parsing fails, time1 stays 0, and the query covers
		// everything from epoch second 0 up to now.
		switch (type) {
			case 1:
				// 获取一周内的血糖数据
				try {
					time1 = Method.getPeriodStartTime(new Date().getTime() / 1000, 1, true);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// 获取两周内的血糖数据
				try {
					time1 = Method.getPeriodStartTime(new Date().getTime() / 1000, 2, true);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				// 获取四周内的血糖数据
				try {
					time1 = Method.getPeriodStartTime(new Date().getTime() / 1000, 3, false);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			case 4:
				// 获取十二周内的血糖数据
				try {
					time1 = Method.getPeriodStartTime(new Date().getTime() / 1000, 4, false);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
		list = getResultsSince(time1);
		return list;
	}

	public ArrayList<Data_TB_BGResult> getResultsForDateRange(String startDate, String endDate) {
		ArrayList<Data_TB_BGResult> list = new ArrayList<>();
		long time1 = 0;
		long time2 = 0;
		// 获取用户选择的范围内的数据
		time1 = Method.dateStringToMillis(startDate) / 1000;
		time2 = Method.dateTimeStringToMillis(endDate + " 23:59:59") / 1000;
		// Uses the same date-to-seconds window as the stats range methods but returns only the
		// filtered list, with no min or max.
		list = getResultsBetween(time1, time2);
		return list;
	}


	/**
	 * 获取血糖单位
	 */
	public int getBgUnit() {
		// Stays 0 when TB_Unit has no rows or the query throws. With several rows the last row's
		// BGUnit wins, because the loop overwrites it on each step.
		int bgUnit = 0;
		// When isSingleUnit is true the unit is 1 and TB_Unit is not read.
		if (MyApplication.isSingleUnit) {
			bgUnit = 1;
		} else {
			if (mDataBaseTools != null) {
				Cursor cursor = null;
				// 获取单位
				try {
					// The finally block closes the cursor even when reading a column throws.
					cursor = mDataBaseTools.selectData("TB_Unit", null, null);
					if (cursor != null && cursor.getCount() > 0) {
						while (cursor.moveToNext()) {
							bgUnit = cursor.getInt(cursor.getColumnIndex("BGUnit"));
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			} else {
				if (MyApplication.isDebug) {
					AndonLogUtils.logInfo(logTag, "mDataBaseTools为空");
				}
			}
		}
		return bgUnit;

	}

	// 获取列表中的最大血糖值
	public float getMaxBgValue(List<Data_TB_BGResult> results) {
		// Returns 0 for a null or empty list. Otherwise it seeds with the first value so the
		// result is always a real element; for example, 80, 150 and 110 give 150.
		float max_y = 0;
		if (results != null && results.size() > 0) {
			max_y = results.get(0).getBGValue();
			for (int i = 0; i < results.size(); i++) {
				if (results.get(i).getBGValue() > max_y) {
					max_y = results.get(i).getBGValue();
				}
			}
		}

		return max_y;
	}

	/**
	 * Stats from the period start for kind 3 with the flag true up to now. Returns an empty map if
	 * there is no handle or parsing fails.
	 */
	public Map<String, Object> getLastPeriodStats() {

		long time1 = 0;
		Map<String, Object> data = new HashMap<>();
		if (mDataBaseTools != null) {
			try {
				time1 = Method.getPeriodStartTime(new Date().getTime() / 1000, 3, true);
				data = getStatsSince(time1, 7);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	public Map<String, Object> getLongRangeStats(String startDate, String endDate) {
		long time1 = 0;
		long time2 = 0;
		Map<String, Object> data = new HashMap<>();
		if (mDataBaseTools != null) {
			// The range runs from the start of startDate to 23:59:59 of endDate, in seconds. Returns
			// an empty map when there is no database.
			time1 = Method.dateStringToMillis(startDate) / 1000;
			time2 = Method.dateTimeStringToMillis(endDate + " 23:59:59") / 1000;
			data = getStatsBetween(time1, time2, 7);
		}
		return data;
	}

	/**
	 * isShowLast goes straight to the period start helper with kind 1, and the window then runs to
	 * now.
	 */
	public Map<String, Object> getDailyStats(boolean isShowLast) {

		long time1 = 0;
		Map<String, Object> data = new HashMap<>();
		if (mDataBaseTools != null) {
			// 获取用户选择的范围内的数据
			try {
				time1 = Method.getPeriodStartTime(new Date().getTime() / 1000, 1, isShowLast);
				data = getStatsSince(time1, 1);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		} else {
			if (MyApplication.isDebug) {
				AndonLogUtils.logInfo(logTag, "mDataBaseTools为空");
			}
		}
		return data;
	}

	public Map<String, Object> getDailyStatsForDateRange(String startDate, String endDate, boolean isShowLast) {

		long time1 = 0;
		long time2 = 0;
		Map<String, Object> data = new HashMap<>();
		if (mDataBaseTools != null) {
			// 获取用户选择的范围内的数据
			time1 = Method.dateStringToMillis(startDate) / 1000;
			time2 = Method.dateTimeStringToMillis(endDate + " 23:59:59") / 1000;
			data = getStatsBetween(time1, time2, 1);
		} else {
			if (MyApplication.isDebug) {
				AndonLogUtils.logInfo(logTag, "mDataBaseTools为空");
			}
		}
		return data;
	}

	/**
	 * Same flow as getDailyStats, but with period kind 4.
	 */
	public Map<String, Object> getMonthlyStats(boolean isShowLast) {
		long time1 = 0;
		Map<String, Object> data = new HashMap<>();
		if (mDataBaseTools != null) {
			// 获取用户选择的范围内的数据
			try {
				time1 = Method.getPeriodStartTime(new Date().getTime() / 1000, 4, isShowLast);
				data = getStatsSince(time1, 7);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			if (MyApplication.isDebug) {
				AndonLogUtils.logInfo(logTag, "mDataBaseTools为空");
			}
		}
		return data;
	}

	/**
	 * Date-range counterpart of getMonthlyStats, using the same window rule as
	 * getStatsForDateRange.
	 */
	public Map<String, Object> getMonthlyStatsForDateRange(String startDate, String endDate, boolean isShowLast) {

		long time1 = 0;
		long time2 = 0;
		Map<String, Object> data = new HashMap<>();
		if (mDataBaseTools != null) {
			// 获取用户选择的范围内的数据
			time1 = Method.dateStringToMillis(startDate) / 1000;
			time2 = Method.dateTimeStringToMillis(endDate + " 23:59:59") / 1000;
			data = getStatsBetween(time1, time2, 7);
		} else {
			if (MyApplication.isDebug) {
				AndonLogUtils.logInfo(logTag, "mDataBaseTools为空");
			}
		}
		return data;
	}

}
