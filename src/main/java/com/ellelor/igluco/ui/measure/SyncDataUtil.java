/*
 * Writes blood glucose readings into local database tables through the DataBaseTools instance
 * given to the constructor. saveBGResult stores one reading taken now in TB_BGResult and
 * TB_BGResult_up, addOfflineBGData stores a list of BGData readings in TB_BGResult_history and
 * TB_BGResult_history_up, and invalidateBottleData sets Effective to 2 for one bottle id in all
 * four tables. Both save paths fill each record from MyApplication globals (user account, user
 * name, bottle id). Both also sort the reading into a meal slot from 1 to 7 by comparing its time
 * of day with the meal time ranges read from UserSPUtil.
 */
package com.ellelor.igluco.ui.measure;

import android.content.Context;
import android.database.Cursor;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.BGData;
import com.ellelor.igluco.db.BGHistoryDataList;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_BGResult;
import com.ellelor.igluco.db.Data_TB_BGResult_history;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class SyncDataUtil {
	
	/**
	 * Every method runs its selects, inserts and updates through this one instance.
	 */
	private DataBaseTools dbTools;
	public SyncDataUtil(DataBaseTools dbTools){
		this.dbTools=dbTools;
	}
	
    ArrayList<BGHistoryDataList> historyList = new ArrayList<BGHistoryDataList>();

    private static final String TAG = "UploadDataUitl";

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device time zone and returns whole epoch seconds, for
     * example "1970-01-01 00:00:10" in a UTC zone gives 10; any parse failure is printed and 0 is
     * returned.
     */
    private long parseDateToSeconds(String stringDate){
        DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getDefault());
        Date getDataTime = new Date();
        long unixTime=0;
        try{
            getDataTime = f.parse(stringDate);
            unixTime = (long)getDataTime.getTime() / 1000;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return unixTime;
    }

    /**
     *
     * @param list
     * @return true添加成功, false没有添加
     */
    public boolean addOfflineBGData(ArrayList<BGData> list, Context mContext) {
        if (MyApplication.isDebug) {
            AndonLogUtils.logInfo(TAG, "addBGData() 增加离线库的内容");
        }
        // Holds the result of the latest insert into the _up table; an empty list, or one whose
        // records all exist already, returns false.
        boolean success = false;
        // Measure time in seconds of the previous record, used to move a record off the same
        // second as the one before it.
        long lastMTime=0;
        for (int i = 0; i < list.size(); i++) {
            // Each record gets its own change and create time, taken inside the loop.
            long bgtesttime = Method.getCurrentTime();
            BGData mBGData = list.get(i);
            Data_TB_BGResult_history bgResult = new Data_TB_BGResult_history();
            bgResult.setChangeType_history(1);
            bgResult.setLastChangeTime_history(bgtesttime);
            DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date getDataTime = new Date();

            // Dates must be "yyyy-MM-dd HH:mm"; if parsing fails, getDataTime keeps the current
            // time, which then feeds the data id and the measure time.
            try {
                getDataTime = f.parse(mBGData.getBGData_Date());
            } catch (ParseException e1) {
                try {
                    getDataTime = f.parse(mBGData.getBGData_Date());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                e1.printStackTrace();
            }

            String[] data = null;
            Integer hour;
            // The date must contain a space, or data[1] throws ArrayIndexOutOfBoundsException; the
            // part after the space, such as "08:30", is the time of day.
            data = mBGData.getBGData_Date().split(" ");
            hour = Integer.parseInt(data[1].split(":")[0]);
            String stringDate = data[1];
            DateFormat f2 = new SimpleDateFormat("HH:mm");
            // Parsing "HH:mm" in GMT+8 gives a millisecond offset from 08:00 on the epoch day:
            // "08:30" gives 1,800,000 and "07:00" gives -3,600,000; saveBGResult converts the same
            // way, so both compare the same kind of value with the UserSPUtil ranges.
            f2.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            Date getDataTimehistory = new Date();
            long timeOfDay=0;
            try{
                getDataTimehistory = f2.parse(stringDate);
                timeOfDay = (long)getDataTimehistory.getTime();
            }catch (ParseException e) {
                e.printStackTrace();
            }

            // The id is built from the account, the reading's epoch seconds and its list index,
            // and it is also the key for the duplicate check below.
            bgResult.setPhoneDataID_history(Method.createHistoryPhoneDataId(
                    MyApplication.userAccount, getDataTime.getTime() / 1000, i));
            bgResult.setPhoneCreateTime_history(bgtesttime);
            bgResult.setLat_history(0);
            bgResult.setLon_history(0);
            // Location is fixed at 0,0, and the phone's current time zone is stored with the
            // reading.
            bgResult.setTimeZone_history(Method.getTimeZone());
            bgResult.setBGValue_history(mBGData.getBGData_Value());
            bgResult.setMedication_history(0);

            // 结束早于开始的时间段跨越午夜，不在其他时间段内的时间归入该时间段
            int wrappingMealType = 0;
            // Only the first slot, in order 1 to 7, whose end is before its start becomes the
            // fallback, and 0 remains when no slot wraps; with Bedtime 22:00 to 06:00 this gives
            // 7, and a 23:30 reading that matches no other range below is filed as 7.
            if (UserSPUtil.getMealtimeBreakfastBeforeEnd(mContext) < UserSPUtil
                    .getMealtimeBreakfastBeforeStart(mContext)) {
                wrappingMealType = 1;
            }
            else if (UserSPUtil.getMealtimeBreakfastAfterEnd(mContext) < UserSPUtil
                    .getMealtimeBreakfastAfterStart(mContext)) {
                wrappingMealType = 2;
            }
            else if (UserSPUtil.getMealtimeLunchBeforeEnd(mContext) < UserSPUtil
                    .getMealtimeLunchBeforeStart(mContext)) {
                wrappingMealType = 3;
            }
            else if (UserSPUtil.getMealtimeLunchAfterEnd(mContext) < UserSPUtil
                    .getMealtimeLunchAfterStart(mContext)) {
                wrappingMealType = 4;
            }
            else if (UserSPUtil.getMealtimeDinnerBeforeEnd(mContext) < UserSPUtil
                    .getMealtimeDinnerBeforeStart(mContext)) {
                wrappingMealType = 5;
            }
            else if (UserSPUtil.getMealtimeDinnerAfterEnd(mContext) < UserSPUtil
                    .getMealtimeDinnerAfterStart(mContext)) {
                wrappingMealType = 6;
            }
            else if (UserSPUtil.getMealtimeBedtimeEnd(mContext) < UserSPUtil
                    .getMealtimeBedtimeStart(mContext)) {
                wrappingMealType = 7;
            }
            // Ranges here include the start and exclude the end, and the first match wins, so a
            // time on a boundary shared by two slots goes to the later one; the single & evaluates
            // both sides and gives the same result as &&.
            if (timeOfDay >= UserSPUtil.getMealtimeBreakfastBeforeStart(mContext)
                    & timeOfDay < UserSPUtil
                    .getMealtimeBreakfastBeforeEnd(mContext)) {
                bgResult.setMTimeType_history(1);

            }
            else if (timeOfDay >= UserSPUtil.getMealtimeBreakfastAfterStart(mContext)
                    & timeOfDay < UserSPUtil
                    .getMealtimeBreakfastAfterEnd(mContext)) {
                bgResult.setMTimeType_history(2);


            }
            else if (timeOfDay >= UserSPUtil.getMealtimeLunchBeforeStart(mContext)
                    & timeOfDay < UserSPUtil
                    .getMealtimeLunchBeforeEnd(mContext)) {
                bgResult.setMTimeType_history(3);


            }
            else if (timeOfDay >= UserSPUtil.getMealtimeLunchAfterStart(mContext)
                    & timeOfDay < UserSPUtil
                    .getMealtimeLunchAfterEnd(mContext)) {
                bgResult.setMTimeType_history(4);


            }
            else if (timeOfDay >= UserSPUtil.getMealtimeDinnerBeforeStart(mContext)
                    & timeOfDay < UserSPUtil
                    .getMealtimeDinnerBeforeEnd(mContext)) {
                bgResult.setMTimeType_history(5);


            }
            else if (timeOfDay >= UserSPUtil.getMealtimeDinnerAfterStart(mContext)
                    & timeOfDay < UserSPUtil
                    .getMealtimeDinnerAfterEnd(mContext)) {
                bgResult.setMTimeType_history(6);


            }
            else if (timeOfDay >= UserSPUtil.getMealtimeBedtimeStart(mContext)
                    & timeOfDay < UserSPUtil
                    .getMealtimeBedtimeEnd(mContext)) {
                bgResult.setMTimeType_history(7);


            }
            else{
                bgResult.setMTimeType_history(wrappingMealType);
            }
            // Measure type 2 marks these history records; saveBGResult uses 0.
            bgResult.setMeasureType_history(2);
            long gettime = getDataTime.getTime() / 1000;
            // Only the record just before is compared: two records at 10:00 get t and t+1 seconds,
            // and a third at 10:00 is compared with t+1, so it keeps t.
            while(lastMTime == gettime){
                gettime++;
            }
            lastMTime = gettime;
            bgResult.setMeasureTime_history(lastMTime );
            bgResult.setNote_history("");
            // Machine type is fixed to "BG5" for every history record, and the user account
            // doubles as the device id.
            bgResult.setMechineType_history("BG5");
            bgResult.setBottleId_history(MyApplication.bottleId + "");
            bgResult.setMechineDeviceID_history(MyApplication.userAccount);
            bgResult.setEffective_history(1);
            bgResult.setUsedUserid_history(0);
            bgResult.setiHealthID(MyApplication.userName);
            if (MyApplication.bottleId + "" != null)
            {
                // Looks up a history row with the same PhoneDataID; the id is joined into the
                // where clause inside single quotes.
                Cursor cursor = dbTools.selectData(
                        "TB_BGResult_history",
                        null,
                        "PhoneDataID_history = '"
                                + bgResult.getPhoneDataID_history() + "'");

                // A null cursor or an empty result counts as no duplicate, so the record goes into
                // the history table and its _up copy; success keeps only the second insert's
                // result.
                if (cursor == null || cursor.getCount() == 0)
                {
                    success = dbTools.addData("TB_BGResult_history", bgResult);
                    success = dbTools.addData("TB_BGResult_history_up", bgResult);
                    if (MyApplication.isDebug) {
                        AndonLogUtils.logError("bottle", success ? "BG数据输入成功" : "BG数据输入失败");
                    }

                }

                // The cursor is closed whether or not a row was inserted.
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        return success;
    }

    /**
     * Builds one record for a reading taken now and returns its PhoneDataID, made from the
     * account, the current time and the value itself; the time of day for the meal slot is the
     * current clock formatted as "HH:mm" and parsed in GMT+8, as in addOfflineBGData.
     */
    public String saveBGResult(int bgData,String model,Context mContext) {
        //插入一条数据
        long bgtesttime = Method.getCurrentTime();
        Data_TB_BGResult bgResult = new Data_TB_BGResult();
        bgResult.setChangeType(1);
        bgResult.setLastChangeTime(bgtesttime);
        bgResult.setPhoneDataID(Method.createPhoneDataId(MyApplication.userAccount,
                bgtesttime, bgData));

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String myDate = formatter.format(curDate);

        String stringDate;
        DateFormat f2 = new SimpleDateFormat("HH:mm");
        f2.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        stringDate = myDate.split(" ")[1];
        Date getDataTime2 = new Date();
        long timeOfDay=0;
        try{
            getDataTime2 = f2.parse(stringDate);
            timeOfDay = (long)getDataTime2.getTime();
        }catch (ParseException e) {
            e.printStackTrace();
        }
        bgResult.setPhoneCreateTime(bgtesttime);
        bgResult.setLat(0);
        bgResult.setLon(0);
        bgResult.setTimeZone(Method.getTimeZone());
        // For model "BG5" a value of 0 is stored as 1, while every other model stores the value
        // unchanged, 0 included; model must not be null, since equals is called on it.
        if(!model.equals("BG5")){
            bgResult.setBGValue(bgData);
        }else{
            if(bgData != 0 && bgData != 0.0){
                bgResult.setBGValue(bgData);
            }else{
                bgResult.setBGValue(1);
            }
        }
        bgResult.setMedication(0);
        // 结束早于开始的时间段跨越午夜，不在其他时间段内的时间归入该时间段
        int wrappingMealType = 0;
        if(UserSPUtil.getMealtimeBreakfastBeforeEnd(mContext)<UserSPUtil.getMealtimeBreakfastBeforeStart(mContext)){
            wrappingMealType = 1;
        }else if(UserSPUtil.getMealtimeBreakfastAfterEnd(mContext)<UserSPUtil.getMealtimeBreakfastAfterStart(mContext)){
            wrappingMealType = 2;
        }else if(UserSPUtil.getMealtimeLunchBeforeEnd(mContext)<UserSPUtil.getMealtimeLunchBeforeStart(mContext)){
            wrappingMealType = 3;
        }else if(UserSPUtil.getMealtimeLunchAfterEnd(mContext)<UserSPUtil.getMealtimeLunchAfterStart(mContext)){
            wrappingMealType = 4;
        }else if(UserSPUtil.getMealtimeDinnerBeforeEnd(mContext)<UserSPUtil.getMealtimeDinnerBeforeStart(mContext)){
            wrappingMealType = 5;
        }else if(UserSPUtil.getMealtimeDinnerAfterEnd(mContext)<UserSPUtil.getMealtimeDinnerAfterStart(mContext)){
            wrappingMealType = 6;
        }else if(UserSPUtil.getMealtimeBedtimeEnd(mContext)<UserSPUtil.getMealtimeBedtimeStart(mContext)){
            wrappingMealType = 7;
        }
        // Unlike addOfflineBGData, these checks use <= so both ends of a range match, and a time
        // equal to one slot's end and the next slot's start goes to the earlier slot.
        if(timeOfDay >= UserSPUtil.getMealtimeBreakfastBeforeStart(mContext)&timeOfDay<=UserSPUtil.getMealtimeBreakfastBeforeEnd(mContext)){

            bgResult.setMTimeType(1);

        }else if(timeOfDay >= UserSPUtil.getMealtimeBreakfastAfterStart(mContext)&timeOfDay<=UserSPUtil.getMealtimeBreakfastAfterEnd(mContext)){
            bgResult.setMTimeType(2);
        }else if(timeOfDay >= UserSPUtil.getMealtimeLunchBeforeStart(mContext)&timeOfDay<=UserSPUtil.getMealtimeLunchBeforeEnd(mContext)){
            bgResult.setMTimeType(3);
        }else if(timeOfDay >= UserSPUtil.getMealtimeLunchAfterStart(mContext)&timeOfDay<=UserSPUtil.getMealtimeLunchAfterEnd(mContext)){
            bgResult.setMTimeType(4);
        }else if(timeOfDay >= UserSPUtil.getMealtimeDinnerBeforeStart(mContext)&timeOfDay<=UserSPUtil.getMealtimeDinnerBeforeEnd(mContext)){
            bgResult.setMTimeType(5);
        }else if(timeOfDay >= UserSPUtil.getMealtimeDinnerAfterStart(mContext)&timeOfDay<=UserSPUtil.getMealtimeDinnerAfterEnd(mContext)){
            bgResult.setMTimeType(6);
        }else if(timeOfDay >= UserSPUtil.getMealtimeBedtimeStart(mContext)&timeOfDay<=UserSPUtil.getMealtimeBedtimeEnd(mContext)){
            bgResult.setMTimeType(7);
        }else{
            bgResult.setMTimeType(wrappingMealType);
        }
        // Measure type 0 and the current epoch seconds mark a live reading, against type 2 and the
        // parsed reading time in history records.
        bgResult.setMeasureType(0);
        bgResult.setMeasureTime(System.currentTimeMillis() / 1000);
        bgResult.setNote("");
        bgResult.setMechineType("" + model);
        bgResult.setMechineDeviceID(MyApplication.userAccount);
        bgResult.setBottleId(MyApplication.bottleId + "");
        bgResult.setEffective(1);
        bgResult.setiHealthID(MyApplication.userName);
        boolean success;
        if (MyApplication.bottleId + "" != null){
            // The reading is always added to TB_BGResult first; success then holds the _up insert
            // result, which is only logged and never returned.
            success = dbTools.addData("TB_BGResult", bgResult);

            // Both branches insert into TB_BGResult_up, so the 20 to 600 range only picks the
            // debug message; a value of 700 is queued just like 100.
            if (bgData >= 20 && bgData <= 600) {
                success = dbTools.addData("TB_BGResult_up", bgResult);
                if (MyApplication.isDebug) {
                    AndonLogUtils.logError(TAG, "BG1"  + "测量结果正常，加入待上传库" + success);
                }
            } else {
                success = dbTools.addData("TB_BGResult_up", bgResult);
                if (MyApplication.isDebug) {
                    AndonLogUtils.logError(TAG, "BG1"  + "测量结果超出范围，但是也加入待上传库，上云"
                            + " 20150601 " + success);
                }
            }
            if (MyApplication.isDebug) {
                AndonLogUtils.logError(TAG, success ? "BG数据输入成功" : "BG数据输入失败");
            }
        }
        // Every save resets hasNoReadings to false.
        MyApplication.hasNoReadings = false;
        // The caller gets the id even when an insert failed.
        return bgResult.getPhoneDataID ();
    }

    /**
     * 将该瓶子ID下的血糖结果全部置为无效
     */
    public void invalidateBottleData(long bottleId){
        // Each flag holds one table's update result and is used only for debug logging; nothing
        // goes back to the caller.
        boolean invalidBG = false,invalidBGUp =false,invalidBH = false,invalidBHUp =false;
        // The bottle id is written in single quotes into each where clause; TB_BGResult and its
        // _up table use BottleId and Effective, the history tables their _history names.
        invalidBG = dbTools.updateData("TB_BGResult",
                "BottleId = '" + bottleId
                        + "'", "Effective='2'");
        invalidBGUp = dbTools.updateData("TB_BGResult_up",
                "BottleId = '" + bottleId
                        + "'", "Effective='2'");
        invalidBH = dbTools.updateData("TB_BGResult_history",
                "BottleId_history = '" + bottleId
                        + "'", "Effective_history='2'");
        invalidBHUp = dbTools.updateData("TB_BGResult_history_up",
                "BottleId_history = '" + bottleId
                        + "'", "Effective_history='2'");
        // Success is logged as info and failure as error, both only when MyApplication.isDebug is
        // set.
        if(invalidBG){
            if (MyApplication.isDebug) {
                AndonLogUtils.logInfo(TAG,"置血糖结果数据库无效 --- 成功");
            }
        }else if(MyApplication.isDebug)
        {
            AndonLogUtils.logError(TAG,"置血糖结果数据库无效 --- 失败");
        }
        if(invalidBGUp){
            if (MyApplication.isDebug) {
                AndonLogUtils.logInfo(TAG,"置血糖结果上传数据库无效 --- 成功");
            }
        }else if(MyApplication.isDebug)
        {
            AndonLogUtils.logError(TAG,"置血糖结果上传数据库无效 --- 失败");
        }
        if(invalidBH){
            if (MyApplication.isDebug) {
                AndonLogUtils.logInfo(TAG,"置离线血糖结果数据库无效 --- 成功");
            }
        }else if(MyApplication.isDebug)
        {
            AndonLogUtils.logError(TAG,"置离线血糖结果数据库无效 --- 失败");
        }
        if(invalidBHUp){
            if (MyApplication.isDebug) {
                AndonLogUtils.logInfo(TAG,"置离线血糖结果上传数据库无效 --- 成功");
            }
        }else if(MyApplication.isDebug)
        {
            AndonLogUtils.logError(TAG,"置离线血糖结果上传数据库无效 --- 失败");
        }
    }
}
