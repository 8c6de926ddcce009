/*
 * Stores and reads the app's records in an encrypted SQLCipher database by assembling SQL text
 * from data objects and running it on the handle taken in the constructor. Every builder splices
 * values straight into the statement, quoting text fields and doubling their single quotes, while
 * addData picks the data type and column list from the table name. Each write runs in a
 * transaction and returns false when building throws or SQLException is raised; batch inserts
 * share one transaction, so one bad row stores none. Selects hand back open cursors, or null, for
 * callers to close. changeUserName chains updateData across tables, and deleteAllTableData empties
 * tables and then reseeds TB_Medicine.
 */
package com.ellelor.igluco.db;

import android.content.Context;
import android.database.Cursor;

import com.ellelor.communication.utils.Log;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.utils.Method;

import java.util.ArrayList;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Holds no state besides the database handle and the context; no method here synchronizes, so
 * several callers may use the one handle at the same time.
 */
public class DataBaseTools {
    /**
     * Handle used by every method; each method except logTableNames begins and ends its own
     * transactions on it, and none of them closes it.
     */
    private SQLiteDatabase db;
    private Context mContext;

    public DataBaseTools(Context context) {
        // The handle is fetched once per instance here, and all later calls reuse it rather than
        // asking DataBaseOpenHelper again.
        db = DataBaseOpenHelper.getInstance(context);
        mContext = context;
    }

    /**
     * Turns any value into the content of an SQL string literal: String.valueOf turns null into
     * the four letters null, and doubling each single quote lets the value hold quotes inside the
     * caller's '...' literal. For example O'Brien becomes O''Brien, which the database reads back
     * as O'Brien. Callers add the surrounding quotes themselves.
     */
    private static String escape(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * @return 添加数据
     */
    public Boolean addData(String table, Object info) {
        // 定义返回值
        Boolean flag;
        // Stays empty when table matches none of the names below; that empty text is still handed
        // to execSQL at the end, and no branch logs or reports the unknown name.
        String sql = "";
        // Names are compared with equals, so matching is exact and case-sensitive; TB_BGResult and
        // TB_BGResult_up are separate branches even though both use the Data_TB_BGResult type.
        if (table.equals("TB_ShareToMail")) {
            try {
                // A wrong object type for the table throws ClassCastException here, and a null
                // getter result throws NullPointerException at a replace call; both land in the
                // catch, which returns false before any transaction is opened.
                Data_TB_ShareToMail shareToMailInfo = (Data_TB_ShareToMail) info;
                // Both values are quoted with their single quotes doubled inline, so a null mail
                // address or cloud value throws NullPointerException and the branch returns false.
                sql = "insert into " + table + " " + "(" + "mailAddress"
                        + "," + "iHealthCloud"
                        + ")" + "VALUES" + "(" + "'"
                        + shareToMailInfo.getMailAddress().replace("'", "''") + "'" + ","
                        + "'" + shareToMailInfo.getiHealthCloud().replace("'", "''") + "'"
                        + ")" + ";";
            } catch (Exception e) {
                e.printStackTrace();
                // Only the TB_ShareToMail, TB_UserInfo, TB_SyncTime and TB_Unit branches write
                // MyApplication.lastErrorMessage; the other branches just print the trace and
                // return false, leaving any earlier message in place.
                MyApplication.lastErrorMessage = "Add Test getInfo Fail --> " + Method.getExceptionInfo(e);
                return false;
            }
        } else if (table.equals("TB_BGUserNum")) {
            try {
                Data_TB_UserNum userNumInfo = (Data_TB_UserNum) info;
                // All seven values, Lat and Lon included, go through escape and are quoted, so a
                // null getter result is stored as the text null instead of failing the way the
                // replace-based branches do; a country of Côte d'Ivoire, for example, is written
                // as 'Côte d''Ivoire'.
                sql = "insert into " + table + " " + "(" + "isSingleUser"
                        + "," + "isSingleUnit"
                        + "," + "country"
                        + "," + "language"
                        + "," + "timeZone"
                        + "," + "Lat"
                        + "," + "Lon"
                        + ")" + "VALUES" + "(" + "'"
                        + escape(userNumInfo.getIsSingleUser()) + "'" + ","
                        + "'" + escape(userNumInfo.getIsSingleUnit()) + "'" + ","
                        + "'" + escape(userNumInfo.getCountry()) + "'" + ","
                        + "'" + escape(userNumInfo.getLanguage()) + "'" + ","
                        + "'" + escape(userNumInfo.getTimeZone()) + "'" + ","
                        + "'" + escape(userNumInfo.getLat()) + "'" + ","
                        + "'" + escape(userNumInfo.getLon()) + "'"
                        + ")" + ";";
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else if (table.equals("TB_UserInfo")) {
            try {
                Data_TB_UserInfo userInfo = (Data_TB_UserInfo) info;
                // Lists 25 column names and 25 values in the same order, so adding or moving a
                // column means editing both lists at the same position. Text fields are quoted
                // with quotes doubled inline, while UserId, BirthDay, Gender, Height, Weight and
                // the other bare values are spliced as their string form; a name O'Neil yields
                // 'O''Neil' and a Height of 170 yields 170.
                sql = "insert into " + table + " " + "(" + "UserName" + ","
                        + "PassWord" + ","
                        + "UserId" + ","
                        + "BirthDay" + ","
                        + "Email" + ","
                        + "Gender" + ","
                        + "IsSporter" + ","
                        + "Name" + ","
                        + "Height" + ","
                        + "Weight" + ","
                        + "Nation" + ","
                        + "Language" + ","
                        + "UserCloud" + ","
                        + "TS" + ","
                        + "Logo" + ","
                        + "LogoTS" + ","
                        + "ActivityLevel" + ","
                        + "IsRememberPassword" + ","
                        + "AntoLogin" + ","
                        + "LastTime" + ","
                        + "TimeZone" + ","
                        + "bottleID" + ","
                        + "StripCode" + ","
                        + "UserIdx" + ","
                        + "User_NationChoose"

                        + ")" + "VALUES" + "(" + "'"
                        + userInfo.getUserName().replace("'", "''") + "'" + ","
                        + "'" + userInfo.getPassWord().replace("'", "''") + "'" + ","
                        + "" + userInfo.getUserId() + "" + ","
                        + "" + userInfo.getBirthDay() + "" + ","
                        + "'" + userInfo.getEmail().replace("'", "''") + "'" + ","
                        + "" + userInfo.getGender() + "" + ","
                        + "" + userInfo.getIsSporter() + "" + ","
                        + "'" + userInfo.getName().replace("'", "''") + "'" + ","
                        + "" + userInfo.getHeight() + "" + ","
                        + "" + userInfo.getWeight() + "" + ","
                        + "'" + userInfo.getNation().replace("'", "''") + "'" + ","
                        + "'" + userInfo.getLanguage().replace("'", "''") + "'" + ","
                        + "" + userInfo.getUserCloud() + "" + ","
                        + "" + userInfo.getTS() + "" + ","
                        + "'" + userInfo.getLogo().replace("'", "''") + "'" + ","
                        + "" + userInfo.getLogoTS() + "" + ","
                        + "" + userInfo.getActivityLevel() + "" + ","
                        + "" + userInfo.getIsRememberPassword() + "" + ","
                        + "" + userInfo.getAntoLogin() + "" + ","
                        + "'" + userInfo.getLastTime().replace("'", "''") + "'" + ","
                        + "'" + userInfo.getTimeZone().replace("'", "''") + "'" + ","
                        + "'" + userInfo.getBottleID().replace("'", "''") + "'" + ","
                        + "'" + userInfo.getStripCode().replace("'", "''") + "'" + ","
                        + "" + userInfo.getUserIdx() + "" + ","
                        + "'" + userInfo.getUserNation().replace("'", "''") + "'" + ")" + ";";
            } catch (Exception e) {
                e.printStackTrace();
                // The stored text carries Method.getExceptionInfo(e), so the failing cast or null
                // getter is described in MyApplication.lastErrorMessage as well as in the printed
                // trace.
                MyApplication.lastErrorMessage = "Add User getInfo Fail --> " + Method.getExceptionInfo(e);
                return false;
            }
        } else if (table.equals("TB_SyncTime")) {
            try {
                Data_TB_SyncTime syncInfo = (Data_TB_SyncTime) info;
                // Only iHealthID is quoted and escaped; the 14 sync time values after it are
                // spliced bare, in the same order as the column list, so each getter's string form
                // has to be a valid SQL value on its own.
                sql = "insert into " + table + " " + "(" + "iHealthID" + ","
                        + "SyncTime" + ","
                        + "BGSyncTime" + ","
                        + "BgHisSyncTime" + ","
                        + "IsSyncTime" + ","
                        + "BPSyncTime" + ","
                        + "WTSyncTime" + ","
                        + "BOSyncTime" + ","
                        + "AMAyncTime" + ","
                        + "AMALSyncTime" + ","
                        + "AMSSyncTime" + ","
                        + "AMSCSyncTime" + ","
                        + "AM_A_SyncTime" + ","
                        + "MediaSyncTime" + ","
                        + "AM_S_SyncTime"
                        + ")" + "VALUES" + "(" + "'"
                        + syncInfo.getiHealthID().replace("'", "''") + "'" + ","
                        + syncInfo.getSyncTime() + ","
                        + syncInfo.getBgSyncTime() + ","
                        + syncInfo.getBgHisSyncTime() + ","
                        + syncInfo.getIsSyncTime() + ","
                        + syncInfo.getBpSyncTime() + ","
                        + syncInfo.getWtSyncTime() + ","
                        + syncInfo.getBoSyncTime() + ","
                        + syncInfo.getAMASyncTime() + ","
                        + syncInfo.getAMALSyncTime() + ","
                        + syncInfo.getAMSSyncTime() + ","
                        + syncInfo.getAMSCSyncTime() + ","
                        + syncInfo.getAM_A_SyncTime() + ","
                        + syncInfo.getMediaSyncTime() + ","
                        + syncInfo.getAM_S_SyncTime() + ")" + ";";
            } catch (Exception e) {
                e.printStackTrace();
                MyApplication.lastErrorMessage = "Add unit1 getInfo Fail --> " + Method.getExceptionInfo(e);
                return false;
            }
        } else if (table.equals("TB_Unit")) {
            try {
                Data_TB_Unit unitInfo = (Data_TB_Unit) info;
                // UserName is the only quoted value; the six unit codes and their six TS values
                // follow bare, each TS right after its unit, matching the column list pair by
                // pair.
                sql = "insert into " + table + " " + "(" + "UserName" + ","
                        + "BPUnit" + ","
                        + "BPUnitTS" + ","
                        + "BGUnit" + ","
                        + "BGUnitTS" + ","
                        + "HeightUnit" + ","
                        + "HeightUnitTS" + ","
                        + "WeightUnit" + ","
                        + "WeightUnitTS" + ","
                        + "FoodWeightUnit" + ","
                        + "FoodWeightUnitTS" + ","
                        + "LengthUnit" + ","
                        + "LengthUnitTS"
                        + ")" + "VALUES" + "(" + "'"
                        + unitInfo.getUserName().replace("'", "''") + "'" + ","
                        + unitInfo.getBPUnit() + ","
                        + unitInfo.getBPUnitTS() + ","
                        + unitInfo.getBGUnit() + ","
                        + unitInfo.getBGUnitTS() + ","
                        + unitInfo.getHeightUnit() + ","
                        + unitInfo.getHeightUnitTS() + ","
                        + unitInfo.getWeightUnit() + ","
                        + unitInfo.getWeightUnitTS() + ","
                        + unitInfo.getFoodWeightUnit() + ","
                        + unitInfo.getFoodWeightUnitTS() + ","
                        + unitInfo.getLengthUnit() + ","
                        + unitInfo.getLengthUnitTS() + ")" + ";";
            } catch (Exception e) {
                e.printStackTrace();
                MyApplication.lastErrorMessage = "Add unit2 getInfo Fail --> " + Method.getExceptionInfo(e);
                return false;
            }
        } else if (table.equals("TB_BGResult")) {
            try {
                Data_TB_BGResult bgResultInfo = (Data_TB_BGResult) info;
                // These 30 columns match addBGBigData's statement exactly. Note and iHealthID are
                // escaped with replace, so a null in either makes addData return false, while the
                // other quoted fields pass through escape and store null as text. ChangeType, the
                // times, Lat, Lon, BGValue and the other bare values go in unquoted; a note of
                // it's high becomes 'it''s high'.
                sql = "insert into " + table + " " + "("
                        + "ChangeType" + ","
                        + "LastChangeTime" + ","
                        + "PhoneDataID" + ","
                        + "PhoneCreateTime" + ","
                        + "Lat" + ","
                        + "Lon" + ","
                        + "TimeZone" + ","
                        + "BGValue" + ","
                        + "Medication" + ","
                        + "Insulin" + ","
                        + "MTimeType" + ","
                        + "MeasureType" + ","
                        + "MeasureTime" + ","
                        + "Note" + ","
                        + "MechineType" + ","
                        + "MechineDeviceID" + ","
                        + "BottleId" + ","
                        + "Sports" + ","
                        + "Snacks" + ","
                        + "Effective" + ","
                        + "iHealthID" + ","
                        + "meal" + ","
                        + "sporttime" + ","
                        + "pill" + ","
                        + "random" + ","
                        + "mealPhoto" + ","
                        + "mealPhotoPaths" + ","
                        + "record" + ","
                        + "recordPath" + ","
                        + "recordTime"
                        + ")" + "VALUES" + "(" +
                        bgResultInfo.getChangeType() + "," +
                        bgResultInfo.getLastChangeTime() + "," +
                        "'" + escape(bgResultInfo.getPhoneDataID()) + "'" + "," +
                        bgResultInfo.getPhoneCreateTime() + "," +
                        bgResultInfo.getLat() + "," +
                        bgResultInfo.getLon() + "," +
                        bgResultInfo.getTimeZone() + "," +
                        bgResultInfo.getBGValue() + "," +
                        bgResultInfo.getMedication() + "," +
                        bgResultInfo.getInsulin() + "," +
                        bgResultInfo.getMTimeType() + "," +
                        bgResultInfo.getMeasureType() + "," +
                        bgResultInfo.getMeasureTime() + "," +
                        "'" + bgResultInfo.getNote().replace("'", "''") + "'" + "," +
                        "'" + escape(bgResultInfo.getMechineType()) + "'" + "," +
                        "'" + escape(bgResultInfo.getMechineDeviceID()) + "'" + "," +
                        "'" + escape(bgResultInfo.getBottleId()) + "'" + "," +
                        bgResultInfo.getSports() + "," +
                        bgResultInfo.getSnacks() + "," +
                        bgResultInfo.getEffective() + "," +
                        "'" + bgResultInfo.getiHealthID().replace("'", "''") + "'" + "," +
                        "'" + escape(bgResultInfo.getMeal()) + "'" + "," +
                        "'" + escape(bgResultInfo.getSportTime()) + "'" + "," +
                        "'" + escape(bgResultInfo.getPill()) + "'" + "," +
                        bgResultInfo.getRandom() + "," +
                        bgResultInfo.getMealPhoto() + "," +
                        "'" + escape(bgResultInfo.getMealPhotoPaths()) + "'" + "," +
                        bgResultInfo.getRecord() + "," + "'" +
                        escape(bgResultInfo.getRecordPath()) + "'" + "," +
                        "'" + escape(bgResultInfo.getRecordTime()) + "'" + ")" + ";";
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else if (table.equals("TB_InsulinResult")) {
            try {
                // Same 24-column layout as addLSBigData; Name, Note and iHealthID use replace and
                // fail on null, and the remaining quoted fields use escape.
                Data_TB_InsulinResult bgResultInfo = (Data_TB_InsulinResult) info;
                sql = "insert into " + table + " " + "(" + "ChangeType" + ","
                        + "LastChangeTime" + ","
                        + "PhoneDataID" + ","
                        + "PhoneCreateTime" + ","
                        + "Lat" + ","
                        + "Lon" + ","
                        + "TimeZone" + ","
                        + "Name" + ","
                        + "Number" + ","
                        + "MeasureTime" + ","
                        + "Note" + ","
                        + "MTimeType" + ","
                        + "InjectionSpeed" + ","
                        + "Medicine" + ","
                        + "iHealthID" + ","
                        + "meal" + ","
                        + "sporttime" + ","
                        + "pill" + ","
                        + "random" + ","
                        + "mealPhoto" + ","
                        + "mealPhotoPaths" + ","
                        + "record" + ","
                        + "recordPath" + ","
                        + "recordTime"
                        + ")" + "VALUES" + "(" + "" + bgResultInfo.getChangeType() + "" + "," + "" + bgResultInfo.getLastChangeTime() + "" + "," + "'" + escape(bgResultInfo.getPhoneDataID()) + "'" + "," + "" + bgResultInfo.getPhoneCreateTime() + "" + "," + "" + bgResultInfo.getLat() + "" + "," + "" + bgResultInfo.getLon() + "" + "," + "" + bgResultInfo.getTimeZone() + "" + "," + "'" + bgResultInfo.getName().replace("'", "''") + "'" + "," + "" + bgResultInfo.getNumber() + "" + "," + "" + bgResultInfo.getMeasureTime() + "" + "," + "'" + bgResultInfo.getNote().replace("'", "''") + "'" + "," + "" + bgResultInfo.getMTimeType() + "" + "," + "" + bgResultInfo.getInjectionSpeed() + "" + "," + "" + bgResultInfo.getMedicine() + "" + "," + "'" + bgResultInfo.getiHealthID().replace("'", "''") + "'" + "," + "'" + escape(bgResultInfo.getMeal()) + "'" + "," + "'" + escape(bgResultInfo.getSportTime()) + "'" + "," + "'" + escape(bgResultInfo.getPill()) + "'" + "," + "" + bgResultInfo.getRandom() + "" + "," + "" + bgResultInfo.getMealPhoto() + "" + "," + "'" + escape(bgResultInfo.getMealPhotoPaths()) + "'" + "," + "" + bgResultInfo.getRecord() + "" + "," + "'" + escape(bgResultInfo.getRecordPath()) + "'" + "," + "'" + escape(bgResultInfo.getRecordTime()) + "'" + ")" + ";";
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else if (table.equals("TB_BGResult_up")) {
            try {
                Data_TB_BGResult bgResultInfo = (Data_TB_BGResult) info;
                // Uses the same Data_TB_BGResult type as TB_BGResult but writes only the first 25
                // columns, ending at random; the meal photo and record fields of the object are
                // not stored in this table.
                sql = "insert into " + table + " " + "(" + "ChangeType" + ","
                        + "LastChangeTime" + ","
                        + "PhoneDataID" + ","
                        + "PhoneCreateTime" + ","
                        + "Lat" + ","
                        + "Lon" + ","
                        + "TimeZone" + ","
                        + "BGValue" + ","
                        + "Medication" + ","
                        + "Insulin" + ","
                        + "MTimeType" + ","
                        + "MeasureType" + ","
                        + "MeasureTime" + ","
                        + "Note" + ","
                        + "MechineType" + ","
                        + "MechineDeviceID" + ","
                        + "BottleId" + ","
                        + "Sports" + ","
                        + "Snacks" + ","
                        + "Effective" + ","
                        + "iHealthID" + ","
                        + "meal" + ","
                        + "sporttime" + ","
                        + "pill" + ","
                        + "random"
                        + ")" + "VALUES" + "(" + "" + bgResultInfo.getChangeType() + "" + "," + "" + bgResultInfo.getLastChangeTime() + "" + "," + "'" + escape(bgResultInfo.getPhoneDataID()) + "'" + "," + "" + bgResultInfo.getPhoneCreateTime() + "" + "," + "" + bgResultInfo.getLat() + "" + "," + "" + bgResultInfo.getLon() + "" + "," + "" + bgResultInfo.getTimeZone() + "" + "," + "" + bgResultInfo.getBGValue() + "" + "," + "" + bgResultInfo.getMedication() + "" + "," + "" + bgResultInfo.getInsulin() + "" + "," + "" + bgResultInfo.getMTimeType() + "" + "," + "" + bgResultInfo.getMeasureType() + "" + "," + "" + bgResultInfo.getMeasureTime() + "" + "," + "'" + bgResultInfo.getNote().replace("'", "''") + "'" + "," + "'" + escape(bgResultInfo.getMechineType()) + "'" + "," + "'" + escape(bgResultInfo.getMechineDeviceID()) + "'" + "," + "'" + escape(bgResultInfo.getBottleId()) + "'" + "," + "" + bgResultInfo.getSports() + "" + "," + "" + bgResultInfo.getSnacks() + "" + "," + "" + bgResultInfo.getEffective() + "" + "," + "'" + bgResultInfo.getiHealthID().replace("'", "''") + "'" + "," + "'" + escape(bgResultInfo.getMeal()) + "'" + "," + "'" + escape(bgResultInfo.getSportTime()) + "'" + "," + "'" + escape(bgResultInfo.getPill()) + "'" + "," + "" + bgResultInfo.getRandom() + "" + ")" + ";";
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else if (table.equals("TB_BGResult_history")) {
            try {
                // 31 columns, with MechineDeviceID_history and UsedUserid_history placed after
                // Effective_history, and the values follow that same order. UsedUserid_history is
                // spliced unquoted, and the iHealthID_history column receives the value of
                // getiHealthID(). The layout matches addBGHisBigData.
                Data_TB_BGResult_history bgResultInfo = (Data_TB_BGResult_history) info;
                sql = "insert into " + table + " " + "(" + "ChangeType_history" + ","
                        + "LastChangeTime_history" + ","
                        + "PhoneDataID_history" + ","
                        + "PhoneCreateTime_history" + ","
                        + "Lat_history" + ","
                        + "Lon_history" + ","
                        + "TimeZone_history" + ","
                        + "BGValue_history" + ","
                        + "Medication_history" + ","
                        + "Insulin_history" + ","
                        + "MTimeType_history" + ","
                        + "MeasureType_history" + ","
                        + "MeasureTime_history" + ","
                        + "Note_history" + ","
                        + "MechineType_history" + ","
                        + "BottleId_history" + ","
                        + "Sports_history" + ","
                        + "Snacks_history" + ","
                        + "Effective_history" + ","
                        + "MechineDeviceID_history" + ","
                        + "UsedUserid_history" + ","
                        + "iHealthID_history" + ","
                        + "Meal_history" + ","
                        + "SportTime_history" + ","
                        + "Pill_history" + ","
                        + "Random_history" + ","
                        + "mealPhoto_history" + ","
                        + "mealPhotoPaths_history" + ","
                        + "record_history" + ","
                        + "recordPath_history" + ","
                        + "recordTime_history"
                        + ")" + "VALUES" + "(" + "" + bgResultInfo.getChangeType_history() + "" + "," + "" + bgResultInfo.getLastChangeTime_history() + "" + "," + "'" + escape(bgResultInfo.getPhoneDataID_history()) + "'" + "," + "" + bgResultInfo.getPhoneCreateTime_history() + "" + "," + "" + bgResultInfo.getLat_history() + "" + "," + "" + bgResultInfo.getLon_history() + "" + "," + "" + bgResultInfo.getTimeZone_history() + "" + "," + "" + bgResultInfo.getBGValue_history() + "" + "," + "" + bgResultInfo.getMedication_history() + "" + "," + "" + bgResultInfo.getInsulin_history() + "" + "," + "" + bgResultInfo.getMTimeType_history() + "" + "," + "" + bgResultInfo.getMeasureType_history() + "" + "," + "" + bgResultInfo.getMeasureTime_history() + "" + "," + "'" + bgResultInfo.getNote_history().replace("'", "''") + "'" + "," + "'" + escape(bgResultInfo.getMechineType_history()) + "'" + "," + "'" + escape(bgResultInfo.getBottleId_history()) + "'" + "," + "" + bgResultInfo.getSports_history() + "" + "," + "" + bgResultInfo.getSnacks_history() + "" + "," + "" + bgResultInfo.getEffective_history() + "" + "," + "'" + escape(bgResultInfo.getMechineDeviceID_history()) + "'" + "," + "" + bgResultInfo.getUsedUserid_history() + "" + "," + "'" + bgResultInfo.getiHealthID().replace("'", "''") + "'" + "," + "'" + escape(bgResultInfo.getMeal_history()) + "'" + "," + "'" + escape(bgResultInfo.getSportTime_history()) + "'" + "," + "'" + escape(bgResultInfo.getPill_history()) + "'" + "," + "" + bgResultInfo.getRandom_history() + "" + "," + "" + bgResultInfo.getMealPhoto_history() + "" + "," + "'" + escape(bgResultInfo.getMealPhotoPaths_history()) + "'" + "," + "" + bgResultInfo.getRecord_history() + "" + "," + "'" + escape(bgResultInfo.getRecordPath_history()) + "'" + "," + "'" + escape(bgResultInfo.getRecordTime_history()) + "'" + ")" + ";";
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else if (table.equals("TB_BGResult_history_up")) {
            try {
                // 23 columns: the history layout without Meal, SportTime, Pill and the photo and
                // record fields, with Random_history last.
                Data_TB_BGResult_history bgResultInfo = (Data_TB_BGResult_history) info;
                sql = "insert into " + table + " " + "(" + "ChangeType_history" + ","
                        + "LastChangeTime_history" + ","
                        + "PhoneDataID_history" + ","
                        + "PhoneCreateTime_history" + ","
                        + "Lat_history" + ","
                        + "Lon_history" + ","
                        + "TimeZone_history" + ","
                        + "BGValue_history" + ","
                        + "Medication_history" + ","
                        + "Insulin_history" + ","
                        + "MTimeType_history" + ","
                        + "MeasureType_history" + ","
                        + "MeasureTime_history" + ","
                        + "Note_history" + ","
                        + "MechineType_history" + ","
                        + "BottleId_history" + ","
                        + "Sports_history" + ","
                        + "Snacks_history" + ","
                        + "Effective_history" + ","
                        + "MechineDeviceID_history" + ","
                        + "UsedUserid_history" + ","
                        + "iHealthID_history" + ","
                        + "Random_history"
                        + ")" + "VALUES" + "(" + "" + bgResultInfo.getChangeType_history() + "" + "," + "" + bgResultInfo.getLastChangeTime_history() + "" + "," + "'" + escape(bgResultInfo.getPhoneDataID_history()) + "'" + "," + "" + bgResultInfo.getPhoneCreateTime_history() + "" + "," + "" + bgResultInfo.getLat_history() + "" + "," + "" + bgResultInfo.getLon_history() + "" + "," + "" + bgResultInfo.getTimeZone_history() + "" + "," + "" + bgResultInfo.getBGValue_history() + "" + "," + "" + bgResultInfo.getMedication_history() + "" + "," + "" + bgResultInfo.getInsulin_history() + "" + "," + "" + bgResultInfo.getMTimeType_history() + "" + "," + "" + bgResultInfo.getMeasureType_history() + "" + "," + "" + bgResultInfo.getMeasureTime_history() + "" + "," + "'" + bgResultInfo.getNote_history().replace("'", "''") + "'" + "," + "'" + escape(bgResultInfo.getMechineType_history()) + "'" + "," + "'" + escape(bgResultInfo.getBottleId_history()) + "'" + "," + "" + bgResultInfo.getSports_history() + "" + "," + "" + bgResultInfo.getSnacks_history() + "" + "," + "" + bgResultInfo.getEffective_history() + "" + "," + "'" + escape(bgResultInfo.getMechineDeviceID_history()) + "'" + "," + "" + bgResultInfo.getUsedUserid_history() + "" + "," + "'" + bgResultInfo.getiHealthID().replace("'", "''") + "'" + "," + "" + bgResultInfo.getRandom_history() + "" + ")" + ";";
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else if (table.equals("TB_InsulinResult_up")) {
            try {
                // Writes only the first 15 insulin columns, ending at iHealthID, from the same
                // Data_TB_InsulinResult type that TB_InsulinResult uses.
                Data_TB_InsulinResult bgResultInfo = (Data_TB_InsulinResult) info;
                sql = "insert into " + table + " " + "(" + "ChangeType" + ","
                        + "LastChangeTime" + ","
                        + "PhoneDataID" + ","
                        + "PhoneCreateTime" + ","
                        + "Lat" + ","
                        + "Lon" + ","
                        + "TimeZone" + ","
                        + "Name" + ","
                        + "Number" + ","
                        + "MeasureTime" + ","
                        + "Note" + ","
                        + "MTimeType" + ","
                        + "InjectionSpeed" + ","
                        + "Medicine" + ","
                        + "iHealthID"
                        + ")" + "VALUES" + "(" + "" + bgResultInfo.getChangeType() + "" + "," + "" + bgResultInfo.getLastChangeTime() + "" + "," + "'" + escape(bgResultInfo.getPhoneDataID()) + "'" + "," + "" + bgResultInfo.getPhoneCreateTime() + "" + "," + "" + bgResultInfo.getLat() + "" + "," + "" + bgResultInfo.getLon() + "" + "," + "" + bgResultInfo.getTimeZone() + "" + "," + "'" + bgResultInfo.getName().replace("'", "''") + "'" + "," + "" + bgResultInfo.getNumber() + "" + "," + "" + bgResultInfo.getMeasureTime() + "" + "," + "'" + bgResultInfo.getNote().replace("'", "''") + "'" + "," + "" + bgResultInfo.getMTimeType() + "" + "," + "" + bgResultInfo.getInjectionSpeed() + "" + "," + "" + bgResultInfo.getMedicine() + "" + "," + "'" + bgResultInfo.getiHealthID().replace("'", "''") + "'" + ")" + ";";
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else if (table.equals("TB_InsulinResult_history")) {
            try {
                // 24 columns mirroring TB_InsulinResult with a _history suffix; here the
                // iHealthID_history value comes from getiHealthID_history(), and Name, Note and
                // iHealthID are the fields that fail on null.
                Data_TB_InsulinResult_history bgResultInfo = (Data_TB_InsulinResult_history) info;
                sql = "insert into " + table + " " + "(" + "ChangeType_history" + ","
                        + "LastChangeTime_history" + ","
                        + "PhoneDataID_history" + ","
                        + "PhoneCreateTime_history" + ","
                        + "Lat_history" + ","
                        + "Lon_history" + ","
                        + "TimeZone_history" + ","
                        + "Name_history" + ","
                        + "Number_history" + ","
                        + "MeasureTime_history" + ","
                        + "Note_history" + ","
                        + "MTimeType_history" + ","
                        + "InjectionSpeed_history" + ","
                        + "Medicine_history" + ","
                        + "iHealthID_history" + ","
                        + "Meal_history" + ","
                        + "SportTime_history" + ","
                        + "Pill_history" + ","
                        + "Random_history" + ","
                        + "mealPhoto_history" + ","
                        + "mealPhotoPaths_history" + ","
                        + "record_history" + ","
                        + "recordPath_history" + ","
                        + "recordTime_history"
                        + ")" + "VALUES" + "(" + "" + bgResultInfo.getChangeType_history() + "" + "," + "" + bgResultInfo.getLastChangeTime_history() + "" + "," + "'" + escape(bgResultInfo.getPhoneDataID_history()) + "'" + "," + "" + bgResultInfo.getPhoneCreateTime_history() + "" + "," + "" + bgResultInfo.getLat_history() + "" + "," + "" + bgResultInfo.getLon_history() + "" + "," + "" + bgResultInfo.getTimeZone_history() + "" + "," + "'" + bgResultInfo.getName_history().replace("'", "''") + "'" + "," + "" + bgResultInfo.getNumber_history() + "" + "," + "" + bgResultInfo.getMeasureTime_history() + "" + "," + "'" + bgResultInfo.getNote_history().replace("'", "''") + "'" + "," + "" + bgResultInfo.getMTimeType_history() + "" + "," + "" + bgResultInfo.getInjectionSpeed_history() + "" + "," + "" + bgResultInfo.getMedicine_history() + "" + "," + "'" + bgResultInfo.getiHealthID_history().replace("'", "''") + "'" + "," + "'" + escape(bgResultInfo.getMeal_history()) + "'" + "," + "'" + escape(bgResultInfo.getSportTime_history()) + "'" + "," + "'" + escape(bgResultInfo.getPill_history()) + "'" + "," + "" + bgResultInfo.getRandom_history() + "" + "," + "" + bgResultInfo.getMealPhoto_history() + "" + "," + "'" + escape(bgResultInfo.getMealPhotoPaths_history()) + "'" + "," + "" + bgResultInfo.getRecord_history() + "" + "," + "'" + escape(bgResultInfo.getRecordPath_history()) + "'" + "," + "'" + escape(bgResultInfo.getRecordTime_history()) + "'" + ")" + ";";
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else if (table.equals("TB_BottleInfo")) {
            try {
                // All six values are quoted through escape, OpenDate, StripLeft and TS included;
                // updateBottleInfoData writes OpenDate, TimeZone, StripLeft and TS unquoted
                // instead.
                Data_TB_BottleInfo bottleInfo = (Data_TB_BottleInfo) info;
                sql = "insert into " + table + " " + "(" + "BottleId" + ","
                        + "StripCode" + ","
                        + "OpenDate" + ","
                        + "TimeZone" + ","
                        + "StripLeft" + ","
                        + "TS"
                        + ")" + "VALUES" + "(" + "'" + escape(bottleInfo.getBottledId()) + "'" + ","
                        + "'" + escape(bottleInfo.getStripCode()) + "'" + ","
                        + "'" + escape(bottleInfo.getOpenDate()) + "'" + ","
                        + "'" + escape(bottleInfo.getTimeZone()) + "'" + ","
                        + "'" + escape(bottleInfo.getStripLeft()) + "'" + ","
                        + "'" + escape(bottleInfo.getTS()) + "'" + ")" + ";";
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else if (table.equals("TB_Reminder")) {
            try {
                ReminderDataClass bottleInfo = (ReminderDataClass) info;
                // The four flags read through boolean methods become 1 or 0, while isOpen,
                // isRepeat, isNever, isVibrate and the other reminder values are spliced as the
                // getters return them. For example isTestBG true and isSnooze false put 1 and 0 in
                // the isTestBG and isSnooze positions.
                int isInjection = bottleInfo.isInjection() ? 1 : 0;// 设置注射提醒
                int isTakeMedicine = bottleInfo.isTakeMedicine() ? 1 : 0;// 设置吃药提醒类型
                int isTestBG = bottleInfo.isTestBG() ? 1 : 0;// 设置测血糖提醒
                int Snooze = bottleInfo.isSnooze() ? 1 : 0;
                // The iHealthID column is filled from getiHealthCloudID(), and it and alarmID are
                // the only quoted values; a null iHealthCloudID fails the branch through replace.
                sql = "insert into " + table + " " + "(" + "iHealthID" + "," + "alarmID" + ","
                        + "isInjection" + "," + "isTestBG" + "," + "isTakeMedicine" + ","
                        + "isOpen" + "," + "isRepeat" + "," + "alarmDate" + "," + "alarmMusic" + ","
                        + "isNever" + "," + "isSnooze" + "," + "isOpenRepeat" + "," + "isVibrate" + ","
                        + "alarmHour" + "," + "alarmMin" + ")" + "VALUES" + "("
                        + "'" + bottleInfo.getiHealthCloudID().replace("'", "''") + "'" + ","
                        + "'" + escape(bottleInfo.getAlarmID()) + "'" + "," + "" + isInjection + "" + ","
                        + "" + isTestBG + "" + "," + "" + isTakeMedicine + "" + "," + ""
                        + bottleInfo.getIsOpen() + "" + "," + "" + bottleInfo.getIsRepeat() + ""
                        + "," + "" + bottleInfo.getAlarmDate() + "" + "," + "" + bottleInfo.getAlarmMusic() + ""
                        + "," + "" + bottleInfo.getIsNever() + "" + "," + "" + Snooze + "" + "," + ""
                        + bottleInfo.getIsRepeatOpen() + "" + "," + "" + bottleInfo.getIsVibrate() + ""
                        + "," + "" + bottleInfo.getAlarmHour() + "" + "," + "" + bottleInfo.getAlarmMin() + "" + ")" + ";";
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else if (table.equals("TB_deviceused")) {
            try {
                // Eleven columns: lastusetime, persent and usedchangtype are spliced bare, and the
                // eight text fields, ProtocolString included, are quoted through escape.
                Data_TB_DeviceUsed pressureInfo = (Data_TB_DeviceUsed) info;
                sql = "insert into " + table + " " + "(" + "devicetype" + ","
                        + "lastusetime" + ","
                        + "persent" + ","
                        + "useddeviceid" + ","
                        + "usedfwver" + ","
                        + "usedhwver" + ","
                        + "usedManufacture" + ","
                        + "usedmodelnumber" + ","
                        + "useddevicename" + ","
                        + "ProtocolString" + ","
                        + "usedchangtype"
                        + ")" + "VALUES" + "(" + "'" + escape(pressureInfo.getDeviceType()) + "'" + ","
                        + "" + pressureInfo.getLastUseTime() + "" + "," + ""
                        + pressureInfo.getPersent() + "" + "," + "'"
                        + escape(pressureInfo.getDeviceID()) + "'" + "," + "'"
                        + escape(pressureInfo.getFwVer()) + "'" + "," + "'"
                        + escape(pressureInfo.getHwVer()) + "'" + "," + "'"
                        + escape(pressureInfo.getManufacture()) + "'" + "," + "'"
                        + escape(pressureInfo.getModeNumber()) + "'" + "," + "'"
                        + escape(pressureInfo.getDeviceName()) + "'" + "," +"'"
                        + escape(pressureInfo.getProtocolString())+"'"+","
                        + "" + pressureInfo.getChangeType() + "" + ")"
                        + ";";
                // The built statement is logged only while MyApplication.isDebug is
                // true.
                if (MyApplication.isDebug) {
                    Log.e("sql:", sql);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else if (table.equals("TB_devicebg5s")){
            try {
                Data_TB_DeviceBG5S bg5sInfo = (Data_TB_DeviceBG5S)info;
                // Six columns for one device record: deviceid and the three version and model
                // strings are quoted through escape, while the last-use time and the update flag
                // are spliced bare.
                sql = "insert into " + table + " " + "(" + "deviceid" + ","
                        + "bg5slastusetime" + ","
                        + "bg5sfirmwareversion" + ","
                        + "bg5shardwareversion" + ","
                        + "bg5smodelnumber" + ","
                        + "bg5supdateflag"
                        + ")" + "VALUES" + "(" + "'" + escape(bg5sInfo.getDeviceID()) + "'" + ","
                        + "" + bg5sInfo.getLastusetime()+ "" + "," + "'"
                        + escape(bg5sInfo.getFirmwareVersion())+ "'" + "," + "'"
                        + escape(bg5sInfo.getHardwareVersion()) + "'" + "," + "'"
                        + escape(bg5sInfo.getModelNumber()) + "'" + "," + ""
                        + bg5sInfo.getUpdateFlag()+ ""
                        + ")" + ";";
                // Like the TB_deviceused branch, this Log.e call prints the full statement,
                // spliced values included, under the tag sql:.
                if (MyApplication.isDebug) {
                    Log.e("sql:", sql);
                }
            } catch (Exception e){
                e.printStackTrace();
                return false;
            }
        } else if (table.equals("TB_DevicePresent")) {
            try {
                // userId goes through replace, not escape, so a null user id fails this branch and
                // returns false; deviceType and createTime follow the same quoting as the other
                // branches.
                Data_TB_DevicePresent devicePresentInfo = (Data_TB_DevicePresent)info;
                sql = "insert into " + table + " " + "(" + "deviceType" + ","
                        + "createTime" + ","
                        + "userId"
                        + ")" + "VALUES" + "(" + "'" + escape(devicePresentInfo.getDeviceType()) + "'" + ","
                        + "" + devicePresentInfo.getCreateTime()+ "" + "," + "'"
                        + devicePresentInfo.getUserId().replace("'","''")+ "'"
                        + ")" + ";";
                if (MyApplication.isDebug) {
                    Log.e("sql:", sql);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
       }else if (table.equals("TB_USERTOKEN")) {
            try {
                // iHealthID uses replace and fails on null; RegionHost, AccessToken and
                // RefreshToken use escape, so a null token is stored as the text null.
                Data_TB_UserToken userTokenInfo = (Data_TB_UserToken) info;
                sql = "insert into " + table + " " + "(" + "iHealthID" + ","
                        + "RegionHost" + ","
                        + "AccessToken" + ","
                        + "RefreshToken"
                        + ")" + "VALUES" + "(" + "'"
                        + userTokenInfo.getiHealthID().replace("'", "''") + "'" + ","
                        + "'" + escape(userTokenInfo.getRegionHost()) + "'" + ","
                        + "'" + escape(userTokenInfo.getAccessToken()) + "'" + ","
                        + "'" + escape(userTokenInfo.getRefreshToken()) + "'"
                        + ")" + ";";
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else if (table.equals("TB_Media")) {
            try {
                // Nine columns including FilePath; ChangeType, FileType and the two times are
                // spliced bare, and iHealthID is the one quoted field that fails on null.
                Data_TB_Media mediaInfo = (Data_TB_Media) info;
                sql = "insert into " + table + " " + "(" + "ChangeType" + ","
                        + "File" + ","
                        + "FileID" + ","
                        + "FileType" + ","
                        + "LastChangeTime" + ","
                        + "PhoneCreatTime" + ","
                        + "iHealthID" + ","
                        + "FilePath" + ","
                        + "PhoneDataID"
                        + ")" + "VALUES" + "(" + "" + mediaInfo.getChangeType() + ""
                        + "," + "'" + escape(mediaInfo.getFile()) + "'" + "," + "'"
                        + escape(mediaInfo.getFileID()) + "'" + "," + ""
                        + mediaInfo.getFileType() + "" + "," + ""
                        + mediaInfo.getLastChangeTime() + "" + "," + ""
                        + mediaInfo.getPhoneCreateTime() + "" + "," + "'"
                        + mediaInfo.getiHealthID().replace("'", "''") + "'" + "," + "'"
                        + escape(mediaInfo.getFilePath()) + "'" + "," + "'"
                        + escape(mediaInfo.getPhoneDataID()) + "'" + ")" + ";";
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else if (table.equals("TB_Media_up")) {
            try {
                // Eight columns: the TB_Media layout without FilePath, so a path set on the object
                // is not stored for this table.
                Data_TB_Media mediaInfo = (Data_TB_Media) info;
                sql = "insert into " + table + " " + "(" + "ChangeType" + ","
                        + "File" + ","
                        + "FileID" + ","
                        + "FileType" + ","
                        + "LastChangeTime" + ","
                        + "PhoneCreatTime" + ","
                        + "iHealthID" + ","
                        + "PhoneDataID"
                        + ")" + "VALUES" + "(" + "" + mediaInfo.getChangeType() + ""
                        + "," + "'" + escape(mediaInfo.getFile()) + "'" + "," + "'"
                        + escape(mediaInfo.getFileID()) + "'" + "," + ""
                        + mediaInfo.getFileType() + "" + "," + ""
                        + mediaInfo.getLastChangeTime() + "" + "," + ""
                        + mediaInfo.getPhoneCreateTime() + "" + "," + "'"
                        + mediaInfo.getiHealthID().replace("'", "''") + "'" + "," + "'"
                        + escape(mediaInfo.getPhoneDataID()) + "'" + ")" + ";";
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else if (table.equals("TB_Medicine")) {
            try {
                // The trailing space inside "ChangeType " is ignored by the SQL parser.
                // medicineValue and type are spliced bare, med_id is quoted through escape, and
                // iHealthID, Name and NickName use replace, so a null in any of those three
                // returns false.
                Data_TB_Medicine medicineinfo = (Data_TB_Medicine) info;
                sql = "insert into " + table + " " + "(" + "ChangeType " + ","
                        + "LastChangeTime" + ","
                        + "PhoneCreatTime" + ","
                        + "PhoneDataID" + ","
                        + "iHealthID" + ","
                        + "Name" + ","
                        + "NickName" + ","
                        + "IsRecentlyUsed" + ","
                        + "medicineValue"+ ","
                        + "med_id"+","
                        + "type"
                        + ")" + "VALUES" + "(" + "" + medicineinfo.getChangeType() + ""
                        + "," + "" + medicineinfo.getLastChangeTime() + ""
                        + "," + "" + medicineinfo.getCreateTime() + ""
                        + "," + "'" + escape(medicineinfo.getPhoneDataID()) + "'"
                        + "," + "'" + medicineinfo.getiHealthID().replace("'", "''") + "'"
                        + "," + "'" + medicineinfo.getName().replace("'", "''") + "'"
                        + "," + "'" + medicineinfo.getNickName().replace("'", "''") + "'"
                        + "," + "" + medicineinfo.getIsRecentlyUsed() + ""
                        + "," +  medicineinfo.getMedicineValue()
                        + "," +  "'"+escape(medicineinfo.getMedicineID()) +"'"
                        + "," +  medicineinfo.getType()
                        + ")" + ";";
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        // Every branch, and an unmatched table name, reaches this shared tail. The statement runs
        // in its own transaction; if execSQL raises SQLException the success mark is never set,
        // endTransaction rolls back and the method returns false. Other runtime exceptions are not
        // caught here and propagate after the finally ends the transaction.
        db.beginTransaction();
        try {
            db.execSQL(sql);
            flag = true;
            // Reached only when execSQL succeeded; without this mark endTransaction would roll the
            // insert back even on success.
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            flag = false;
        } finally {
            // Runs on every path, so the handle is not left inside an open transaction for the
            // next call.
            db.endTransaction();
        }
        // true only means the statement ran without SQLException; the number of inserted rows is
        // not checked.
        return flag;
    }

    /**
     * @return 修改数据
     */
    public Boolean updateData(String table, String whereClause, String value) {

        // Concatenates caller text unchanged: value has to be a ready SET list such as
        // Name='x',Height=170 with quotes already doubled, and whereClause a full condition. For
        // example updateData("TB_Unit", "UserName='a'", "UserName='b'") runs UPDATE TB_Unit SET
        // UserName='b' where UserName='a';.
        String sql = "";
        // A null or empty whereClause drops the where part, so every row of table receives value;
        // this form also omits the trailing semicolon, which a single statement does not need.
        if (null == whereClause || whereClause.length() <= 0) {
            sql = "UPDATE " + table + " SET " + value;
        } else {
            sql = "UPDATE " + table + " SET " + value + " where " + whereClause + ";";
        }

        // 定义返回值
        Boolean flag;

        // Success is reported even when the where clause matches no row, since execSQL gives no
        // row count, so in changeUserName a table with no rows for the user still lets the chain
        // continue.
        db.beginTransaction();
        try {
            db.execSQL(sql);
            flag = true;
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            flag = false;
        } finally {
            db.endTransaction();
        }

        return flag;
    }

    /**
     * @return 修改Unit数据
     */
    public Boolean updateUnitData(String table, Data_TB_Unit unitInfo) {

        // Has no where clause, so all rows of table take these 13 values at once and, with several
        // rows, every one ends up identical. The text is built outside any try, so a null UserName
        // throws NullPointerException out of the method instead of returning false.
        String sql = "UPDATE " + table + " SET "
                + "UserName" + " = " + "'" + unitInfo.getUserName().replace("'", "''") + "'" + ","
                + "BPUnit" + " = " + unitInfo.getBPUnit() + ","
                + "BPUnitTS" + " = " + unitInfo.getBPUnitTS() + ","
                + "BGUnit" + " = " + unitInfo.getBGUnit() + ","
                + "BGUnitTS" + " = " + unitInfo.getBGUnitTS() + ","
                + "HeightUnit" + " = " + unitInfo.getHeightUnit() + ","
                + "HeightUnitTS" + " = " + unitInfo.getHeightUnitTS() + ","
                + "WeightUnit" + " = " + unitInfo.getWeightUnit() + ","
                + "WeightUnitTS" + " = " + unitInfo.getWeightUnitTS() + ","
                + "FoodWeightUnit" + " = " + unitInfo.getFoodWeightUnit() + ","
                + "FoodWeightUnitTS" + " = " + unitInfo.getFoodWeightUnitTS() + ","
                + "LengthUnit" + " = " + unitInfo.getLengthUnit() + ","
                + "LengthUnitTS" + " = " + unitInfo.getLengthUnitTS() + ";";

        // 定义返回值
        Boolean flag;

        db.beginTransaction();
        try {
            db.execSQL(sql);
            flag = true;
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            flag = false;
        } finally {
            db.endTransaction();
        }

        return flag;
    }

    /**
     * @return 修改TB_BottleInfo表的数据
     */
    public Boolean updateBottleInfoData(String table, Data_TB_BottleInfo bottleInfo) {

        // Also updates every row. Unlike the TB_BottleInfo branch of addData, only BottleId and
        // StripCode are quoted here; OpenDate, TimeZone, StripLeft and TS are spliced bare, so
        // their string forms have to be valid SQL values.
        String sql = "UPDATE " + table + " SET "
                + "BottleId = '" + escape(bottleInfo.getBottledId()) + "',"
                + "StripCode = '" + escape(bottleInfo.getStripCode()) + "',"
                + "OpenDate = " + bottleInfo.getOpenDate() + ","
                + "TimeZone = " + bottleInfo.getTimeZone() + ","
                + "StripLeft = " + bottleInfo.getStripLeft() + ","
                + "TS = " + bottleInfo.getTS() + ";";

        // 定义返回值
        Boolean flag;

        db.beginTransaction();
        try {
            db.execSQL(sql);
            flag = true;
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            flag = false;
        } finally {
            db.endTransaction();
        }

        return flag;
    }

    /**
     * @return 修改TB_UserInfo表的数据
     */
    public Boolean updateUserInfoData(String table, Data_TB_UserInfo userInfo) {
        // Updates every row of table with all 25 fields. LastTime and TimeZone go through escape
        // here, so a null stores the text null, whereas addData's TB_UserInfo branch uses replace
        // on them and returns false on null. The other quoted fields use replace, and their
        // NullPointerException is not caught in this method.
        String sql = "UPDATE " + table + " SET "
                + "UserName" + " = " + "'" + userInfo.getUserName().replace("'", "''") + "'" + ","
                + "PassWord" + " = " + "'" + userInfo.getPassWord().replace("'", "''") + "'" + ","
                + "UserId" + " = " + userInfo.getUserId() + ","
                + "BirthDay" + " = " + userInfo.getBirthDay() + ","
                + "Email" + " = " + "'" + userInfo.getEmail().replace("'", "''") + "'" + ","
                + "Gender" + " = " + userInfo.getGender() + ","
                + "IsSporter" + " = " + userInfo.getIsSporter() + ","
                + "Name" + " = " + "'" + userInfo.getName().replace("'", "''") + "'" + ","
                + "Height" + " = " + userInfo.getHeight() + ","
                + "Weight" + " = " + userInfo.getWeight() + ","
                + "Nation" + " = " + "'" + userInfo.getNation().replace("'", "''") + "'" + ","
                + "Language" + " = " + "'" + userInfo.getLanguage().replace("'", "''") + "'" + ","
                + "UserCloud" + " = " + userInfo.getUserCloud() + ","
                + "TS" + " = " + userInfo.getTS() + ","
                + "Logo" + " = " + "'" + userInfo.getLogo().replace("'", "''") + "'" + ","
                + "LogoTS" + " = " + userInfo.getLogoTS() + ","
                + "ActivityLevel" + " = " + userInfo.getActivityLevel() + ","
                + "IsRememberPassword" + " = " + userInfo.getIsRememberPassword() + ","
                + "AntoLogin" + " = " + userInfo.getAntoLogin() + ","
                + "LastTime" + " = " + "'" + escape(userInfo.getLastTime()) + "'" + ","
                + "TimeZone" + " = " + "'" + escape(userInfo.getTimeZone()) + "'" + ","
                + "bottleID" + " = " + "'" + userInfo.getBottleID().replace("'", "''") + "'" + ","
                + "StripCode" + " = " + "'" + userInfo.getStripCode().replace("'", "''") + "'" + ","
                + "UserIdx" + " = " + userInfo.getUserIdx() + ","
                + "User_NationChoose" + " = " + "'"+userInfo.getUserNation().replace("'","''")+"'"
                + ";";

        // 定义返回值
        Boolean flag;

        db.beginTransaction();
        try {
            db.execSQL(sql);
            flag = true;
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            flag = false;
        } finally {
            db.endTransaction();
        }

        return flag;
    }

    /**
     * @return 查询数据
     */
    public net.sqlcipher.Cursor selectData(String table, String[] columns, String whereClause) {
        // Returns the open cursor from db.query, or null if the query raises SQLException; callers
        // have to check for null and close the cursor.
        net.sqlcipher.Cursor cursor = null;
        db.beginTransaction();
        try {
            // selection is passed without arguments, so whereClause carries its own literals; a
            // null whereClause returns every row and a null columns array every column.
            cursor = db.query(table, columns, whereClause, null, null, null, null);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        // The transaction is already ended when the cursor is returned, so the caller reads rows
        // outside it.
        return cursor;
    }

    /**
     * @return 查询数据，isTest为true时TB_BGResult表排除ChangeType为2的记录
     */
    public net.sqlcipher.Cursor selectData(String table, String[] columns, String whereClause, Boolean isTest) {
        String sql;
        // isTest is a boxed Boolean, so passing null throws NullPointerException here when it is
        // unboxed.
        if (isTest) {
            if ("TB_BGResult".equals(table)) {
                // A null whereClause leaves only the "ChangeType <> 2" filter, so every such row
                // comes back. An
                // empty whereClause leaves a trailing "and" that fails to parse, so the cursor
                // comes back null. The added AND also binds tighter than any OR in the caller's
                // clause: "a or b" becomes "(ChangeType <> 2 and a) or b", so rows matching b keep
                // ChangeType 2. Callers who want the filter on every row must wrap their clause in
                // parentheses.
                sql = "ChangeType <> 2 " + (whereClause == null ? "" : " and " + whereClause);
            } else {
                sql = whereClause;
            }
        } else {
            sql = whereClause;
        }


        // The selection built above is what reaches db.query; the caller's whereClause is not used
        // again after this point.
        net.sqlcipher.Cursor cursor = null;
        db.beginTransaction();
        try {
            // Same query and null-on-SQLException result as the three-argument selectData, with
            // the possibly extended selection.
            cursor = db.query(table, columns, sql, null, null, null, null);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return cursor;
    }

    /**
     * @return 查询数据
     */
    public net.sqlcipher.Cursor selectDataOrderBy(String table, String[] columns, String selection, String orderBy) {
        net.sqlcipher.Cursor cursor = null;
        db.beginTransaction();
        try {
            // orderBy is raw ORDER BY text without the keywords, for example MeasureTime desc;
            // null leaves the order to the database.
            cursor = db.query(table, columns, selection, null, null, null, orderBy);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return cursor;
    }


    /**
     * @return 插入多条数据
     */
    public boolean addBGBigData(ArrayList<Data_TB_BGResult> bgbigdata) {
        boolean flag = false;
        // Works in two passes: every statement is built into sqls first, and only if all build
        // without exception does anything touch the database. A null Note or iHealthID in any
        // element, for example, returns false with nothing written.
        String[] sqls = new String[bgbigdata.size()];
        try {
            for (int i = 0; i < bgbigdata.size(); i++) {
                // 血糖数据的表名
                sqls[i] = "";
                // Same 30 columns and quoting as addData's TB_BGResult branch; a column change in
                // one needs the same change in the other for both paths to store rows alike.
                sqls[i] = "insert into " + "TB_BGResult" + " " + "(" +

                        "ChangeType" + "," +
                        "LastChangeTime" + "," +
                        "PhoneDataID" + "," +
                        "PhoneCreateTime" + "," +
                        "Lat" + "," +
                        "Lon" + "," +
                        "TimeZone" + "," +
                        "BGValue" + "," +
                        "Medication" + "," +
                        "Insulin" + "," +
                        "MTimeType" + "," +
                        "MeasureType" + "," +
                        "MeasureTime" + "," +
                        "Note" + "," +
                        "MechineType" + "," +
                        "MechineDeviceID" + "," +
                        "BottleId" + "," +
                        "Sports" + "," +
                        "Snacks" + "," +
                        "Effective" + "," +
                        "iHealthID" + "," +
                        "meal" + "," +
                        "sporttime" + "," +
                        "pill" + "," +
                        "random" + "," +
                        "mealPhoto" + "," +
                        "mealPhotoPaths" + "," +
                        "record" + "," +
                        "recordPath" + "," +
                        "recordTime" +


                        ")" + "VALUES" + "(" +

                        bgbigdata.get(i).getChangeType() + "," +
                        bgbigdata.get(i).getLastChangeTime() + "," +
                        "'" + escape(bgbigdata.get(i).getPhoneDataID()) + "'" + "," +
                        bgbigdata.get(i).getPhoneCreateTime() + "," +
                        bgbigdata.get(i).getLat() + "," +
                        bgbigdata.get(i).getLon() + "," +
                        bgbigdata.get(i).getTimeZone() + "," +
                        bgbigdata.get(i).getBGValue() + "," +
                        bgbigdata.get(i).getMedication() + "," +
                        bgbigdata.get(i).getInsulin() + "," +
                        bgbigdata.get(i).getMTimeType() + "," +
                        bgbigdata.get(i).getMeasureType() + "," +
                        bgbigdata.get(i).getMeasureTime() + "," +
                        "'" + bgbigdata.get(i).getNote().replace("'", "''") + "'" + "," +
                        "'" + escape(bgbigdata.get(i).getMechineType()) + "'" + "," +
                        "'" + escape(bgbigdata.get(i).getMechineDeviceID()) + "'" + "," +
                        "'" + escape(bgbigdata.get(i).getBottleId()) + "'" + "," +
                        bgbigdata.get(i).getSports() + "," +
                        bgbigdata.get(i).getSnacks() + "," +
                        bgbigdata.get(i).getEffective() + "," +
                        "'" + bgbigdata.get(i).getiHealthID().replace("'", "''") + "'" + "," +
                        "'" + escape(bgbigdata.get(i).getMeal()) + "'" + "," +
                        "'" + escape(bgbigdata.get(i).getSportTime()) + "'" + "," +
                        "'" + escape(bgbigdata.get(i).getPill()) + "'" + "," +
                        bgbigdata.get(i).getRandom() + "," +
                        bgbigdata.get(i).getMealPhoto() + "," +
                        "'" + escape(bgbigdata.get(i).getMealPhotoPaths()) + "'" + "," +
                        bgbigdata.get(i).getRecord() + "," +
                        "'" + escape(bgbigdata.get(i).getRecordPath()) + "'" + "," +
                        "'" + escape(bgbigdata.get(i).getRecordTime()) + "'" +

                        // 结束
                        ")" + ";";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            // All statements share one transaction: with three records where the second raises
            // SQLException, the loop stops, setTransactionSuccessful is skipped, endTransaction
            // rolls back the first insert too, and the method returns false. An empty list commits
            // an empty transaction and returns true.
            db.beginTransaction();
            for (int i = 0; i < bgbigdata.size(); i++) {
                db.execSQL(sqls[i]);
            }
            flag = true;
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            flag = false;
        } finally {
            // Ends the batch transaction on every path; it commits only when the loop finished and
            // the mark was set.
            db.endTransaction();
        }

        return flag;
    }

    /**
     * @return 插入多条数据
     */
    public boolean addLSBigData(ArrayList<Data_TB_InsulinResult> insulinResults) {
        boolean flag = false;
        // Same two-pass shape as addBGBigData: build every statement, then run them all in one
        // transaction that commits only if none raises SQLException.
        String[] sqls = new String[insulinResults.size()];
        try {
            for (int i = 0; i < insulinResults.size(); i++) {
                sqls[i] = "";
                // Same 24 columns and quoting as addData's TB_InsulinResult branch; Name, Note and
                // iHealthID use replace, so a null in any element returns false before the
                // transaction starts.
                sqls[i] = "insert into " + "TB_InsulinResult" + " " + "(" +
                        "ChangeType" + "," +
                        "LastChangeTime" + "," +
                        "PhoneDataID" + "," +
                        "PhoneCreateTime" + "," +
                        "Lat" + "," +
                        "Lon" + "," +
                        "TimeZone" + "," +
                        "Name" + "," +
                        "Number" + "," +
                        "MeasureTime" + "," +
                        "Note" + "," +
                        "MTimeType" + "," +
                        "InjectionSpeed" + "," +
                        "Medicine" + "," +
                        "iHealthID" + "," +
                        "meal" + "," +
                        "sporttime" + "," +
                        "pill" + "," +
                        "random" + "," +
                        "mealPhoto" + "," +
                        "mealPhotoPaths" + "," +
                        "record" + "," +
                        "recordPath" + "," +
                        "recordTime" +


                        ")" + "VALUES" + "(" +

                        insulinResults.get(i).getChangeType() + "," +
                        insulinResults.get(i).getLastChangeTime() + "," +
                        "'" + escape(insulinResults.get(i).getPhoneDataID()) + "'" + "," +
                        insulinResults.get(i).getPhoneCreateTime() + "," +
                        insulinResults.get(i).getLat() + "," +
                        insulinResults.get(i).getLon() + "," +
                        insulinResults.get(i).getTimeZone() + "," +
                        "'" + insulinResults.get(i).getName().replace("'", "''") + "'" + "," +
                        insulinResults.get(i).getNumber() + "," +
                        insulinResults.get(i).getMeasureTime() + "," +
                        "'" + insulinResults.get(i).getNote().replace("'", "''") + "'" + "," +
                        insulinResults.get(i).getMTimeType() + "," +
                        insulinResults.get(i).getInjectionSpeed() + "," +
                        insulinResults.get(i).getMedicine() + "," +
                        "'" + insulinResults.get(i).getiHealthID().replace("'", "''") + "'" + "," +
                        "'" + escape(insulinResults.get(i).getMeal()) + "'" + "," +
                        "'" + escape(insulinResults.get(i).getSportTime()) + "'" + "," +
                        "'" + escape(insulinResults.get(i).getPill()) + "'" + "," +
                        insulinResults.get(i).getRandom() + "," +
                        insulinResults.get(i).getMealPhoto() + "," +
                        "'" + escape(insulinResults.get(i).getMealPhotoPaths()) + "'" + "," +
                        insulinResults.get(i).getRecord() + "," +
                        "'" + escape(insulinResults.get(i).getRecordPath()) + "'" + "," +
                        "'" + escape(insulinResults.get(i).getRecordTime()) + "'" +

                        // 结束
                        ")" + ";";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            db.beginTransaction();
            for (int i = 0; i < insulinResults.size(); i++) {
                db.execSQL(sqls[i]);
            }
            flag = true;
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            flag = false;
        } finally {
            db.endTransaction();
        }

        return flag;
    }

    /**
     * @return 插入多条数据
     */
    public boolean addBGHisBigData(ArrayList<Data_TB_BGResult_history> bgbigdata) {
        boolean flag = false;
        // History counterpart of addBGBigData, with the same two passes and the same
        // all-or-nothing transaction.
        String[] sqls = new String[bgbigdata.size()];
        try {
            for (int i = 0; i < bgbigdata.size(); i++) {
                // 血糖数据的表名
                sqls[i] = "";
                // Same 31 columns as addData's TB_BGResult_history branch, including the
                // iHealthID_history value taken from getiHealthID().
                sqls[i] = "insert into " + "TB_BGResult_history" + " " + "(" +

                        "ChangeType_history" + "," +
                        "LastChangeTime_history" + "," +
                        "PhoneDataID_history" + "," +
                        "PhoneCreateTime_history" + "," +
                        "Lat_history" + "," +
                        "Lon_history" + "," +
                        "TimeZone_history" + "," +
                        "BGValue_history" + "," +
                        "Medication_history" + "," +
                        "Insulin_history" + "," +
                        "MTimeType_history" + "," +
                        "MeasureType_history" + "," +
                        "MeasureTime_history" + "," +
                        "Note_history" + "," +
                        "MechineType_history" + "," +
                        "BottleId_history" + "," +
                        "Sports_history" + "," +
                        "Snacks_history" + "," +
                        "Effective_history" + "," +
                        "MechineDeviceID_history" + "," +
                        "UsedUserid_history" + "," +
                        "iHealthID_history" + "," +
                        "Meal_history" + "," +
                        "SportTime_history" + "," +
                        "Pill_history" + "," +
                        "Random_history"+","+
                        "mealPhoto_history"+","+
                        "mealPhotoPaths_history"+","+
                        "record_history"+","+
                        "recordPath_history"+","+
                        "recordTime_history"+

                        ")" + "VALUES" + "(" +
                        bgbigdata.get(i).getChangeType_history() + "," +
                        bgbigdata.get(i).getLastChangeTime_history() + "," +
                        "'" + escape(bgbigdata.get(i).getPhoneDataID_history()) + "'" + "," +
                        bgbigdata.get(i).getPhoneCreateTime_history() + "," +
                        bgbigdata.get(i).getLat_history() + "," +
                        bgbigdata.get(i).getLon_history() + "," +
                        bgbigdata.get(i).getTimeZone_history() + "," +
                        bgbigdata.get(i).getBGValue_history() + "," +
                        bgbigdata.get(i).getMedication_history() + "," +
                        bgbigdata.get(i).getInsulin_history() + "," +
                        bgbigdata.get(i).getMTimeType_history() + "," +
                        bgbigdata.get(i).getMeasureType_history() + "," +
                        bgbigdata.get(i).getMeasureTime_history() + "," +
                        "'" + bgbigdata.get(i).getNote_history().replace("'", "''") + "'" + "," +
                        "'" + escape(bgbigdata.get(i).getMechineType_history()) + "'" + "," +
                        "'" + escape(bgbigdata.get(i).getBottleId_history()) + "'" + "," +
                        bgbigdata.get(i).getSports_history() + "," +
                        bgbigdata.get(i).getSnacks_history() + "," +
                        bgbigdata.get(i).getEffective_history() + "," +
                        "'" + escape(bgbigdata.get(i).getMechineDeviceID_history()) + "'" + "," +
                        bgbigdata.get(i).getUsedUserid_history() + "," +
                        "'" + bgbigdata.get(i).getiHealthID().replace("'", "''") + "'" + "," +
                        "'" + escape(bgbigdata.get(i).getMeal_history()) + "'" + "," +
                        "'" + escape(bgbigdata.get(i).getSportTime_history()) + "'" + "," +
                        "'" + escape(bgbigdata.get(i).getPill_history()) + "'" + "," +
                        bgbigdata.get(i).getRandom_history() + ","+
                        bgbigdata.get(i).getMealPhoto_history()+","+
                        "'"+escape(bgbigdata.get(i).getMealPhotoPaths_history())+"'"+","+
                        bgbigdata.get(i).getRecord_history()+","+
                        "'"+escape(bgbigdata.get(i).getRecordPath_history())+"'"+","+
                        "'"+escape(bgbigdata.get(i).getRecordTime_history())+"'"+

                        // 结束
                        ")" + ";";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            db.beginTransaction();
            for (int i = 0; i < bgbigdata.size(); i++) {
                db.execSQL(sqls[i]);
            }
            flag = true;
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            flag = false;
        } finally {
            db.endTransaction();
        }

        return flag;
    }

    /**
     * @return 插入多条数据
     */
    public boolean addMedicineBigData(ArrayList<Data_TB_Medicine> medicines) {
        boolean flag = false;
        // Two passes as in addBGBigData; an empty list still commits and returns true.
        String[] sqls = new String[medicines.size()];
        try {
            for (int i = 0; i < medicines.size(); i++) {
                sqls[i] = "";
                // Same 11 columns as addData's TB_Medicine branch, trailing space in "ChangeType "
                // included; iHealthID, Name and NickName use replace and fail on null.
                sqls[i] = "insert into " + "TB_Medicine" + " " + "(" +

                        "ChangeType " + "," +
                        "LastChangeTime" + "," +
                        "PhoneCreatTime" + "," +
                        "PhoneDataID" + "," +
                        "iHealthID" + "," +
                        "Name" + "," +
                        "NickName" + "," +
                        "IsRecentlyUsed" + "," +
                        "medicineValue"+","+
                        "med_id"+","+
                        "type"+

                        ")" + "VALUES" + "(" +

                        medicines.get(i).getChangeType() + "," +
                        medicines.get(i).getLastChangeTime() + "," +
                        medicines.get(i).getCreateTime() + "," +
                        "'" + escape(medicines.get(i).getPhoneDataID()) + "'" + "," +
                        "'" + medicines.get(i).getiHealthID().replace("'", "''") + "'" + "," +
                        "'" + medicines.get(i).getName().replace("'", "''") + "'" + "," +
                        "'" + medicines.get(i).getNickName().replace("'", "''") + "'" + "," +
                        medicines.get(i).getIsRecentlyUsed() + "," +
                        medicines.get(i).getMedicineValue()+","+
                        "'" + escape(medicines.get(i).getMedicineID())+"'"+","+
                        medicines.get(i).getType() +

                        // 结束
                        ")" + ";";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            db.beginTransaction();
            for (int i = 0; i < medicines.size(); i++) {
                db.execSQL(sqls[i]);
            }
            flag = true;
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            flag = false;
        } finally {
            db.endTransaction();
        }

        return flag;
    }

    /**
     * @return 插入一条药物数据
     */
    public boolean addMedicineData(Data_TB_Medicine medicineInfo) {
        // Single-row form of addMedicineBigData with the same statement. flag starts false and is
        // set only after setTransactionSuccessful, so the SQLException path needs no assignment to
        // return false.
        boolean flag = false;
        String sql;
        try {
            sql = "insert into " + "TB_Medicine" + " " + "(" +

                    "ChangeType " + "," +
                    "LastChangeTime" + "," +
                    "PhoneCreatTime" + "," +
                    "PhoneDataID" + "," +
                    "iHealthID" + "," +
                    "Name" + "," +
                    "NickName" + "," +
                    "IsRecentlyUsed" + "," +
                    "medicineValue" + "," +
                    "med_id" + "," +
                    "type" +

                    ")" + "VALUES" + "(" +

                    medicineInfo.getChangeType() + "," +
                    medicineInfo.getLastChangeTime() + "," +
                    medicineInfo.getCreateTime() + "," +
                    "'" + escape(medicineInfo.getPhoneDataID()) + "'" + "," +
                    "'" + medicineInfo.getiHealthID().replace("'", "''") + "'" + "," +
                    "'" + medicineInfo.getName().replace("'", "''") + "'" + "," +
                    "'" + medicineInfo.getNickName().replace("'", "''") + "'" + "," +
                    medicineInfo.getIsRecentlyUsed() + "," +
                    medicineInfo.getMedicineValue() + "," +
                    "'" + escape(medicineInfo.getMedicineID()) + "'" + "," +
                    medicineInfo.getType() +

                    // 结束
                    ")" + ";";
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            db.beginTransaction();
            db.execSQL(sql);
            db.setTransactionSuccessful();
            flag = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return flag;
    }

    /**
     * @return 插入多条数据
     */
    public boolean addMediaBigData(ArrayList<Data_TB_Media> mediaList) {
        boolean flag = false;
        // Two passes as in addBGBigData; the nine columns match addData's TB_Media branch,
        // FilePath included, and only iHealthID fails on null.
        String[] sqls = new String[mediaList.size()];
        try {
            for (int i = 0; i < mediaList.size(); i++) {
                sqls[i] = "";
                sqls[i] = "insert into " + "TB_Media" + " " + "(" +

                        "ChangeType" + "," +
                        "File" + "," +
                        "FileID" + "," +
                        "FileType" + "," +
                        "LastChangeTime" + "," +
                        "PhoneCreatTime" + "," +
                        "iHealthID" + "," +
                        "FilePath" + "," +
                        "PhoneDataID" +

                        ")" + "VALUES" + "(" +

                        mediaList.get(i).getChangeType() + "," +
                        "'" + escape(mediaList.get(i).getFile()) + "'" + "," +
                        "'" + escape(mediaList.get(i).getFileID()) + "'" + "," +
                        mediaList.get(i).getFileType() + "," +
                        mediaList.get(i).getLastChangeTime() + "," +
                        mediaList.get(i).getPhoneCreateTime() + "," +
                        "'" + mediaList.get(i).getiHealthID().replace("'", "''") + "'" + "," +
                        "'" + escape(mediaList.get(i).getFilePath()) + "'" + "," +
                        "'" + escape(mediaList.get(i).getPhoneDataID()) + "'" +

                        // 结束
                        ")" + ";";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            db.beginTransaction();
            for (int i = 0; i < mediaList.size(); i++) {
                db.execSQL(sqls[i]);
            }
            flag = true;
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            flag = false;
        } finally {
            db.endTransaction();
        }

        return flag;
    }

    /**
     * @return 按条件删除数据，条件为空时清空表
     */
    public Boolean deleteData(String table, String whereClause) {

        // SQL语句
        String sql;
        // A null or empty whereClause empties the whole table, as the one-argument overload does.
        // The clause is used unchanged, so literals in it have to be quoted by the caller:
        // deleteData("TB_BGResult", "iHealthID='a'") runs DELETE FROM  TB_BGResult where
        // iHealthID='a'.
        if (null != whereClause && whereClause.length() > 0) {
            sql = "DELETE FROM  " + table + " where " + whereClause;
        } else {
            sql = "DELETE FROM  " + table;
        }

        // 定义返回值
        Boolean flag;

        // As with updateData, true means the DELETE ran, not that any row was removed.
        try {
            db.beginTransaction();
            db.execSQL(sql);
            flag = true;
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            flag = false;
        } finally {
            db.endTransaction();
        }

        return flag;
    }

    /**
     * @return 清空表
     */
    public Boolean deleteData(String table) {

        // SQL语句
        String sql = "";

        // Always clears every row of table, with the same transaction handling and the same
        // true-even-when-empty result as the two-argument overload.
        sql = "DELETE FROM  " + table;

        // 定义返回值
        Boolean flag;

        try {
            db.beginTransaction();
            db.execSQL(sql);
            flag = true;
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            flag = false;
        } finally {
            db.endTransaction();
        }

        return flag;
    }

    /**
     * @return 修改用户名时，将数据库中用户名都改成新用户名
     */
    public boolean changeUserName(String oldUsername, String newUserName, String oldPassword) {
        // 转义单引号
        oldUsername = String.valueOf(oldUsername).replace("'", "''");
        // All three values are escaped once at the start, with String.valueOf turning a null into
        // the text null; the escaped forms go into updateData, which adds no quoting of its own,
        // so they are not escaped again below.
        newUserName = String.valueOf(newUserName).replace("'", "''");
        oldPassword = String.valueOf(oldPassword).replace("'", "''");

        Boolean flag;
        // Each rename is a separate updateData call with its own transaction and moves rows whose
        // key column equals the old name; old name a and new name b, for example, turn
        // iHealthID='a' into iHealthID='b'.
        flag = updateData("TB_BGUserNum", "iHealthID='" + oldUsername + "'", "iHealthID='" + newUserName + "'");

        // Besides the rename, this call overwrites PassWord with oldPassword and UserId with
        // MyApplication.currentUserId. Both values are read at call time.
        if (flag)
            flag = updateData("TB_UserInfo", "UserName='" + oldUsername + "'", "PassWord='" + oldPassword + "'"
                    + ",UserId='" + escape(MyApplication.currentUserId) + "'" + ",UserName='" + newUserName + "'");

        // Each later step runs only while flag is still true, so the first failure stops the chain
        // but leaves every earlier rename committed; a failure at TB_Unit, for example, leaves
        // TB_BGUserNum and TB_UserInfo renamed and the remaining tables untouched.
        if (flag)
            flag = updateData("TB_Unit", "UserName='" + oldUsername + "'", "UserName='" + newUserName + "'");

        // The result tables and their _up copies are renamed in pairs: TB_BGResult,
        // TB_BGResult_up, TB_InsulinResult and TB_InsulinResult_up, all matched on iHealthID.
        if (flag)
            flag = updateData("TB_BGResult", "iHealthID='" + oldUsername + "'", "iHealthID='" + newUserName + "'");

        if (flag)
            flag = updateData("TB_BGResult_up", "iHealthID='" + oldUsername + "'", "iHealthID='" + newUserName + "'");

        if (flag)
            flag = updateData("TB_InsulinResult", "iHealthID='" + oldUsername + "'", "iHealthID='" + newUserName + "'");

        if (flag)
            flag = updateData("TB_InsulinResult_up", "iHealthID='" + oldUsername + "'", "iHealthID='" + newUserName + "'");

        // The two history tables key on iHealthID_history; the other tables match on iHealthID,
        // except TB_UserInfo and TB_Unit, which match on UserName.
        if (flag)
            flag = updateData("TB_BGResult_history", "iHealthID_history='" + oldUsername + "'", "iHealthID_history='" + newUserName + "'");

        if (flag)
            flag = updateData("TB_BGResult_history_up", "iHealthID_history='" + oldUsername + "'", "iHealthID_history='" + newUserName + "'");

        if (flag)
            flag = updateData("TB_SyncTime", "iHealthID='" + oldUsername + "'", "iHealthID='" + newUserName + "'");

        // Reminders are matched on the iHealthID column, which addData fills from
        // getiHealthCloudID().
        if (flag)
            flag = updateData("TB_Reminder", "iHealthID='" + oldUsername + "'", "iHealthID='" + newUserName + "'");

        // AccessToken, RefreshToken and RegionHost are overwritten here from
        // MyApplication.accessToken, refreshToken and backupApiHost, each escaped. The iHealthID
        // rename shares the same SET clause, so they all change together or not at all.
        if (flag)
            flag = updateData("TB_USERTOKEN", "iHealthID='" + oldUsername + "'", "iHealthID='" + newUserName
                    + "',AccessToken='" + escape(MyApplication.accessToken)
                    + "',RefreshToken='" + escape(MyApplication.refreshToken)
                    + "',RegionHost='" + escape(MyApplication.backupApiHost) + "'");

        // TB_Media and TB_Media_up follow, then TB_Medicine last; a failure in TB_USERTOKEN above
        // skips all three.
        if (flag)
            flag = updateData("TB_Media", "iHealthID='" + oldUsername + "'", "iHealthID='" + newUserName + "'");

        if (flag)
            flag = updateData("TB_Media_up", "iHealthID='" + oldUsername + "'", "iHealthID='" + newUserName + "'");

        if (flag)
            flag = updateData("TB_Medicine", "iHealthID='" + oldUsername + "'", "iHealthID='" + newUserName + "'");

        // true only when every step ran without SQLException; tables with no rows for the old name
        // still count as success.
        return flag;
    }

    /**
     * @return 查询TableName
     */
    public Boolean logTableNames() {

        // 定义返回值
        Boolean flag = false;

        // The table names are only logged, and only while MyApplication.isDebug is true.
        // The method always returns false.
        String sql = "select name from sqlite_master where type='table' order by name";

        // The query runs outside any transaction and without a try, so an exception from it
        // propagates to the caller.
        Cursor cursor = db.rawQuery(sql, null);

        // Walks every table name in alphabetical order, as given by the order by clause.
        while (cursor.moveToNext()) {
            String strName = cursor.getString(0);
            if (MyApplication.isDebug)
                Log.i("System.out", strName);
        }

        cursor.close();
        return flag;
    }

    /**
     * @return 清空除TB_Unit外所有表的数据，并重新写入药物列表
     */
    public Boolean deleteAllTableData() {
        // 定义返回值
        Boolean flag = false;

        // Lists every entry of type table in sqlite_master, so each such table in the database is
        // a candidate for clearing, not only those this class writes to.
        String sql = "select name from sqlite_master where type='table' order by name";

        Cursor cursor = db.rawQuery(sql, null);

        // The DELETEs run while this cursor is still open on sqlite_master; deleting rows does not
        // change sqlite_master, so the list being walked stays the same.
        while (cursor.moveToNext()) {
            String strName = cursor.getString(0);
            // Uses contains, not equals, so any table whose name includes TB_Unit is kept; every
            // other table has all its rows deleted.
            if (strName.contains("TB_Unit")) {

            } else {

                if (MyApplication.isDebug)
                    Log.i("System.out", strName);
                sql = "DELETE FROM  " + strName;

                try {
                    // Each delete gets its own transaction, so an SQLException on one table leaves
                    // the tables already cleared empty and the loop goes on. flag holds only the
                    // last table's outcome and stays false if no table was cleared.
                    db.beginTransaction();
                    db.execSQL(sql);
                    flag = true;
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                    flag = false;
                } finally {
                    db.endTransaction();
                }

            }

        }

        // Closed only after every table has been visited.
        cursor.close();

        // After clearing, TB_Medicine is filled again from Method.getMedicineList(), in one
        // transaction separate from the deletes.
        ArrayList<Data_TB_Medicine> list_medicine = Method
                .getMedicineList();// 药物列表
        // 批量插入 medicine 表
        String[] sqls = new String[list_medicine.size()];
        // Any exception while inserting is caught and printed, and the whole reseed rolls back
        // because setTransactionSuccessful is not reached; the method's result still reflects only
        // the deletes.
        db.beginTransaction();
        try {
            for (int i = 0; i < list_medicine.size(); i++) {
                // Ten columns: unlike addMedicineData this list has no medicineValue, so that
                // column gets whatever default its table definition gives.
                sqls[i] = "insert into " + "TB_Medicine" + " " + "(" +

                        "ChangeType " + "," +
                        "LastChangeTime" + "," +
                        "PhoneCreatTime" + "," +
                        "PhoneDataID" + "," +
                        "iHealthID" + "," +
                        "Name" + "," +
                        "NickName" + "," +
                        "IsRecentlyUsed" + "," +
                        "med_id" + "," +
                        "type" +


                        ")" + "VALUES" + "(" +

                        list_medicine.get(i).getChangeType() + "," +
                        list_medicine.get(i).getLastChangeTime() + "," +
                        list_medicine.get(i).getCreateTime() + "," +
                        "'" + escape(list_medicine.get(i).getPhoneDataID()) + "'" + "," +
                        "'" + list_medicine.get(i).getiHealthID().replace("'", "''") + "'" + "," +
                        "'" + list_medicine.get(i).getName().replace("'", "''") + "'" + "," +
                        "'" + list_medicine.get(i).getNickName().replace("'", "''") + "'" + "," +
                        list_medicine.get(i).getIsRecentlyUsed() + "," +
                        "'" + escape(list_medicine.get(i).getMedicineID()) + "'" + "," +
                        list_medicine.get(i).getType() +

                        // 结束
                        ")" + ";";
                // Each statement runs as soon as it is built, so a null iHealthID, Name or
                // NickName in the list stops the reseed at that element and the rollback removes
                // the rows inserted before it.
                db.execSQL(sqls[i]);

            }

            // The success message is logged only while MyApplication.isDebug is true, and only
            // after the mark is set.
            db.setTransactionSuccessful();
            if (MyApplication.isDebug)
                Log.i("", "保存药物成功");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        // A successful reseed cannot turn a false flag true, nor can a failed reseed turn a true
        // flag false.
        return flag;
    }

    /**
     * Rewrites every TB_Medicine row whose med_id equals the record's med_id, whatever its
     * iHealthID, through updateData, and sets med_id to its own value again. String.valueOf keeps
     * a null iHealthID, NickName or Name from throwing, storing the text null instead, while
     * medicineValue, ChangeType, IsRecentlyUsed, the times and type are spliced bare.
     */
    public boolean updataMedicineData(Data_TB_Medicine info) {
        // For example med_id 12 and medicineValue 5 give the condition med_id='12' and a SET list
        // beginning medicineValue=5,med_id='12'; the result is updateData's, true even when no row
        // has that med_id.
        return updateData("TB_Medicine", "med_id=" + "'" + escape(info.getMedicineID()) + "'",

                "medicineValue=" + info.getMedicineValue() + "," +
                        "med_id=" +"'"+ escape(info.getMedicineID()) +"'"+","+
                        "ChangeType=" + info.getChangeType() + "," +
                        "iHealthID=" + "'" + String.valueOf(info.getiHealthID()).replace("'", "''") + "'" + "," +
                        "IsRecentlyUsed=" + info.getIsRecentlyUsed() + "," +
                        "PhoneCreatTime=" + info.getCreateTime() + "," +
                        "NickName=" + "'" + String.valueOf(info.getNickName()).replace("'", "''") + "'" + "," +
                        "PhoneDataID=" + "'" + escape(info.getPhoneDataID()) + "'" + "," +
                        "Name=" + "'" + String.valueOf(info.getName()).replace("'", "''") + "'" + "," +
                        "type=" + info.getType() + "," +
                        "LastChangeTime=" + info.getLastChangeTime() + ""

        );
    }
}
