package com.ellelor.igluco.model.progress;

import android.database.Cursor;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;

/**
 * Each method walks the rows from a cursor and reads the MTimeType and BGValue columns. The ratios
 * are fractions from 0 to 1, not percentages.
 */
public class SummaryUtils {

	DataBaseTools dbTools;


	/**
	 * 获取指定时间段内血糖值在目标范围内的比例
	 * @param period	时间段
	 * @return			返回一个float.
	 */
	public float getRangeRatio(int period){
		int count=0,qualified=0;
		Cursor c=getRecordCursorByPeriod(period);
		if(c!=null){
			while(c.moveToNext()){
				float bgValue=c.getFloat(c.getColumnIndex("BGValue"));
				count++;
				// Each MTimeType has its own limits. Types 1, 3, 5, 7, 9 and 10 use
				// stageTwoSystolicLimit and stageOneSystolicLimit. Types 2, 4, 6 and 8 use
				// highDiastolicLimit and highSystolicLimit. A row of any other type still adds to
				// count but can never qualify, so it lowers the ratio.
				if(c.getLong(c.getColumnIndex("MTimeType"))==1){
					// The range is half-open: the lower limit counts as in range, the upper limit
					// does not. The limit strings are parsed again for every row, so a null or
					// non-numeric limit throws out of the method.
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.stageTwoSystolicLimit)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.stageOneSystolicLimit)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==2){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.highDiastolicLimit)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.highSystolicLimit)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==3){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.stageTwoSystolicLimit)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.stageOneSystolicLimit)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==4){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.highDiastolicLimit)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.highSystolicLimit)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==5){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.stageTwoSystolicLimit)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.stageOneSystolicLimit)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==6){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.highDiastolicLimit)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.highSystolicLimit)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==7){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.stageTwoSystolicLimit)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.stageOneSystolicLimit)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==8){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.highDiastolicLimit)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.highSystolicLimit)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==9){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.stageTwoSystolicLimit)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.stageOneSystolicLimit)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==10){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.stageTwoSystolicLimit)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.stageOneSystolicLimit)){
						qualified++;
					}
				}
			}
			c.close();
			if(count!=0){
				// For example, 6 qualified rows out of 8 give 6/8 = 0.75.
				return (float)qualified/(float)count;
			}
		}
		// A null cursor and a cursor with no rows both give 0, the same as when no row qualifies.
		return 0.0f;
	}


	/**
	 * 获取指定时间段内达到下限阈值的比例
	 * @param startTime	开始时间
	 * @param endTime	结束时间
	 * @return			返回一个float类型 
	 */
	public float getAboveThresholdRatio(String startTime,String endTime){
		int count=0,qualified=0;
		Cursor c=getRecordCursor(startTime, endTime);
		if(c!=null){
			while(c.moveToNext()){
				float bgValue=c.getFloat(c.getColumnIndex("BGValue"));
				count++;
				// Only the lower limit is checked here, with the same lower limits that
				// getRangeRatio uses. For the same rows and limits this ratio is therefore never
				// below getRangeRatio's.
				if(c.getLong(c.getColumnIndex("MTimeType"))==1){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.stageTwoSystolicLimit)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==2){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.highDiastolicLimit)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==3){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.stageTwoSystolicLimit)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==4){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.highDiastolicLimit)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==5){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.stageTwoSystolicLimit)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==6){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.highDiastolicLimit)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==7){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.stageTwoSystolicLimit)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==8){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.highDiastolicLimit)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==9){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.stageTwoSystolicLimit)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==10){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.stageTwoSystolicLimit)){
						qualified++;
					}
				}
			}
			c.close();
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
		float value=0.0f;
		int count=0;
		int count2=0;
		Cursor c=getRecordCursor(startTime, endTime);
		if(c!=null){
			while(c.moveToNext()){
				// Zero readings are skipped before any counting, so they never enter the sum or
				// the divisor, whatever their type.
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
		
		if(count==0){
			return value;
		}
		// With no non-zero type-2 readings, value is still 0.0, so 0.0 is returned and there is no
		// division by zero.
		if(count2==0){
			return value;
		}
		
		// For example, type-2 readings 5.0, 0 and 7.0 give (5.0 + 7.0) / 2 = 6.0.
		return value/(float)count2;
	}
	
	/**
	 * 计算指定时间段内血糖值在目标范围内的比例
	 * @param startTime
	 * @param endTime
	 * @return float 
	 */
	public float getRangeRatio(String startTime,String endTime){
		int count=0,qualified=0;
		
		Cursor c=getRecordCursor(startTime, endTime);
		if(c!=null){
			while(c.moveToNext()){
				float bgValue=c.getFloat(c.getColumnIndex("BGValue"));
				count++;
				if(c.getLong(c.getColumnIndex("MTimeType"))==1){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.stageTwoSystolicLimit)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.stageOneSystolicLimit)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==2){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.highDiastolicLimit)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.highSystolicLimit)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==3){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.stageTwoSystolicLimit)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.stageOneSystolicLimit)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==4){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.highDiastolicLimit)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.highSystolicLimit)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==5){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.stageTwoSystolicLimit)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.stageOneSystolicLimit)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==6){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.highDiastolicLimit)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.highSystolicLimit)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==7){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.stageTwoSystolicLimit)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.stageOneSystolicLimit)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==8){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.highDiastolicLimit)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.highSystolicLimit)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==9){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.stageTwoSystolicLimit)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.stageOneSystolicLimit)){
						qualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==10){
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.stageTwoSystolicLimit)&&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.stageOneSystolicLimit)){
						qualified++;
					}
				}
			}
			c.close();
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
		
		// count only detects an empty cursor. The ratio is taken over count2, the type-2 rows.
		int count=0,count2=0,qualified=0;
		
		Cursor c=getRecordCursor(startTime, endTime);
		if(c!=null){
			while(c.moveToNext()){
				
				count++;
				if(c.getLong(c.getColumnIndex("MTimeType"))==2){
					count2++;
					// 两个条件都会被计算
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.highDiastolicLimit)&c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.highSystolicLimit)){
						qualified++;
					}
				}
			}
			c.close();
			if(count==0||count2==0){
				return 0.0d;
			}
			
			// For example, 10 rows of which 4 are type 2 and 3 of those are in range give 3/4 =
			// 0.75, not 3/10.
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
		int count=0,unqualified=0;
		Cursor c=getRecordCursorByPeriod(period);
		if(c!=null){
			while(c.moveToNext()){
				// Rows of an MTimeType outside 1 to 10 are counted here but never as below, so
				// they lower the ratio.
				count++;
				if(c.getLong(c.getColumnIndex("MTimeType"))==1){
					// The comparison is strict, so a value equal to the limit is not counted as
					// below. Types 1, 3, 5, 7, 9 and 10 use stageOneDiastolicLimit, and types 2,
					// 4, 6 and 8 use lowDiastolicLimit.
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.stageOneDiastolicLimit)){
						unqualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==2){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.lowDiastolicLimit)){
						unqualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==3){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.stageOneDiastolicLimit)){
						unqualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==4){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.lowDiastolicLimit)){
						unqualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==5){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.stageOneDiastolicLimit)){
						unqualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==6){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.lowDiastolicLimit)){
						unqualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==7){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.stageOneDiastolicLimit)){
						unqualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==8){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.lowDiastolicLimit)){
						unqualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==9){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.stageOneDiastolicLimit)){
						unqualified++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==10){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.stageOneDiastolicLimit)){
						unqualified++;
					}
				}
			}
			c.close();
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
		
		int count=0,count2=0,qualified=0;
		
		Cursor c=getRecordCursor(startTime, endTime);
		if(c!=null){
			while(c.moveToNext()){
				
				count++;
				if(c.getLong(c.getColumnIndex("MTimeType"))==2){
					count2++;
					// A value equal to highSystolicLimit counts here, while getTypeTwoInRangeRatio
					// excludes it. When highDiastolicLimit is not above highSystolicLimit, the
					// in-range ratio plus this ratio equals getTypeTwoAboveLowRatio for the same
					// times.
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.highSystolicLimit)){
						qualified++;
					}
				}
				
			}
			c.close();
			// When count is 0, count2 is also 0. Either way the result is 0 rather than a division
			// by zero.
			if(count==0||count2==0){
				return 0.0d;
			}
			return (double)qualified/(double)count2;
		}
		
		
		return 0.0d;
	}
	
	
	/***
	 * 获取指定时间段内低于目标的数量
	 * @return
	 */
	public int getBelowLowCount(int period){
		// This returns a plain count with no divisor. It is 0 when the cursor is null or no row is
		// below its limit.
		int count=0;
		
		Cursor c=getRecordCursorByPeriod(period);
		if(c!=null){
			while(c.moveToNext()){
				float bgValue=c.getFloat(c.getColumnIndex("BGValue"));
				// The limits per type are the same as in getBelowLowRatio, so this count is the
				// numerator of that ratio for the same period.
				if(c.getLong(c.getColumnIndex("MTimeType"))==1){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.stageOneDiastolicLimit)){
						count++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==2){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.lowDiastolicLimit)){
						count++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==3){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.stageOneDiastolicLimit)){
						count++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==4){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.lowDiastolicLimit)){
						count++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==5){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.stageOneDiastolicLimit)){
						count++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==6){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.lowDiastolicLimit)){
						count++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==7){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.stageOneDiastolicLimit)){
						count++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==8){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.lowDiastolicLimit)){
						count++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==9){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.stageOneDiastolicLimit)){
						count++;
					}
				}else if(c.getLong(c.getColumnIndex("MTimeType"))==10){
					if(c.getFloat(c.getColumnIndex("BGValue"))<Float.parseFloat(MyApplication.stageOneDiastolicLimit)){
						count++;
					}
				}
			}
			c.close();
		}
		return count;
	}
	
	
	/***
	 * 计算MTimeType为2的记录中达到下限阈值的比例
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public double getTypeTwoAboveLowRatio(String startTime,String endTime){
		
		int count=0,count2=0,qualified=0;
		
		Cursor c=getRecordCursor(startTime, endTime);
		if(c!=null){
			while(c.moveToNext()){
				
				count++;
				if(c.getLong(c.getColumnIndex("MTimeType"))==2){
					count2++;
					// The lower limit is inclusive, and no upper limit is applied, so readings at
					// or above highSystolicLimit also count.
					if(c.getFloat(c.getColumnIndex("BGValue"))>=Float.parseFloat(MyApplication.highDiastolicLimit)){
						qualified++;
					}
				}
				
			}
			c.close();
			if(count==0||count2==0){
				return 0.0d;
			}
			// For example, 5 type-2 rows of which 4 reach highDiastolicLimit give 4/5 = 0.8.
			return (double)qualified/(double)count2;
		}
		
		
		return 0.0d;
	}

}
