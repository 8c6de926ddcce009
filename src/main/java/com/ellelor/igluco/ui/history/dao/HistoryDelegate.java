/*
 * Reads and writes blood glucose records through DataBaseTools and turns them into display lists.
 * Each record lives in a main table and in a parallel "_up" table. getHistoryList first moves
 * every pending TB_InsulinResult row onto a TB_BGResult row, either by merging it into a reading
 * with the same MeasureTime or by creating a zero-value reading. Only then does it query
 * TB_BGResult to build History_Data items grouped under day headers. filterHistoryByRange narrows
 * such a list to a date window, and getLogBookMeals builds per-day groups of LogBook_Data_Meal
 * from a narrower query. Values are written into SQL text with single quotes doubled.
 */
package com.ellelor.igluco.ui.history.dao;

import android.content.Context;
import android.database.Cursor;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_BGResult;
import com.ellelor.igluco.db.Data_TB_InsulinResult;
import com.ellelor.igluco.db.Data_TB_Media;
import com.ellelor.igluco.db.Data_TB_Medicine;
import com.ellelor.igluco.ui.history.History_Data;
import com.ellelor.igluco.ui.history.LogBook_Data_Meal;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.TestDate;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import brivaza.androidBg.start.R;

/**
 * Shared through getInsulinResult/getBGResult-style lookups by PhoneDataID, plus list builders
 * that read the current user's rows. getHistoryList and the update methods call back into the same
 * instance via getInstance.
 */
public class HistoryDelegate implements HistoryDao {
	
	private Context context;
	/**
	 * Assigned only in the constructor, so after construction the null checks in the methods below
	 * are always true.
	 */
	private DataBaseTools dataBaseTools = null;

	private static HistoryDelegate instance;
	
	private HistoryDelegate(Context context) {
		this.context = context;
		dataBaseTools = new DataBaseTools(context);
	}
	
	/**
	 * Creates the instance lazily on the first call and keeps that first context. The context
	 * argument of every later call is ignored.
	 */
	public static HistoryDelegate getInstance(Context context) {
		if (null == instance) {
			instance = new HistoryDelegate(context);
		}
		return instance;
	}

	/**
	 * Doubles single quotes so the value can sit inside a '...' SQL literal, for example O'Neil
	 * becomes O''Neil. A null value becomes the text null through String.valueOf.
	 */
	private static String escapeSql(Object value) {
		return String.valueOf(value).replace("'", "''");
	}
	
	@Override
	public boolean addBGResult(Data_TB_BGResult bgresult) {
		boolean isok = false;
		if(dataBaseTools!=null&&bgresult!=null){
			isok = dataBaseTools.addData("TB_BGResult", bgresult);
			if (bgresult.getMedicines()!=null && bgresult.getMedicines().size()>0) {
				for (Data_TB_Medicine tb_m : bgresult.getMedicines()) {
					isok = dataBaseTools.addData("TB_Medicine", tb_m);
				}
			}
		}
		return isok;
	}
	
	@Override
	public boolean addBGResultUpdate(Data_TB_BGResult bgresult) {
		boolean isok = false;
		if(dataBaseTools!=null&&bgresult!=null){
			isok = dataBaseTools.addData("TB_BGResult_up", bgresult);
		}
		return isok;
	}
	
	/**
	 * 查询最旧一条数据
	 */
	public long getEarliestMeasureTime(Context mContext) {

		long timStamp = 0;

		// MyApplication.userName must be non-null because replace is called on it. ORDER BY
		// ascending with LIMIT 1 yields the row with the smallest MeasureTime, and with no rows
		// the result is 0.
		String strSql = "(iHealthID = '" + MyApplication.userName.replace("'", "''") + "')";
		strSql += "  order by MeasureTime ASC LIMIT 1";

		Cursor c=dataBaseTools.selectData("TB_BGResult", null, strSql, true);
		if (null != c && c.moveToNext()) {
			timStamp = c.getLong(c.getColumnIndex("MeasureTime"));
		} else {
			timStamp = 0;
		}
		if (c != null)
			try {
				c.close();
			} catch (Exception e) {

			} finally {
				c.close();
				c=null;
			}
		return timStamp;
	}

	@Override
	public boolean updateBGResult(Data_TB_BGResult bgresult, boolean replaceMedicines) {
		boolean isok = false;
		if(dataBaseTools!=null&&bgresult!=null){
			ArrayList<Data_TB_Medicine> medicines = new ArrayList<Data_TB_Medicine>();
			isok = dataBaseTools.updateData("TB_BGResult", "PhoneDataID='"+escapeSql(bgresult.getPhoneDataID())+"'",
					"BGValue="+bgresult.getBGValue()+
					",BottleId='"+escapeSql(bgresult.getBottleId())+
					"',ChangeType="+bgresult.getChangeType()+
					",Effective="+bgresult.getEffective()+
					",iHealthID='"+bgresult.getiHealthID().replace("'", "''")+
					"',Insulin="+bgresult.getInsulin()+
					",LastChangeTime="+bgresult.getLastChangeTime()+
					",Lat="+bgresult.getLat()+
					",Lon="+bgresult.getLon()+
					",meal='"+escapeSql(bgresult.getMeal())+
					"',mealPhoto="+bgresult.getMealPhoto()+
					",mealPhotoPaths='"+escapeSql(bgresult.getMealPhotoPaths())+
					"',MeasureTime="+bgresult.getMeasureTime()+
					",MeasureType="+bgresult.getMeasureType()+
					",MechineDeviceID='"+escapeSql(bgresult.getMechineDeviceID())+
					"',MechineType='"+escapeSql(bgresult.getMechineType())+
					"',Medication="+bgresult.getMedication()+
					",MTimeType="+bgresult.getMTimeType()+
					",Note='"+bgresult.getNote().replace("'", "''")+
					"',PhoneCreateTime="+bgresult.getPhoneCreateTime()+
					",pill='"+escapeSql(bgresult.getPill())+
					"',random="+bgresult.getRandom()+
					",record="+bgresult.getRecord()+
					",recordPath='"+escapeSql(bgresult.getRecordPath())+
					"',recordTime='"+escapeSql(bgresult.getRecordTime())+
					"',Snacks="+bgresult.getSnacks()+
					",Sports="+bgresult.getSports()+
					",sporttime='"+escapeSql(bgresult.getSportTime())+
					"',TimeZone="+bgresult.getTimeZone());
			// With replaceMedicines true the stored medicines are deleted first, so the attached list
			// replaces them. With false the list is added to them.
			if (replaceMedicines) {
				// The delete's own result does not affect the return value.
				dataBaseTools.deleteData("TB_Medicine", "PhoneDataID='"+escapeSql(bgresult.getPhoneDataID())+"'");
			}
			if (bgresult.getMedicines()!=null && bgresult.getMedicines().size()>0) {
				for (Data_TB_Medicine tb_m : bgresult.getMedicines()) {
					isok = dataBaseTools.addData("TB_Medicine", tb_m);
				}
			}
		}
		return isok;
	}
	
	/**
	 * Same statement against TB_BGResult_up, but mealPhoto, mealPhotoPaths, record, recordPath and
	 * recordTime are not written, so they keep their stored values. Medicines are not touched.
	 */
	public boolean updateBGResultUpdate(Data_TB_BGResult bgresult){
		boolean isok = false;
		if(dataBaseTools!=null&&bgresult!=null){
			isok = dataBaseTools.updateData("TB_BGResult_up", "PhoneDataID='"+escapeSql(bgresult.getPhoneDataID())+"'",
					"BGValue="+bgresult.getBGValue()+
					",BottleId='"+escapeSql(bgresult.getBottleId())+
					"',ChangeType="+bgresult.getChangeType()+
					",Effective="+bgresult.getEffective()+
					",iHealthID='"+bgresult.getiHealthID().replace("'", "''")+
					"',Insulin="+bgresult.getInsulin()+
					",LastChangeTime="+bgresult.getLastChangeTime()+
					",Lat="+bgresult.getLat()+
					",Lon="+bgresult.getLon()+
					",meal='"+escapeSql(bgresult.getMeal())+
					"',MeasureTime="+bgresult.getMeasureTime()+
					",MeasureType="+bgresult.getMeasureType()+
					",MechineDeviceID='"+escapeSql(bgresult.getMechineDeviceID())+
					"',MechineType='"+escapeSql(bgresult.getMechineType())+
					"',Medication="+bgresult.getMedication()+
					",MTimeType="+bgresult.getMTimeType()+
					",Note='"+bgresult.getNote().replace("'", "''")+
					"',PhoneCreateTime="+bgresult.getPhoneCreateTime()+
					",pill='"+escapeSql(bgresult.getPill())+
					"',random="+bgresult.getRandom()+
					",Snacks="+bgresult.getSnacks()+
					",Sports="+bgresult.getSports()+
					",sporttime='"+escapeSql(bgresult.getSportTime())+
					"',TimeZone="+bgresult.getTimeZone());
		}
		return isok;
	}
	
	/**
	 * An empty id returns a fresh object with no fields filled, never null. Only the columns below
	 * are copied; iHealthID comes from MyApplication.userName rather than the row, and
	 * medicines are not loaded.
	 */
	@Override
	public Data_TB_BGResult getBGResult(String PhoneDataId) {
		Data_TB_BGResult result = new Data_TB_BGResult();
		// A null id throws NullPointerException here. A non-empty id with no matching row also
		// yields the unfilled object.
		if (!PhoneDataId.equals("")) {
			Cursor cursor = dataBaseTools.selectData("TB_BGResult",null,"PhoneDataID = '" + escapeSql(PhoneDataId) + "'",true);
			if (cursor != null) {
				try {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						result.setChangeType(cursor.getInt(cursor.getColumnIndex("ChangeType")));
						result.setPhoneDataID(cursor.getString(cursor.getColumnIndex("PhoneDataID")));
						result.setPhoneCreateTime(cursor.getLong(cursor.getColumnIndex("PhoneCreateTime")));
						result.setLat(cursor.getDouble(cursor.getColumnIndex("Lat")));
						result.setLon(cursor.getDouble(cursor.getColumnIndex("Lon")));
						result.setTimeZone(cursor.getFloat(cursor.getColumnIndex("TimeZone")));
						result.setBGValue(cursor.getFloat(cursor.getColumnIndex("BGValue")));
						result.setMeasureType(cursor.getInt(cursor.getColumnIndex("MeasureType")));
						result.setMeasureTime(cursor.getLong(cursor.getColumnIndex("MeasureTime")));
						result.setMechineType(cursor.getString(cursor.getColumnIndex("MechineType")));
						result.setMechineDeviceID(cursor.getString(cursor.getColumnIndex("MechineDeviceID")));
						result.setBottleId(cursor.getString(cursor.getColumnIndex("BottleId")));
						result.setEffective(cursor.getInt(cursor.getColumnIndex("Effective")));
						result.setMTimeType(cursor.getInt(cursor.getColumnIndex("MTimeType")));
						result.setiHealthID(MyApplication.userName);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.d("DB exception");
				} finally {
					if (cursor != null)
						cursor.close();
				}
			}
		}
		return result;
	}
	
	/**
	 * addData is evaluated before isok, so every item is inserted even after a failure. The result
	 * is true only if all inserts succeed. An empty list returns true and a null list returns
	 * false.
	 */
	public boolean addMedia(ArrayList<Data_TB_Media> mediaList) {
		if(dataBaseTools!=null&&mediaList!=null){
			boolean isok=true;
			for (Data_TB_Media media : mediaList) {
				isok=dataBaseTools.addData("TB_Media", media)&&isok;
			}
			return isok;
		}
		return false;
	}
	
	/**
	 * Same all-must-succeed rule as addMedia, writing to TB_Media_up.
	 */
	public boolean addMediaUpdate(ArrayList<Data_TB_Media> mediaList) {
		if(dataBaseTools!=null&&mediaList!=null){
			boolean isok=true;
			for (Data_TB_Media media : mediaList) {
				isok=dataBaseTools.addData("TB_Media_up", media)&&isok;
			}
			return isok;
		}
		return false;
	}
	
	/**
	 * Runs two phases in this order: pending insulin rows are merged first, so the list built
	 * afterwards already shows them as readings with insulin. Each pass through the first loop
	 * removes the TB_InsulinResult rows it managed to move completely.
	 */
	public ArrayList<History_Data> getHistoryList(Context context) {
		// move pending insulin records into the blood glucose tables
		Cursor cursor = dataBaseTools.selectData("TB_InsulinResult",null,null);
		// The insulin cursor is assumed non-null. Each insulin row has its own try, so a failure
		// skips only that row. Such a row stays in TB_InsulinResult and is tried again on the next
		// call.
		while (cursor.moveToNext()) {
			String PhoneDataID=cursor.getString(cursor.getColumnIndex("PhoneDataID"));
			String MeasureTime=cursor.getString(cursor.getColumnIndex("MeasureTime"));
			// Matches on exact MeasureTime text. If several readings share it, only the first
			// returned row is used.
			Cursor c=dataBaseTools.selectData("TB_BGResult",null, "MeasureTime == '" + escapeSql(MeasureTime) + "'");
			try {
				if (c.getCount()!=0) {
					c.moveToFirst();
					String p_id=c.getString(c.getColumnIndex("PhoneDataID"));
					ArrayList<Data_TB_Medicine> medicines = new ArrayList<Data_TB_Medicine>();
					Data_TB_Medicine med = new Data_TB_Medicine();
					med.setChangeType(1);
					// Long.parseLong throws on non-numeric MeasureTime text. The catch below then
					// logs the error and moves on to the next insulin row.
					med.setCreateTime(Long.parseLong(MeasureTime));
					med.setDateType(2);
					med.setiHealthID(MyApplication.userName);
					med.setIsRecentlyUsed(0);
					med.setLastChangeTime(Long.parseLong(MeasureTime));
					med.setMedicineValue(cursor.getFloat(cursor.getColumnIndex("Number")));
					// An empty Name falls back to a fixed default name. A null Name throws at
					// equals, and that row is skipped through the catch.
					if ( !cursor.getString(cursor.getColumnIndex("Name")).equals("")){
						med.setName(cursor.getString(cursor.getColumnIndex("Name")));
					}else{
						med.setName("andonInsuling");
					}
					med.setNickName("");
					med.setPhoneDataID(p_id);
					med.setType(2);
					
					medicines.add(med);
					// getBGResult fills only some columns, so the remaining user-entered columns
					// are copied from c here. Without this, updateBGResult would write the
					// object's unset values over Note, meal, photos and recordings. A null Note
					// becomes "" because updateBGResult calls replace on it.
					Data_TB_BGResult tb_BGResult=getBGResult(p_id);
					String bgNote=c.getString(c.getColumnIndex("Note"));
					tb_BGResult.setNote(bgNote==null?"":bgNote);
					tb_BGResult.setMeal(c.getString(c.getColumnIndex("meal")));
					tb_BGResult.setMedication(c.getInt(c.getColumnIndex("Medication")));
					tb_BGResult.setSports(c.getInt(c.getColumnIndex("Sports")));
					tb_BGResult.setSportTime(c.getString(c.getColumnIndex("sporttime")));
					tb_BGResult.setRandom(c.getInt(c.getColumnIndex("random")));
					tb_BGResult.setSnacks(c.getInt(c.getColumnIndex("Snacks")));
					tb_BGResult.setPill(c.getString(c.getColumnIndex("pill")));
					tb_BGResult.setMealPhoto(c.getInt(c.getColumnIndex("mealPhoto")));
					tb_BGResult.setMealPhotoPaths(c.getString(c.getColumnIndex("mealPhotoPaths")));
					tb_BGResult.setRecord(c.getInt(c.getColumnIndex("record")));
					tb_BGResult.setRecordPath(c.getString(c.getColumnIndex("recordPath")));
					tb_BGResult.setRecordTime(c.getString(c.getColumnIndex("recordTime")));
					tb_BGResult.setInsulin(1);
					long times=Method.currentTimestamp();
					tb_BGResult.setMedicines(medicines);
					tb_BGResult.setLastChangeTime(times);
					// replaceMedicines is false, so existing TB_Medicine rows stay and the insulin entry is
					// added next to them.
					boolean isup=getInstance(context).updateBGResult(tb_BGResult,false);
					if (isup) {
						boolean upRowExists=false;
						// The _up mirror is updated when a row with this PhoneDataID exists and
						// inserted otherwise, so this path never adds a second _up row for the
						// same id.
						Cursor cupdate= dataBaseTools.selectData("TB_BGResult_up",null, "PhoneDataID = '" + escapeSql(p_id)+"'", true);
						if (cupdate != null) {
							if (cupdate.getCount() > 0)
								upRowExists = true;
							cupdate.close();	
							cupdate=null;
						}
						if (upRowExists) {
							isup=getInstance(context).updateBGResultUpdate(tb_BGResult);
						}else{
							isup=getInstance(context).addBGResultUpdate(tb_BGResult);
						}
						if (isup) {
							Data_TB_InsulinResult tb_In=new Data_TB_InsulinResult();
							// getInsulinResult returns an unfilled object rather than null when no
							// row matches. The copy is marked ChangeType 2, with LastChangeTime in
							// seconds, before being stored in TB_InsulinResult_up.
							tb_In=getInsulinResult(PhoneDataID);
							if (tb_In!=null) {
								tb_In.setChangeType(2);
								tb_In.setLastChangeTime(System.currentTimeMillis()/1000);
							}
							isup=dataBaseTools.addData("TB_InsulinResult_up", tb_In);
							if (isup) {
								// The pending row is deleted only after the main update, the _up
								// write and the insulin _up insert all succeed.
								String strSql = "PhoneDataID = '" + escapeSql(PhoneDataID) + "'";
								dataBaseTools.deleteData("TB_InsulinResult", strSql);

							}
						}
					}
				}else{
					// With no BG row at the same MeasureTime, a BG row is created with BGValue 0,
					// Insulin 1 and Medication 0, reusing the insulin row's PhoneDataID. The
					// history list below then gives it medicationType 2.
					Data_TB_BGResult result = new Data_TB_BGResult();
					result.setChangeType(1);
					result.setLastChangeTime(Long.parseLong(MeasureTime));
					result.setPhoneCreateTime(Long.parseLong(MeasureTime));
					result.setLat(0);
					result.setLon(0);
					result.setTimeZone(cursor.getFloat(cursor.getColumnIndex("TimeZone")));
					result.setBGValue(0f);
					result.setMedication(0);
					result.setInsulin(1);
					result.setMTimeType(cursor.getInt(cursor.getColumnIndex("MTimeType")));
					result.setMeasureType(1);
					result.setMeasureTime(cursor.getLong(cursor.getColumnIndex("MeasureTime")));
					result.setNote(cursor.getString(cursor.getColumnIndex("Note")));
					result.setMechineType("BG");
					result.setMechineDeviceID("");
					result.setBottleId("0");
					result.setSports(2);
					result.setSportTime("");
					result.setMeal(cursor.getString(cursor.getColumnIndex("meal")));
					result.setEffective(1);
					result.setiHealthID(MyApplication.userName);
					// Reusing the insulin row's PhoneDataID for the new reading and its medicine
					// keeps them linked to the id that is deleted from TB_InsulinResult below.
					result.setPhoneDataID(PhoneDataID);
					
					ArrayList<Data_TB_Medicine> medicines = new ArrayList<Data_TB_Medicine>();
					Data_TB_Medicine med = new Data_TB_Medicine();
					med.setChangeType(1);
					med.setCreateTime(Long.parseLong(MeasureTime));
					med.setDateType(2);
					med.setiHealthID(MyApplication.userName);
					med.setIsRecentlyUsed(0);
					med.setLastChangeTime(Long.parseLong(MeasureTime));
					med.setMedicineValue(cursor.getFloat(cursor.getColumnIndex("Number")));
					if ( !cursor.getString(cursor.getColumnIndex("Name")).equals("")){
						med.setName(cursor.getString(cursor.getColumnIndex("Name")));
					}else{
						med.setName("andonInsuling");
					}
					med.setNickName("");
					med.setPhoneDataID(PhoneDataID);
					med.setType(2);
					
					medicines.add(med);
					result.setMedicines(medicines);
					result.setRandom(cursor.getInt(cursor.getColumnIndex("random")));
					// addBGResult also inserts the attached medicine row. The _up copy is written
					// only if that succeeds.
					boolean isup=getInstance(context).addBGResult(result);
					if (isup) {
						isup=getInstance(context).addBGResultUpdate(result);
					}
					if (isup) {
						Data_TB_InsulinResult tb_In=new Data_TB_InsulinResult();
						tb_In=getInsulinResult(PhoneDataID);
						if (tb_In!=null) {
							tb_In.setChangeType(2);
							tb_In.setLastChangeTime(System.currentTimeMillis()/1000);
						}
						isup=dataBaseTools.addData("TB_InsulinResult_up", tb_In);
						if (isup) {
							String strSql = "PhoneDataID = '" + escapeSql(PhoneDataID) + "'";
							dataBaseTools.deleteData("TB_InsulinResult", strSql);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.d("DB exception");
			} finally {
				c.close();
			}
		}
		cursor.close();
		// Second phase: the display list is built from TB_BGResult as it stands after the merge
		// above.
		ArrayList<History_Data> historyList = new ArrayList<History_Data>();
		

		if (dataBaseTools != null) {
			// Current time in seconds, so readings dated in the future are left out.
			long sTime = new Date().getTime() / 1000;

			Cursor cursor2 = dataBaseTools.selectData("TB_Unit", null, null);
			int type = 0;

			if (cursor2 != null) {
				try {
					if (cursor2.getCount() > 0) {
						cursor2.moveToFirst();
						// Only the first TB_Unit row is read, and with no rows type stays 0.
						// isSingleUnit forces type 1 whatever unit is stored.
						type = cursor2.getInt(cursor2.getColumnIndex("BGUnit"));
						if(MyApplication.isSingleUnit){
							type = 1;
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.d("DB exception");
				} finally {
					cursor2.close();
				}
			}

			String strSql = "(iHealthID = '" + MyApplication.userName.replace("'", "''") + "')";
			strSql += " AND MeasureTime<=" + sTime;
			strSql += " order by MeasureTime DESC";
			// Newest first. The day grouping below depends on this descending order.
			Cursor c = dataBaseTools.selectData("TB_BGResult", null, strSql, true);

			if (c != null) {
				try {
					if (c.getCount() > 0) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeZone(TimeZone.getDefault());
						// beforetimestamp holds the day value of the previous row and count the
						// number of rows seen. Both start at 0, so the first row takes the
						// separate branch further down.
						long beforetimestamp = 0;
						int count = 0;
						while (c.moveToNext()) {
							// The meal column holds the carbs text. The unit setting and the weekday
							// are copied onto every item.
							History_Data item = new History_Data();
							long timestamp = c.getLong(c.getColumnIndex("MeasureTime"));
							String meal = c.getString(c.getColumnIndex("meal"));
							if (meal != null && meal.length() != 0) {
								item.setCarbsFlag(1);
								item.setCarbs(meal);
							} else
								item.setCarbsFlag(2);
							item.setBgValue(c.getFloat(c.getColumnIndex("BGValue")));
							item.setPhoneDataId(c.getString(c.getColumnIndex("PhoneDataID")));
							item.setMeasureTime(timestamp);
							// Data items get ChangeType 2 and day headers get ChangeType 1, which
							// is how the two kinds are told apart in the one list.
							item.setMeasureTimeText(Method.timestampToDateLabel(timestamp));
							item.setChangeType(2);
							item.setMeasureSource(c.getInt(c.getColumnIndex("MeasureType")));
							item.setSportTime(c.getString(c.getColumnIndex("sporttime")));
							int sports = c.getInt(c.getColumnIndex("Sports"));
							if (sports == 1)
								item.setSportsFlag(1);
							else
								item.setSportsFlag(2);
							// MeasureTime is in seconds and Calendar wants milliseconds.
							// DAY_OF_WEEK runs from Calendar.SUNDAY (1) to Calendar.SATURDAY (7).
							calendar.setTimeInMillis(timestamp * 1000);
							item.setDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
							int mealType = c.getInt(c.getColumnIndex("MTimeType"));
							item.setMealType(mealType);
							String note = c.getString(c.getColumnIndex("Note"));
							if (note != null && note.length() > 0) {
								item.setNoteFlag(1);
								item.setNote(note);
							} else {
								item.setNoteFlag(2);
								item.setNote("");
							}
							int medication = c.getInt(c.getColumnIndex("Medication"));
							int insulin = c.getInt(c.getColumnIndex("Insulin"));
							// Medication and Insulin combine into medicationType 0 to 3. Values other than
							// 0 or 1 leave medicationType at whatever History_Data starts with.
							if (medication == 0 && insulin == 0) {
								item.setMedicationType(0);
							} else if (medication == 1 && insulin == 0) {
								item.setMedicationType(1);
							} else if (medication == 0 && insulin == 1) {
								item.setMedicationType(2);
							} else if (medication == 1 && insulin == 1) {
								item.setMedicationType(3);
							}
							
							if (item.getMedicationType() == 0) {
								item.setMedicineText("");
							} else {
								// Builds one label per medicine. A type 1 medicine named X with
								// value 5.0 adds "X( 5.0mg ) ", and any other type uses the unit_1
								// string resource instead of mg.
								String remark = "";
								List<Data_TB_Medicine> list = MeasureDelegate.getInstance(context)
										.getMedicinesByPhoneDataId(item.getPhoneDataId());
								
								for (Data_TB_Medicine medicine : list) {
									if (medicine.getType() == 1) {
										remark = remark + medicine.getName() + "( " + medicine.getMedicineValue() + "mg ) ";
									} else {
										remark = remark
												+ medicine.getName()
												+ "( "
												+ medicine.getMedicineValue()
												+ context.getResources().getString(R.string.unit_1)
												+ " ) ";
									}
								}
								
								item.setMedicineText(remark);
							}
							item.setSnacks(c.getInt(c.getColumnIndex("Snacks")));
							item.setBgUnit(type);
							// A row earlier than the previous row's day value starts a new day and
							// gets a header before it. For rows at 10:00 and 08:00 on one day and
							// 20:00 on the previous day, where the first row's day value lies
							// between 08:00 and 20:00, the output is header, item, item, header,
							// item.
							if (count != 0) {
								if (timestamp < beforetimestamp) {
									// The header carries the row's MeasureTime, so
									// filterHistoryByRange keeps or drops it together with the
									// day's readings.
									History_Data tempItem = new History_Data();
									tempItem.setChangeType(1);
									tempItem.setMeasureTimeText(Method.timestampToDateLabel(timestamp));
									tempItem.setMeasureTime(timestamp);
									tempItem.setDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
									historyList.add(tempItem);
									String sqlstring =  "PhoneDataID = '"
											+ item.getPhoneDataId() + "'";
									Cursor cursorMeal = dataBaseTools.selectData("TB_Medicine", null, sqlstring);
									History_Data dayItem = new History_Data();
									dayItem.setChangeType(1);
									dayItem.setMeasureTimeText(Method.timestampToDateLabel(timestamp));
									dayItem.setDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
									historyList.add(item);
									if (cursorMeal != null)
										cursorMeal.close();
										cursorMeal=null;
								} else {
									String sqlstring =  "PhoneDataID = '"
											+ item.getPhoneDataId() + "'";
									Cursor cursorMeal = dataBaseTools.selectData("TB_Medicine", null, sqlstring);
									historyList.add(item);
									if (cursorMeal != null) 
										cursorMeal.close();
										cursorMeal=null;
								}
							} else {
								// The first row always gets a header, whatever its time.
								History_Data tempItem = new History_Data();
								tempItem.setChangeType(1);
								tempItem.setMeasureTimeText(Method.timestampToDateLabel(timestamp));
								tempItem.setMeasureTime(timestamp);
								tempItem.setDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
								historyList.add(tempItem);
								String sqlstring = "PhoneDataID = '" + escapeSql(item.getPhoneDataId()) + "'";
								Cursor cursorMeal = dataBaseTools.selectData("TB_Medicine", null, sqlstring);

								// A zero reading with no medicine rows is not added, so only its
								// header is left. cursorMeal must be non-null here, since getCount
								// is called on it before the null check.
								if (item.getBgValue()==0&&cursorMeal.getCount()==0) {
									hasMultipleReadingsBetween(sTime,beforetimestamp,
											Method.dayToTimestamp(Method.timestampToDay(timestamp)));
								}else {
									historyList.add(item);
								}

								if (cursorMeal != null)
									cursorMeal.close();
									cursorMeal=null;
							}
							count++;
							// Stores the current row's MeasureTime, converted through
							// Method.timestampToDay and Method.dayToTimestamp, as the value the
							// next row is compared against.
							beforetimestamp = c.getLong(c.getColumnIndex("MeasureTime"));
							beforetimestamp = Method.dayToTimestamp(Method.timestampToDay(beforetimestamp));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.d("DB exception");
				} finally {
					c.close();
				}
			}
		}
		return historyList;
	}
	
	/**
	 * Counts the current user's readings with BGValue from 0 to 600 and MeasureTime at most
	 * timestamp whose MeasureTime lies strictly between startTime and beforetimestamp. It returns
	 * true only for a count of two or more.
	 */
	private boolean hasMultipleReadingsBetween(long timestamp,long beforetimestamp, long startTime) {
		Cursor c;
		String strSql = "(iHealthID = '" + MyApplication.userName.replace("'", "''") + "')";
		strSql += " AND BGValue<= 600 AND BGValue>= 0";
		strSql += " AND MeasureTime<=" + timestamp;
		strSql += " order by MeasureTime DESC";
		int count=0;
		c = dataBaseTools.selectData("TB_BGResult", null, strSql, true);
		if (c != null) {
			try {
				if (c.getCount() > 0) {
					c.moveToFirst();
					// Visits every row exactly once. The isLast check keeps the cursor from moving
					// past the final row on the last pass.
					for (int j = 0; j < c.getCount(); j++) {
						
						long sTime = c.getLong(c.getColumnIndex("MeasureTime"));
						if (sTime>startTime&&sTime < beforetimestamp) {
							count++;
						}
						if (!c.isLast()) {
							c.moveToNext();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.d("DB exception");
			} finally {
				if (c != null)
					c.close();
			}
		}
		if (count>1) {
			return true;
		}else{
			return false;
		}
		
	}

	@Override
	public ArrayList<History_Data> filterHistoryByRange(int selIndex, ArrayList<History_Data> list, Context context) {
		// Today's date at 00:00:00, parsed into the same seconds scale that MeasureTime uses.
		String strRange = TestDate.formatDate(new Date()) + " 00:00:00";

		Long lngStart = Method.parseDateTime(strRange);

		// MeasureTime values are in seconds, and each case steps back from today's midnight by a
		// whole number of days of 86400 seconds. Case 1 subtracts 518400, which is 6 × 86400, so
		// the window is today plus the 6 previous days. Cases 2, 3 and 4 go back 13, 29 and 89
		// days, and any other index goes back 7 days.
		switch (selIndex) {
		case 1:
			lngStart = lngStart - 518400l;
			break;
		case 2:
			lngStart = lngStart - 1123200l;
			break;
		case 3:
			lngStart = lngStart - 2505600l;
			break;
		case 4:
			lngStart = lngStart - 7689600l;
			break;
		default:
			lngStart = lngStart - 604800l;
			break;
		}
		
		ArrayList<History_Data> historyList=new ArrayList<History_Data>();
		for (int i = 0; i < list.size(); i++) {
			// Both bounds are inclusive. new Date() is read again for each item, and the list
			// order is kept.
			boolean afterStart = (list.get(i).getMeasureTime() >= lngStart);
			boolean notFuture = (list.get(i).getMeasureTime() <= new Date().getTime() / 1000);
			if (afterStart & notFuture) {
				historyList.add(list.get(i));
			}
		}
		return historyList;
	}

	@Override
	public List<List<LogBook_Data_Meal>> getLogBookMeals() {
		List<List<LogBook_Data_Meal>> list = new ArrayList<List<LogBook_Data_Meal>>();
		
		if (dataBaseTools != null) {
			long sTime = new Date().getTime() / 1000;
			int type = 0;

			// Same unit lookup as in getHistoryList: only the first TB_Unit row is read, and
			// isSingleUnit forces 1.
			Cursor cursor = dataBaseTools.selectData("TB_Unit", null, null);

			if (cursor != null) {
				try {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						type = cursor.getInt(cursor.getColumnIndex("BGUnit"));
						if(MyApplication.isSingleUnit){
							type = 1;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					Logger.d("DB exception");
				} finally {
					cursor.close();
				}
			}

			String strSql = "(iHealthID = '" + MyApplication.userName.replace("'", "''") + "')";
			strSql += " AND BGValue<= 600 AND BGValue>=20";
			strSql += " AND MTimeType<9";
			strSql += " AND MeasureTime<=" + sTime;
			strSql += " order by MeasureTime DESC";
			Cursor c = dataBaseTools.selectData("TB_BGResult", null, strSql, true);

			if (c != null) {
				try {
					if (c.getCount() > 0) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeZone(TimeZone.getDefault());
						long count = 0;
						ArrayList<LogBook_Data_Meal> cmd = new ArrayList<LogBook_Data_Meal>();
						while (c.moveToNext()) {
							LogBook_Data_Meal item = new LogBook_Data_Meal();
							long timestamp = c.getLong(c.getColumnIndex("MeasureTime"));
							item.setDate(Method.timestampToDateString(timestamp));
							calendar.setTimeInMillis(timestamp * 1000);
							item.setDay(calendar.get(Calendar.DAY_OF_WEEK));
							
							// Unit 0 is shown as mg/dL and any other value as mmol/L.
							if (type == 0) {
								item.setUnit("mg/dL");
							} else {
								item.setUnit("mmol/L");
							}
							item.setmMineType(c.getInt(c.getColumnIndex("MTimeType")));
							int iSnacks = c.getInt(c.getColumnIndex("Snacks"));
							item.setHasSnack(iSnacks==1?true:false);
							// The meal column, which holds carbs text elsewhere, is read here as a
							// float.
							item.setCarbs(c.getFloat(c.getColumnIndex("meal")));
							item.setBefore_time(timestamp+"");
							item.setBefore_value(c.getFloat(c.getColumnIndex("BGValue")));
							
							// count holds the previous row's day value. For rows A and B on one
							// day and C on an earlier day, A and B go into cmd, then C closes that
							// group: [A,B] is added, a new group [C] starts, and because C is the
							// last row [C] is added too, giving [[A,B],[C]].
							if(timestamp < count){
								list.add(cmd);
								cmd = new ArrayList<LogBook_Data_Meal>();
								cmd.add(item);
								// The group being filled is added only when the last row is
								// reached, so the final day is not lost.
								if(c.getCount()==c.getPosition()+1){
									list.add(cmd);
								}
							} else {
								cmd.add(item);
								if(c.getCount()==c.getPosition()+1){
									list.add(cmd);
								}
							}
							
							count = c.getLong(c.getColumnIndex("MeasureTime"));
							count = Method.dayToTimestamp(Method.timestampToDay(count));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.d("DB exception");
				} finally {
					c.close();
				}
			}
		}
		
		return list;
	}

	@Override
	public Data_TB_InsulinResult getInsulinResult(String PhoneDataId) {
		Data_TB_InsulinResult result = new Data_TB_InsulinResult();
		if (!PhoneDataId.equals("")) {
			Cursor cursor = dataBaseTools.selectData("TB_InsulinResult",null,"PhoneDataID = '" + escapeSql(PhoneDataId) + "'",true);
			if (cursor != null) {
				try {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						result.setChangeType(cursor.getInt(cursor.getColumnIndex("ChangeType")));
						result.setPhoneDataID(cursor.getString(cursor.getColumnIndex("PhoneDataID")));
						result.setPhoneCreateTime(cursor.getLong(cursor.getColumnIndex("PhoneCreateTime")));
						result.setLat(cursor.getDouble(cursor.getColumnIndex("Lat")));
						result.setLon(cursor.getDouble(cursor.getColumnIndex("Lon")));
						result.setTimeZone(cursor.getFloat(cursor.getColumnIndex("TimeZone")));
						result.setName(cursor.getString(cursor.getColumnIndex("Name")));
						result.setMeasureTime(cursor.getLong(cursor.getColumnIndex("MeasureTime")));
						result.setInjectionSpeed(cursor.getInt(cursor.getColumnIndex("InjectionSpeed")));
						result.setiHealthID(MyApplication.userName);
						
						
					}
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
					Logger.d("DB exception");
				} finally {
					if (cursor != null)
						cursor.close();
				}
			}
		}
		return result;
	}

}
