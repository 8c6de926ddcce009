/*
 * Stores and reads glucose readings, medicines and remembered meters in the local database through
 * a DataBaseTools object that getInstance creates and keeps in a static field. getInstance must
 * therefore run before the other methods, and each call replaces the tools every instance uses.
 * saveOfflineData turns each offline meter record into a history row, sorts it into a meal slot
 * from the user's saved time windows and inserts it into two tables unless its phone data id is
 * already stored. The medicine queries build lists deduplicated by name, which getAllMedicines and
 * getOralAndInsulinMedicines join into sectioned lists with header entries. The device methods
 * upsert by device id or type and return lists ordered newest use first through the two static
 * sorters.
 */
package com.ellelor.igluco.ui.measure.dao;

import android.content.Context;
import android.database.Cursor;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.BGNewData;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_BGResult;
import com.ellelor.igluco.db.Data_TB_BGResult_history;
import com.ellelor.igluco.db.Data_TB_DeviceBG5S;
import com.ellelor.igluco.db.Data_TB_DeviceUsed;
import com.ellelor.igluco.db.Data_TB_Medicine;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ixtavex.kit.utils.AndonLogUtils;
import com.orhanobut.logger.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import brivaza.androidBg.start.R;

/**
 * Class that implements the methods defined in the MeasureDao iterface
 */
public class MeasureDelegate implements MeasureDao {

    /**
     * Static, so one copy is shared by every instance. getInstance overwrites it and the instance
     * methods read it, so they depend on a prior getInstance call.
     */
    private static DataBaseTools dataBase;
    private final String TAG = "MeasureDelegate";

    /**
     * Private, so instances come only from getInstance, which sets up the database tools first.
     */
    private MeasureDelegate(){
        // do nothing
    }

    /**
     * return the instance of the class.
     * Call the create dataBase manager
     * @param context, Current context
     */
    public static MeasureDelegate getInstance(Context context){
        if(context == null) throw new NullPointerException("No context provided");
        // Each call builds new DataBaseTools and replaces the static copy, so instances created
        // earlier also switch to it. A fresh MeasureDelegate is returned each time rather than a
        // cached one.
        dataBase = new DataBaseTools(context);
        return new MeasureDelegate();
    }

    /**
     * escape single quotes so a value can be placed inside a quoted SQL literal
     * @param value, raw value (null stays null)
     */
    private static String escapeSql(String value) {
        // Doubling a quote keeps it inside the SQL string literal, e.g. O'Neil becomes O''Neil, so
        // the clause 'O''Neil' matches the stored text O'Neil. Callers that concatenate a null
        // result get the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * sort a list of BG5S  profiles by its last used time
     * @param arrayList, list of BG5S profiles
     */
    public static void sortBg5sByLastUseTime(ArrayList<Data_TB_DeviceBG5S> arrayList)
    {
        // Orders newest use first: compare returns 1 when A is older, which places A after B.
        // Example: times 100, 300, 200 sort to 300, 200, 100. Equal times return 0, and
        // Collections.sort is stable, so tied entries keep their input order.
        Collections.sort(arrayList, new Comparator(){
            @Override
            public int compare(Object objectA, Object objectB) {
                Data_TB_DeviceBG5S devicebg5sA = (Data_TB_DeviceBG5S) objectA;
                Data_TB_DeviceBG5S devicebg5sB = (Data_TB_DeviceBG5S) objectB; //后者减前者
                if (devicebg5sA.getLastusetime() < devicebg5sB.getLastusetime()) {
                    return 1;
                }else if(devicebg5sA.getLastusetime() == devicebg5sB.getLastusetime()){
                    return 0;
                }
                return -1;
            }
        });
    }

    /**
     * sort a list of used devices by its last used time
     * @param arrayList, list of used devices
     */
    public static void sortDeviceUsedByLastUseTime(ArrayList<Data_TB_DeviceUsed> arrayList)
    {
        // Same newest-first ordering as the BG5S sorter, applied to the device-used last use time;
        // tied entries keep their input order.
        Collections.sort(arrayList, new Comparator(){
            @Override
            public int compare(Object objectA, Object objectB) {
                Data_TB_DeviceUsed deviceUsedA = (Data_TB_DeviceUsed) objectA;
                Data_TB_DeviceUsed deviceUsedB = (Data_TB_DeviceUsed) objectB; //后者减前者
                if (deviceUsedA.getLastUseTime() < deviceUsedB.getLastUseTime()) {
                    return 1;
                }else if(deviceUsedA.getLastUseTime() == deviceUsedB.getLastUseTime()){
                    return 0;
                }
                return -1;
            }
        });
    }



    /**
     * Records are handled in list order, which the same-second adjustment below relies on. The
     * method returns the result of the last TB_BGResult_history_up insert made, or false if the
     * list is empty or every record was skipped as already stored.
     */
    public boolean saveOfflineData(ArrayList<BGNewData.OfflineDataBean> bgDataList, Context context) {
        boolean resultGlobal = false;
        long iCreateTimestamp = 0;
        // Holds the previous record's stored measure time in seconds, carried across iterations to
        // detect two records in the same second.
        long mMeasureTime = 0;
        for (int i=0; i<bgDataList.size(); i++) {
            // Read fresh for each record, so rows in one batch can get slightly different create
            // times.
            iCreateTimestamp = Method.getCurrentTimestamp();//创建时间
            BGNewData.OfflineDataBean offlineData = bgDataList.get(i);
            Data_TB_BGResult_history tb_bgresult_history = new Data_TB_BGResult_history();
            tb_bgresult_history.setChangeType_history(1);//默认改变类型
            int data_measure_timezone = bgDataList.get(i).getData_measure_timezone();
            // A record timezone of zero shifts the last change time by the phone's zone offset,
            // and the (int) cast drops any fraction of the zone before multiplying. Example: a
            // zone of 8 adds 8 × 3,600,000 = 28,800,000 ms.
            if (data_measure_timezone == 0) {
                tb_bgresult_history.setLastChangeTime_history(iCreateTimestamp + ((int) Method.getTimeZone()*3600*1000));
            }else {
                tb_bgresult_history.setLastChangeTime_history(iCreateTimestamp);
            }
            // This format has no zone set, so the measure time is read in the phone's default time
            // zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // If parsing fails below, date keeps this current time, and the record is stored as
            // measured now.
            Date date = new Date();
            String data_measure_time = offlineData.getData_measure_time();//测量时间;
            try {
                // Expects "yyyy-MM-dd HH:mm:ss"; a failure is only printed and never stops the
                // loop.
                date = format.parse(data_measure_time);//解析测量时间
            } catch (ParseException e) {
                try {
                    date = format.parse(data_measure_time);//解析测量时间
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
            //判断餐次，三餐前 三餐后 睡前
            Integer hourInt = Integer.parseInt(data_measure_time.split(" ")[1].split(":")[0]);//获得24小时制数值
            String ds = data_measure_time.split(" ")[1];//获得时间（时:分:秒）
            SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
            // Parsing "HH:mm" in GMT+8 makes timeOfDay the time of day in milliseconds minus eight
            // hours, with seconds dropped. For example "09:15:40" gives 33,300,000 - 28,800,000 =
            // 4,500,000, and "07:30" gives -1,800,000. The meal window bounds read below are
            // compared against this value as they are.
            hm.setTimeZone(TimeZone.getTimeZone("GMT+8"));//测量时间（小时 分）
            Date dt = new Date();
            long timeOfDay = 0;//餐次时间转换
            long starttime;//离线测量时间（毫秒）
            try {
                // Only the leading "HH:mm" of ds is used and the trailing ":ss" is left unparsed.
                // If parsing fails, timeOfDay stays 0.
                dt = hm.parse(ds);
                timeOfDay = dt.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // starttime is the measurement instant in milliseconds and is used only to build the
            // phone data id.
            if (date != null) {
                starttime = date.getTime();//离线测量时间：转时间戳（毫秒）
            }else {
                starttime = Method.dateStringToTimestamp(data_measure_time);//离线测量时间：转时间戳（毫秒）
            }
            // The id combines the user identifier, the measure instant and the list index i, so
            // two records with the same time in one batch still differ. It is also the key the
            // duplicate lookup below searches for.
            tb_bgresult_history.setPhoneDataID_history(Method.createPhoneDataId(MyApplication.userIdentifier, starttime, i));//测量ID
            tb_bgresult_history.setPhoneCreateTime_history(iCreateTimestamp);
            tb_bgresult_history.setLat_history(0);
            tb_bgresult_history.setLon_history(0);
            // Stores the phone's current zone, not the record's data_measure_timezone.
            tb_bgresult_history.setTimeZone_history(Method.getTimeZone());//时区
            tb_bgresult_history.setBGValue_history(offlineData.getData_value());//血糖值
            tb_bgresult_history.setMedication_history(0);//用药
            //跨午夜的餐次时段（结束时间早于开始时间）
            int wrappingMealType = 0; //未设置
            if (UserSPUtil.getMealtimeBreakfastBeforeEnd(context) <
                    UserSPUtil.getMealtimeBreakfastBeforeStart(context)) {
                wrappingMealType = 1; //设置
            }
            else if (UserSPUtil.getMealtimeBreakfastAfterEnd(context) <
                    UserSPUtil.getMealtimeBreakfastAfterStart(context)) {
                wrappingMealType = 2; //设置
            }
            else if (UserSPUtil.getMealtimeLunchBeforeEnd(context) <
                    UserSPUtil.getMealtimeLunchBeforeStart(context)) {
                wrappingMealType = 3; //设置
            }
            else if (UserSPUtil.getMealtimeLunchAfterEnd(context) <
                    UserSPUtil.getMealtimeLunchAfterStart(context)) {
                wrappingMealType = 4; //设置
            }
            else if (UserSPUtil.getMealtimeDinnerBeforeEnd(context) <
                    UserSPUtil.getMealtimeDinnerBeforeStart(context)) {
                wrappingMealType = 5; //设置
            }
            else if (UserSPUtil.getMealtimeDinnerAfterEnd(context) <
                    UserSPUtil.getMealtimeDinnerAfterStart(context)) {
                wrappingMealType = 6; //设置
            }
            else if (UserSPUtil.getMealtimeBedtimeEnd(context) <
                    UserSPUtil.getMealtimeBedtimeStart(context)) {
                wrappingMealType = 7; //设置
            }
            else{
                wrappingMealType = 0; //未设置
            }

            // Windows are half-open [start, end) and tested in order, so where windows overlap the
            // earlier slot wins. The non-short-circuit & reads both bounds but gives the same
            // result as &&. A time in no window takes wrappingMealType; for example, with only the
            // bedtime window wrapping, every unmatched time becomes 7.
            if (timeOfDay >= UserSPUtil.getMealtimeBreakfastBeforeStart(context) &
                    timeOfDay < UserSPUtil.getMealtimeBreakfastBeforeEnd(context)) {
                tb_bgresult_history.setMTimeType_history(1);//早餐前血糖
            } else if (timeOfDay >= UserSPUtil.getMealtimeBreakfastAfterStart(context) &
                    timeOfDay < UserSPUtil.getMealtimeBreakfastAfterEnd(context)) {
                tb_bgresult_history.setMTimeType_history(2);//早餐后血糖
            } else if (timeOfDay >= UserSPUtil.getMealtimeLunchBeforeStart(context) &
                    timeOfDay < UserSPUtil.getMealtimeLunchBeforeEnd(context)) {
                tb_bgresult_history.setMTimeType_history(3);//中餐前血糖
            } else if (timeOfDay >= UserSPUtil.getMealtimeLunchAfterStart(context) &
                    timeOfDay < UserSPUtil.getMealtimeLunchAfterEnd(context)) {
                tb_bgresult_history.setMTimeType_history(4);//中餐后血糖
            } else if (timeOfDay >= UserSPUtil.getMealtimeDinnerBeforeStart(context) &
                    timeOfDay < UserSPUtil.getMealtimeDinnerBeforeEnd(context)) {
                tb_bgresult_history.setMTimeType_history(5);//晚餐前血糖
            } else if (timeOfDay >= UserSPUtil.getMealtimeDinnerAfterStart(context) &
                    timeOfDay < UserSPUtil.getMealtimeDinnerAfterEnd(context)) {
                tb_bgresult_history.setMTimeType_history(6);//晚餐后血糖
            } else if (timeOfDay >= UserSPUtil.getMealtimeBedtimeStart(context) &
                    timeOfDay < UserSPUtil.getMealtimeBedtimeEnd(context)) {
                tb_bgresult_history.setMTimeType_history(7);//睡前
            } else {
                tb_bgresult_history.setMTimeType_history(wrappingMealType);//任意餐次血糖
            }
            tb_bgresult_history.setMeasureType_history(2);
            // The parsed measure time in seconds. If it equals the previous record's stored value
            // it is raised by one, so two records at 1,000 s store 1,000 and 1,001. Only the
            // immediately preceding record is compared.
            long measureSeconds = date.getTime()/1000;
            if (mMeasureTime == measureSeconds)//可能一秒内测量，时间会重复
                measureSeconds++;
            mMeasureTime = measureSeconds;
            tb_bgresult_history.setMeasureTime_history(mMeasureTime);//测量时间戳（秒）
            tb_bgresult_history.setNote_history("");
            tb_bgresult_history.setMechineType_history("BG5S");//测量仪器名称
            // Concatenating with "" turns the shared bottle id into text, which reads "null" if it
            // is a null object.
            tb_bgresult_history.setBottleId_history(MyApplication.bottleId + "");//瓶号
            tb_bgresult_history.setMechineDeviceID_history(MyApplication.userIdentifier);//测量用户Identifier
            tb_bgresult_history.setEffective_history(1);//有效标志
            tb_bgresult_history.setUsedUserid_history(0);//lastused Userid
            tb_bgresult_history.setiHealthID(MyApplication.userName);

            if (MyApplication.bottleId + "" != null){

                // Looks for a history row with the same phone data id. Both inserts happen only
                // when none exists, so saving the same batch twice adds nothing the second time.
                Cursor localCursor = dataBase.selectData("TB_BGResult_history", null, "PhoneDataID_history = '" + tb_bgresult_history.getPhoneDataID_history() + "'");
                if ((localCursor == null) || (localCursor.getCount() == 0)) {
                    boolean tabBgResult_history = dataBase.addData("TB_BGResult_history", tb_bgresult_history).booleanValue();
                    // Only this second insert sets the return value; the first insert's outcome
                    // stays in a local variable.
                    resultGlobal = dataBase.addData("TB_BGResult_history_up", tb_bgresult_history);
                    if (MyApplication.isDebug)
                        AndonLogUtils.logError("bottle",resultGlobal ? "BG数据输入成功" : "BG数据输入失败" );
                }
                // The cursor is closed on every iteration, whether or not a row was inserted.
                if (localCursor != null){
                    localCursor.close();
                }
            }
        }
        return resultGlobal;
    }

    /**
     * Inserts the reading into TB_BGResult, then each attached medicine into TB_Medicine. result
     * is overwritten by every insert, so it reports only the last one, and it is false when
     * dataBase or bgResult is null.
     */
    public boolean addBGResult(Data_TB_BGResult bgResult) {
        boolean result = false;
        if ((dataBase != null) && (bgResult != null)) {
            result = dataBase.addData("TB_BGResult", bgResult).booleanValue();
            if ((bgResult.getMedicines() != null) && (bgResult.getMedicines().size() > 0)) {
                Iterator localIterator = bgResult.getMedicines().iterator();
                while (localIterator.hasNext()) {
                    Data_TB_Medicine localData_TB_Medicine = (Data_TB_Medicine)localIterator.next();
                    result = dataBase.addData("TB_Medicine", localData_TB_Medicine).booleanValue();
                }
            }
        }
        return result;
    }

    public boolean updateBGResult(Data_TB_BGResult bgResult) {
        boolean result = false;
        if ((dataBase != null) && (bgResult != null)) {
            // Adds the reading as a new row in TB_BGResult_up through addData, not by changing a
            // stored row.
            result = dataBase.addData("TB_BGResult_up", bgResult);
        }
        return result;
    }

    /**
     * Deletes the BG5S rows whose deviceid equals the escaped id. A null id matches the text
     * 'null', because StringBuilder appends a null String as null.
     */
    public boolean deleteBg5sDevice(String deviceId) {
        StringBuilder builder = new StringBuilder();
        builder.append("deviceid='");
        builder.append(escapeSql(deviceId));
        builder.append("'");
        return dataBase.deleteData("TB_devicebg5s", builder.toString());
    }

    /**
     * Same delete pattern on TB_deviceused, matched by devicetype.
     */
    public boolean deleteDeviceUsed(String deviceType) {
        StringBuilder builder = new StringBuilder();
        builder.append("devicetype='");
        builder.append(escapeSql(deviceType));
        builder.append("'");
        return dataBase.deleteData("TB_deviceused", builder.toString());
    }

    /**
     * Builds one flat list for display. Each non-empty group (recent, oral, insulin, in that
     * order) is preceded by a header entry with DateType 1, the group's localized name and an
     * empty nickname, while entries from the queries carry DateType 2. Example: two recent
     * medicines and one insulin give header, 2 items, header, 1 item. Empty groups add no header,
     * and a null database returns an empty list.
     */
    public ArrayList<Data_TB_Medicine> getAllMedicines(Context context) {
        ArrayList localArrayList1 = new ArrayList();
        ArrayList localArrayList2 = new ArrayList();
        ArrayList localArrayList3 = new ArrayList();
        ArrayList localArrayList4 = new ArrayList();
        if (dataBase != null)
        {
            // Each of the three group queries checks the database itself and returns a list, never
            // null, so size() can be called directly.
            List localList = getRecentMedicines();
            Data_TB_Medicine localData_TB_Medicine;
            if (localList.size() > 0) {
                localData_TB_Medicine = new Data_TB_Medicine();
                localData_TB_Medicine.setDateType(1);
                localData_TB_Medicine.setName(context.getResources().getString(R.string.recent));
                localData_TB_Medicine.setNickName("");
                localArrayList1.add(localData_TB_Medicine);
                localArrayList1.addAll(localList);
            }
            localList = getOralMedicines();
            if (localList.size() > 0){
                localData_TB_Medicine = new Data_TB_Medicine();
                localData_TB_Medicine.setDateType(1);
                localData_TB_Medicine.setName(context.getResources().getString(R.string.oral_meds));
                localData_TB_Medicine.setNickName("");
                localArrayList1.add(localData_TB_Medicine);
                localArrayList1.addAll(localList);
            }
            localList = getInsulinMedicines();
            if (localList.size() > 0) {
                localData_TB_Medicine = new Data_TB_Medicine();
                localData_TB_Medicine.setDateType(1);
                localData_TB_Medicine.setName(context.getResources().getString(R.string.insulin));
                localData_TB_Medicine.setNickName("");
                localArrayList1.add(localData_TB_Medicine);
                localArrayList1.addAll(localList);
            }
        }
        return localArrayList1;
    }

    /**
     * Same sectioned layout as getAllMedicines, with oral then insulin and no recent group.
     */
    public ArrayList<Data_TB_Medicine> getOralAndInsulinMedicines(Context context) {
        ArrayList localArrayList1 = new ArrayList();
        ArrayList localArrayList2 = new ArrayList();
        ArrayList localArrayList3 = new ArrayList();
        if (dataBase != null) {
            List localList = getOralMedicines();
            Data_TB_Medicine localData_TB_Medicine;
            if (localList.size() > 0){
                localData_TB_Medicine = new Data_TB_Medicine();
                localData_TB_Medicine.setDateType(1);
                localData_TB_Medicine.setName(context.getResources().getString(R.string.oral_meds));
                localData_TB_Medicine.setNickName("");
                localArrayList1.add(localData_TB_Medicine);
                localArrayList1.addAll(localList);
            }
            localList = getInsulinMedicines();
            if (localList.size() > 0){
                localData_TB_Medicine = new Data_TB_Medicine();
                localData_TB_Medicine.setDateType(1);
                localData_TB_Medicine.setName(context.getResources().getString(R.string.insulin));
                localData_TB_Medicine.setNickName("");
                localArrayList1.add(localData_TB_Medicine);
                localArrayList1.addAll(localList);
            }
        }
        return localArrayList1;
    }

    /**
     * Returns a new empty object, not null, when no row matches; otherwise it fills the object
     * from the first matching row, taking the device id from the argument. Exceptions while
     * reading are swallowed, so a partly filled object can come back, and the last use time is not
     * read here.
     */
    public Data_TB_DeviceBG5S getBg5sDevice(String deviceID){
        Cursor Cursor = this.dataBase.selectData("TB_devicebg5s", null, "deviceid='" + escapeSql(deviceID) + "'");
        Data_TB_DeviceBG5S bg5s = new Data_TB_DeviceBG5S();
        try {
            if ((Cursor == null) || (Cursor.getCount() <=0))
                return bg5s;
            Cursor.moveToNext();
            bg5s.setDeviceID(deviceID);
            bg5s.setUpdateFlag(Cursor.getInt(Cursor.getColumnIndex("bg5supdateflag")));
            bg5s.setModelNumber(Cursor.getString(Cursor.getColumnIndex("bg5smodelnumber")));
            bg5s.setHardwareVersion(Cursor.getString(Cursor.getColumnIndex("bg5shardwareversion")));
            bg5s.setFirmwareVersion(Cursor.getString(Cursor.getColumnIndex("bg5sfirmwareversion")));
        }
        catch (Exception localException){
            // do nothing
        }
        finally {
            if(Cursor != null){Cursor.close();}
        }
        return bg5s;
    }


    /**
     * Returns the current user's active (ChangeType 1) medicines linked to one reading, newest
     * creation first, each marked DateType 2. A null database or id gives an empty list.
     */
    public ArrayList<Data_TB_Medicine> getMedicinesByPhoneDataId(String phoneId) {
        ArrayList localArrayList = new ArrayList();

        if ((this.dataBase == null) || (phoneId == null)) {
            return localArrayList;
        }
        Cursor localCursor = this.dataBase.selectData("TB_Medicine", null, "PhoneDataID='" + escapeSql(phoneId) + "' and (iHealthID = '" + MyApplication.userName.replace("'", "''") + "') and ChangeType=1 ORDER BY PhoneCreatTime DESC");
        if ((localCursor != null) && (localCursor.getCount() > 0)) {
            while (localCursor.moveToNext()) {
                Data_TB_Medicine localData_TB_Medicine = new Data_TB_Medicine();
                localData_TB_Medicine.setChangeType(localCursor.getInt(localCursor.getColumnIndex("ChangeType")));
                localData_TB_Medicine.setCreateTime(localCursor.getLong(localCursor.getColumnIndex("PhoneCreatTime")));
                localData_TB_Medicine.setiHealthID(localCursor.getString(localCursor.getColumnIndex("iHealthID")));
                localData_TB_Medicine.setIsRecentlyUsed(localCursor.getInt(localCursor.getColumnIndex("IsRecentlyUsed")));
                localData_TB_Medicine.setLastChangeTime(localCursor.getLong(localCursor.getColumnIndex("LastChangeTime")));
                localData_TB_Medicine.setName(localCursor.getString(localCursor.getColumnIndex("Name")));
                localData_TB_Medicine.setNickName(localCursor.getString(localCursor.getColumnIndex("NickName")));
                localData_TB_Medicine.setPhoneDataID(localCursor.getString(localCursor.getColumnIndex("PhoneDataID")));
                localData_TB_Medicine.setType(localCursor.getInt(localCursor.getColumnIndex("type")));
                localData_TB_Medicine.setMedicineValue(localCursor.getFloat(localCursor.getColumnIndex("medicineValue")));
                localData_TB_Medicine.setDateType(2);
                localData_TB_Medicine.setMedicineID(localCursor.getString(localCursor.getColumnIndex("med_id")));
                localArrayList.add(localData_TB_Medicine);
            }

        }
        if (localCursor != null)
            localCursor.close();
        return localArrayList;
    }
    /**
     * First resolves the current user's UserId from TB_UserInfo, falling back to 0 when no row
     * matches or the lookup throws; a null cursor makes getCount throw, and that is caught. Then
     * it returns every active history row whose used user id differs from that id, newest
     * measurement first. Location, note, medication and user id columns are not copied into the
     * results.
     */
    public ArrayList<Data_TB_BGResult_history> getBGHistoryOfOtherUsers(Context context) {
        int userId = 0;
        Cursor cursor_user = this.dataBase.selectData("TB_UserInfo", null, "UserName = '" + MyApplication.userName.replace("'", "''") + "'");
        try {
            if (cursor_user.getCount() > 0) {
                cursor_user.moveToFirst();
                userId = cursor_user.getInt(cursor_user.getColumnIndex("UserId"));
            }
        }
        catch (Exception localException){
           localException.printStackTrace();
           Logger.d("DB exception");
        }
        finally {
            if(cursor_user != null){cursor_user.close();}
        }

        ArrayList localArrayList = new ArrayList();
        if(this.dataBase != null){
            // userId is an int, so it goes into the clause without quotes.
            Cursor cursor = this.dataBase.selectData("TB_BGResult_history", null, "ChangeType_history = 1 AND UsedUserid_history<>" + userId + " ORDER BY MeasureTime_history DESC");
            if ((cursor != null) && (cursor.getCount() > 0)){
                while (cursor.moveToNext()) {
                    Data_TB_BGResult_history localData_TB_BGResult_history = new Data_TB_BGResult_history();
                    localData_TB_BGResult_history.setBGValue_history(cursor.getFloat(cursor.getColumnIndex("BGValue_history")));
                    localData_TB_BGResult_history.setBottleId_history(cursor.getString(cursor.getColumnIndex("BottleId_history")));
                    localData_TB_BGResult_history.setChangeType_history(cursor.getInt(cursor.getColumnIndex("ChangeType_history")));
                    localData_TB_BGResult_history.setEffective_history(cursor.getInt(cursor.getColumnIndex("Effective_history")));
                    localData_TB_BGResult_history.setLastChangeTime_history(cursor.getLong(cursor.getColumnIndex("LastChangeTime_history")));
                    localData_TB_BGResult_history.setMeasureTime_history(cursor.getLong(cursor.getColumnIndex("MeasureTime_history")));
                    localData_TB_BGResult_history.setMeasureType_history(cursor.getInt(cursor.getColumnIndex("MeasureType_history")));
                    localData_TB_BGResult_history.setMechineDeviceID_history(cursor.getString(cursor.getColumnIndex("MechineDeviceID_history")));
                    localData_TB_BGResult_history.setMechineType_history(cursor.getString(cursor.getColumnIndex("MechineType_history")));
                    localData_TB_BGResult_history.setMTimeType_history(cursor.getInt(cursor.getColumnIndex("MTimeType_history")));
                    localData_TB_BGResult_history.setPhoneCreateTime_history(cursor.getLong(cursor.getColumnIndex("PhoneCreateTime_history")));
                    localData_TB_BGResult_history.setPhoneDataID_history(cursor.getString(cursor.getColumnIndex("PhoneDataID_history")));
                    localData_TB_BGResult_history.setTimeZone_history(cursor.getFloat(cursor.getColumnIndex("TimeZone_history")));
                    localArrayList.add(localData_TB_BGResult_history);
                }
            }
            if(cursor != null)cursor.close();
        }

        return localArrayList;
    }


    /**
     * In SQLite AND binds tighter than OR, so the clause reads as (shared rows with an empty
     * iHealthID, type 2, active) OR (recently used, type 2, active), sorted by name. Rows are
     * deduplicated by name, keeping the first cursor row for each, so a name stored both as shared
     * and as recent appears once. A database error is logged and whatever was collected up to then
     * is returned.
     */
    public List<Data_TB_Medicine> getInsulinMedicines(){
        List localList = new ArrayList();

        if (dataBase == null)
            return localList;
        Cursor localCursor = dataBase.selectData("TB_Medicine", null, "iHealthID='' and type=2 and ChangeType=1 OR IsRecentlyUsed = 1 and type=2 and ChangeType=1 ORDER BY Name ASC");
        try {
            if ((localCursor != null) && (localCursor.getCount() > 0)) {
                List localList1 = new ArrayList();
                while (localCursor.moveToNext()) {
                    Data_TB_Medicine localData_TB_Medicine = new Data_TB_Medicine();
                    localData_TB_Medicine.setName(localCursor.getString(localCursor.getColumnIndex("Name")));
                    if (!localList1.contains(localData_TB_Medicine.getName())) {
                        localList1.add(localData_TB_Medicine.getName());
                        localData_TB_Medicine.setChangeType(localCursor.getInt(localCursor.getColumnIndex("ChangeType")));
                        localData_TB_Medicine.setCreateTime(localCursor.getLong(localCursor.getColumnIndex("PhoneCreatTime")));
                        localData_TB_Medicine.setiHealthID(localCursor.getString(localCursor.getColumnIndex("iHealthID")));
                        localData_TB_Medicine.setIsRecentlyUsed(localCursor.getInt(localCursor.getColumnIndex("IsRecentlyUsed")));
                        localData_TB_Medicine.setLastChangeTime(localCursor.getLong(localCursor.getColumnIndex("LastChangeTime")));
                        localData_TB_Medicine.setNickName(localCursor.getString(localCursor.getColumnIndex("NickName")));
                        localData_TB_Medicine.setPhoneDataID(localCursor.getString(localCursor.getColumnIndex("PhoneDataID")));
                        localData_TB_Medicine.setType(localCursor.getInt(localCursor.getColumnIndex("type")));
                        localData_TB_Medicine.setMedicineValue(localCursor.getFloat(localCursor.getColumnIndex("medicineValue")));
                        localData_TB_Medicine.setDateType(2);
                        localList.add(localData_TB_Medicine);
                    }
                }
            }
        }
        catch (Exception localException){
            localException.printStackTrace();
            Logger.d("DB exception");
        }
        finally {
            if(localCursor != null){localCursor.close();}
        }

        return localList;
    }

    /**
     * Opens its own DataBaseTools from the given context instead of using the shared field. It
     * reads every TB_deviceused row, sorts them newest use first and returns the first row's
     * device type, or "" when the table is empty. On equal times, the row the cursor returned
     * first wins.
     */
    public String getLastUsedDeviceType(Context context) {
        ArrayList localArrayList = new ArrayList();
        DataBaseTools datab = new DataBaseTools(context);
        Cursor localCursor = datab.selectData("TB_deviceused", null, null);
        try {
            if ((localCursor != null) && (localCursor.getCount() > 0)) {
                while (localCursor.moveToNext()) {
                    Data_TB_DeviceUsed localData_TB_DeviceUsed = new Data_TB_DeviceUsed();
                    localData_TB_DeviceUsed.setDeviceType(localCursor.getString(localCursor.getColumnIndex("devicetype")));
                    localData_TB_DeviceUsed.setLastUseTime(localCursor.getLong(localCursor.getColumnIndex("lastusetime")));
                    localData_TB_DeviceUsed.setChangeType(localCursor.getInt(localCursor.getColumnIndex("usedchangtype")));
                    localData_TB_DeviceUsed.setDeviceID(localCursor.getString(localCursor.getColumnIndex("useddeviceid")));
                    localData_TB_DeviceUsed.setDeviceName(localCursor.getString(localCursor.getColumnIndex("useddevicename")));
                    localData_TB_DeviceUsed.setHwVer(localCursor.getString(localCursor.getColumnIndex("usedhwver")));
                    localData_TB_DeviceUsed.setFwVer(localCursor.getString(localCursor.getColumnIndex("usedfwver")));
                    localData_TB_DeviceUsed.setManufacture(localCursor.getString(localCursor.getColumnIndex("usedManufacture")));
                    localData_TB_DeviceUsed.setModeNumber(localCursor.getString(localCursor.getColumnIndex("usedmodelnumber")));
                    localData_TB_DeviceUsed.setProtocolString(localCursor.getString(localCursor.getColumnIndex("ProtocolString")));
                    localArrayList.add(localData_TB_DeviceUsed);
                }
            }
        }
        finally {
            if(localCursor != null){localCursor.close();}
        }

        String lastUseDeviceType = "";
        if (localArrayList.size() != 0){
            sortDeviceUsedByLastUseTime(localArrayList);
            lastUseDeviceType = ((Data_TB_DeviceUsed)localArrayList.get(0)).getDeviceType();
        }
        return lastUseDeviceType;
    }

    /**
     * Returns the BG5S row with the latest last use time, or a new empty object when the table is
     * empty. Unlike getBg5sDevice, it also fills lastusetime.
     */
    public Data_TB_DeviceBG5S getLastUsedBg5sDevice(){
        Data_TB_DeviceBG5S Data_TB_DeviceBG5S = new Data_TB_DeviceBG5S();
        ArrayList localArrayList = new ArrayList();
        Cursor localCursor = null;

        try {
            localCursor = this.dataBase.selectData("TB_devicebg5s", null, null);
            if ((localCursor != null) && (localCursor.getCount() > 0)) {
                while (localCursor.moveToNext()) {
                    Data_TB_DeviceBG5S localData_TB_DeviceBG5S = new Data_TB_DeviceBG5S();
                    localData_TB_DeviceBG5S.setDeviceID(localCursor.getString(localCursor.getColumnIndex("deviceid")));
                    localData_TB_DeviceBG5S.setLastusetime(localCursor.getLong(localCursor.getColumnIndex("bg5slastusetime")));
                    localData_TB_DeviceBG5S.setFirmwareVersion(localCursor.getString(localCursor.getColumnIndex("bg5sfirmwareversion")));
                    localData_TB_DeviceBG5S.setModelNumber(localCursor.getString(localCursor.getColumnIndex("bg5smodelnumber")));
                    localData_TB_DeviceBG5S.setHardwareVersion(localCursor.getString(localCursor.getColumnIndex("bg5shardwareversion")));
                    localData_TB_DeviceBG5S.setUpdateFlag(localCursor.getInt(localCursor.getColumnIndex("bg5supdateflag")));
                    localArrayList.add(localData_TB_DeviceBG5S);
                }
            }
        }
        finally {
            if(localCursor != null){localCursor.close();}
        }

        if(localArrayList.size() > 0){
            sortBg5sByLastUseTime(localArrayList);
            Data_TB_DeviceBG5S = (Data_TB_DeviceBG5S)localArrayList.get(0);
        }
        return Data_TB_DeviceBG5S;
    }


    /**
     * Same clause shape and name deduplication as getInsulinMedicines, for type 1. It has no catch
     * block, so a database exception reaches the caller.
     */
    public List<Data_TB_Medicine> getOralMedicines(){
        List localList = new ArrayList();

        if (this.dataBase == null)
            return localList;
        Cursor localCursor = this.dataBase.selectData("TB_Medicine", null, "iHealthID='' and type=1 and ChangeType=1 OR IsRecentlyUsed = 1 and type=1 and ChangeType=1 ORDER BY Name ASC");
        if ((localCursor != null) && (localCursor.getCount() > 0)) {
            List localList1 = new ArrayList();
            while (localCursor.moveToNext()) {
                Data_TB_Medicine localData_TB_Medicine = new Data_TB_Medicine();
                localData_TB_Medicine.setName(localCursor.getString(localCursor.getColumnIndex("Name")));
                if (!localList1.contains(localData_TB_Medicine.getName())) {
                    localList1.add(localData_TB_Medicine.getName());
                    localData_TB_Medicine.setChangeType(localCursor.getInt(localCursor.getColumnIndex("ChangeType")));
                    localData_TB_Medicine.setCreateTime(localCursor.getLong(localCursor.getColumnIndex("PhoneCreatTime")));
                    localData_TB_Medicine.setiHealthID(localCursor.getString(localCursor.getColumnIndex("iHealthID")));
                    localData_TB_Medicine.setIsRecentlyUsed(localCursor.getInt(localCursor.getColumnIndex("IsRecentlyUsed")));
                    localData_TB_Medicine.setLastChangeTime(localCursor.getLong(localCursor.getColumnIndex("LastChangeTime")));
                    localData_TB_Medicine.setName(localCursor.getString(localCursor.getColumnIndex("Name")));
                    localData_TB_Medicine.setNickName(localCursor.getString(localCursor.getColumnIndex("NickName")));
                    localData_TB_Medicine.setPhoneDataID(localCursor.getString(localCursor.getColumnIndex("PhoneDataID")));
                    localData_TB_Medicine.setMedicineValue(localCursor.getFloat(localCursor.getColumnIndex("medicineValue")));
                    localData_TB_Medicine.setType(localCursor.getInt(localCursor.getColumnIndex("type")));
                    localData_TB_Medicine.setDateType(2);
                    localList.add(localData_TB_Medicine);
                }
            }
        }
        if (localCursor != null)
            localCursor.close();
        return localList;
    }

    /**
     * Returns the current user's recently used active medicines, newest creation first, capped at
     * seven distinct names; later rows repeating a name already taken are skipped. Example: rows
     * A, B, A, C give A, B, C. Once seven are collected, the loop still walks the rest of the
     * cursor but adds nothing.
     */
    public List<Data_TB_Medicine> getRecentMedicines(){
        List localList = new ArrayList();
        List localList1 = new ArrayList();

        if (this.dataBase == null)
            return localList;
        Cursor localCursor = this.dataBase.selectData("TB_Medicine", null, "(iHealthID = '" + MyApplication.userName.replace("'", "''") + "') and IsRecentlyUsed=1 and ChangeType=1 ORDER BY PhoneCreatTime DESC");
        if ((localCursor != null) && (localCursor.getCount() > 0)) {
            while (localCursor.moveToNext()) {
                if (localList.size() < 7) {
                    Data_TB_Medicine localData_TB_Medicine = new Data_TB_Medicine();
                    localData_TB_Medicine.setName(localCursor.getString(localCursor.getColumnIndex("Name")));
                    if (localList1.contains(localData_TB_Medicine.getName()))
                        continue;
                    localList1.add(localData_TB_Medicine.getName());
                    localData_TB_Medicine.setNickName(localCursor.getString(localCursor.getColumnIndex("NickName")));
                    localData_TB_Medicine.setChangeType(localCursor.getInt(localCursor.getColumnIndex("ChangeType")));
                    localData_TB_Medicine.setCreateTime(localCursor.getLong(localCursor.getColumnIndex("PhoneCreatTime")));
                    localData_TB_Medicine.setiHealthID(localCursor.getString(localCursor.getColumnIndex("iHealthID")));
                    localData_TB_Medicine.setIsRecentlyUsed(localCursor.getInt(localCursor.getColumnIndex("IsRecentlyUsed")));
                    localData_TB_Medicine.setLastChangeTime(localCursor.getLong(localCursor.getColumnIndex("LastChangeTime")));
                    localData_TB_Medicine.setPhoneDataID(localCursor.getString(localCursor.getColumnIndex("PhoneDataID")));
                    localData_TB_Medicine.setType(localCursor.getInt(localCursor.getColumnIndex("type")));
                    localData_TB_Medicine.setMedicineValue(localCursor.getFloat(localCursor.getColumnIndex("medicineValue")));
                    localData_TB_Medicine.setDateType(2);
                    localList.add(localData_TB_Medicine);
                }
            }
        }
        if (localCursor != null)
            localCursor.close();
        return localList;
    }

    /**
     * Returns all stored BG5S devices, newest use first; an empty table gives an empty list.
     */
    public ArrayList<Data_TB_DeviceBG5S> getBg5sDevices(){
        ArrayList localArrayList = new ArrayList();
        Cursor localCursor = this.dataBase.selectData("TB_devicebg5s", null, null);
        try {
            if ((localCursor != null) && (localCursor.getCount() > 0)) {
                while (localCursor.moveToNext()) {
                    Data_TB_DeviceBG5S localData_TB_DeviceBG5S = new Data_TB_DeviceBG5S();
                    localData_TB_DeviceBG5S.setDeviceID(localCursor.getString(localCursor.getColumnIndex("deviceid")));
                    localData_TB_DeviceBG5S.setLastusetime(localCursor.getLong(localCursor.getColumnIndex("bg5slastusetime")));
                    localData_TB_DeviceBG5S.setFirmwareVersion(localCursor.getString(localCursor.getColumnIndex("bg5sfirmwareversion")));
                    localData_TB_DeviceBG5S.setModelNumber(localCursor.getString(localCursor.getColumnIndex("bg5smodelnumber")));
                    localData_TB_DeviceBG5S.setHardwareVersion(localCursor.getString(localCursor.getColumnIndex("bg5shardwareversion")));
                    localData_TB_DeviceBG5S.setUpdateFlag(localCursor.getInt(localCursor.getColumnIndex("bg5supdateflag")));
                    localArrayList.add(localData_TB_DeviceBG5S);
                }
            }
        }finally {
            if(localCursor != null){localCursor.close();}
        }
        if(localArrayList.size() > 0){
            sortBg5sByLastUseTime(localArrayList);
        }
        return localArrayList;
    }

    /**
     * Returns all device-used rows, newest use first. The early return for a null or empty cursor
     * still closes the cursor through finally.
     */
    public ArrayList<Data_TB_DeviceUsed> getDeviceUsedList(){
        ArrayList localArrayList = new ArrayList();

        Cursor localCursor = this.dataBase.selectData("TB_deviceused", null, null);
        try {
            if ((localCursor == null) || (localCursor.getCount() <= 0)) {
                sortDeviceUsedByLastUseTime(localArrayList);
                return localArrayList;
            }else{
                while (localCursor.moveToNext()) {
                    Data_TB_DeviceUsed localData_TB_DeviceUsed = new Data_TB_DeviceUsed();
                    localData_TB_DeviceUsed.setDeviceType(localCursor.getString(localCursor.getColumnIndex("devicetype")));
                    localData_TB_DeviceUsed.setLastUseTime(localCursor.getLong(localCursor.getColumnIndex("lastusetime")));
                    localData_TB_DeviceUsed.setChangeType(localCursor.getInt(localCursor.getColumnIndex("usedchangtype")));
                    localData_TB_DeviceUsed.setDeviceID(localCursor.getString(localCursor.getColumnIndex("useddeviceid")));
                    localData_TB_DeviceUsed.setDeviceName(localCursor.getString(localCursor.getColumnIndex("useddevicename")));
                    localData_TB_DeviceUsed.setHwVer(localCursor.getString(localCursor.getColumnIndex("usedhwver")));
                    localData_TB_DeviceUsed.setFwVer(localCursor.getString(localCursor.getColumnIndex("usedfwver")));
                    localData_TB_DeviceUsed.setManufacture(localCursor.getString(localCursor.getColumnIndex("usedManufacture")));
                    localData_TB_DeviceUsed.setModeNumber(localCursor.getString(localCursor.getColumnIndex("usedmodelnumber")));
                    localData_TB_DeviceUsed.setProtocolString(localCursor.getString(localCursor.getColumnIndex("ProtocolString")));
                    localArrayList.add(localData_TB_DeviceUsed);
                }
            }

        }
        finally {
            if(localCursor != null){localCursor.close();}
        }
        sortDeviceUsedByLastUseTime(localArrayList);
        return localArrayList;
    }

    /**
     * Upserts by device type. An existing row gets only lastusetime changed and keeps its other
     * columns; otherwise a new row is added carrying just the type and the time. Returns the
     * update or insert result, and false when the database is null.
     */
    public boolean updateDeviceUsedTime(String deviceType, long lastUseTime){
        Data_TB_DeviceUsed d = new Data_TB_DeviceUsed();
        d.setDeviceType(deviceType);
        d.setLastUseTime(lastUseTime);

        boolean bool = false;

        if (this.dataBase != null){
            Cursor c = this.dataBase.selectData("TB_deviceused", null, "devicetype ='" + escapeSql(deviceType) + "'");
            try {
                if (c.getCount() > 0){
                    bool = this.dataBase.updateData("TB_deviceused", "devicetype ='" + escapeSql(deviceType) + "'", "lastusetime=" + d.getLastUseTime());
                }else{
                    bool = this.dataBase.addData("TB_deviceused", d);
                }
            }
            finally {
                if(c != null){
                    c.close();
                }
            }
        }
        return bool;
    }

    /**
     * Upserts by device type, writing every field. On update the text fields are escaped and
     * quoted, so a null value is stored as the text 'null'; on insert the object itself goes to
     * addData.
     */
    public boolean saveDeviceUsed(String deviceType, long lastUseTime,
                                         String devideId, String fwVer, String hwVer, String modelNumber,
                                         String deviceName, String protocolString, int Changetype) {
        Data_TB_DeviceUsed d = new Data_TB_DeviceUsed();
        d.setDeviceType(deviceType);
        d.setLastUseTime(lastUseTime);
        d.setProtocolString(protocolString);
        d.setModeNumber(modelNumber);
        d.setFwVer(fwVer);
        d.setHwVer(hwVer);
        d.setDeviceID(devideId);
        d.setDeviceName(deviceName);
        d.setChangeType(Changetype);
        boolean bool = false;

        if (this.dataBase != null){
            Cursor c = this.dataBase.selectData("TB_deviceused", null, "devicetype ='" + escapeSql(deviceType) + "'");
            try {
                if (c.getCount() > 0){
                    bool = this.dataBase.updateData("TB_deviceused", "devicetype ='" + escapeSql(deviceType) + "'", "lastusetime=" + d.getLastUseTime() + "," + "usedfwver='" + escapeSql(d.getFwVer())
                            + "',usedhwver='" + escapeSql(d.getHwVer()) + "',useddeviceid='" + escapeSql(d.getDeviceID())
                            + "',usedmodelnumber='" + escapeSql(d.getModeNumber()) + "',useddevicename='"
                            + escapeSql(d.getDeviceName()) + "',ProtocolString='" + escapeSql(d.getProtocolString()) + "',usedchangtype=" + d.getChangeType());
                }else{
                    bool = this.dataBase.addData("TB_deviceused", d);
                }
            }
            finally {
                if(c != null){
                    c.close();
                }
            }
        }
        return bool;
    }

    /**
     * Upserts a BG5S row by device id. On update it rewrites the last use time, both versions, the
     * model number and the update flag.
     */
    public boolean saveBg5sDeviceWithFlag(String deviceId, String firmwareVersion,
                                                 String hardwareVersion, String modelNumber, int updateFlag,
                                                 long lastUseTime) {
        Data_TB_DeviceBG5S d = new Data_TB_DeviceBG5S();
        d.setDeviceID(deviceId);
        d.setLastusetime(lastUseTime);
        d.setFirmwareVersion(firmwareVersion);
        d.setModelNumber(modelNumber);
        d.setHardwareVersion(hardwareVersion);
        d.setUpdateFlag(updateFlag);
        boolean bool = false;

        if (this.dataBase != null){
            Cursor c = this.dataBase.selectData("TB_devicebg5s", null, "deviceid ='" + escapeSql(deviceId) + "'");
            try {
                if (c.getCount() > 0){
                    bool =  this.dataBase.updateData("TB_devicebg5s", "deviceid ='" + escapeSql(deviceId) + "'",
                            "bg5slastusetime=" + d.getLastusetime() +"," +
                                    "bg5sfirmwareversion='" + escapeSql(d.getFirmwareVersion()) +
                                    "',bg5shardwareversion='" + escapeSql(d.getHardwareVersion()) +
                                    "',bg5smodelnumber='" +
                                    escapeSql(d.getModelNumber()) +
                                    "',bg5supdateflag=" +
                                    d.getUpdateFlag());
                }else{
                    bool = this.dataBase.addData("TB_devicebg5s", d);
                }
            }finally {
                if(c != null){
                    c.close();
                }
            }
        }
        return bool;
    }


    /**
     * Same upsert as saveBg5sDeviceWithFlag, except that the update leaves bg5supdateflag
     * unchanged. On insert the flag is whatever the new object holds, since it is not set here.
     */
    public boolean saveBg5sDevice(String deviceId, String firmwareVersion, String hardwareVersion, String modelNumber, long lastUseTime){
        Data_TB_DeviceBG5S d = new Data_TB_DeviceBG5S();
        d.setDeviceID(deviceId);
        d.setLastusetime(lastUseTime);
        d.setFirmwareVersion(firmwareVersion);
        d.setModelNumber(modelNumber);
        d.setHardwareVersion(hardwareVersion);
        boolean bool = false;

        if (this.dataBase != null){
            Cursor c = this.dataBase.selectData("TB_devicebg5s", null, "deviceid ='" + escapeSql(deviceId) + "'");
            try {
                if (c.getCount() > 0){
                    bool = this.dataBase.updateData("TB_devicebg5s", "deviceid ='" + escapeSql(deviceId) + "'", "bg5slastusetime=" + d.getLastusetime()+"," + "bg5sfirmwareversion='" + escapeSql(d.getFirmwareVersion()) + "',bg5shardwareversion='" + escapeSql(d.getHardwareVersion()) + "',bg5smodelnumber='" + escapeSql(d.getModelNumber()) + "'");
                }else{
                    bool = this.dataBase.addData("TB_devicebg5s", d);
                }
            }finally {
                if(c != null){
                    c.close();
                }
            }
        }
        return bool;
    }
}
