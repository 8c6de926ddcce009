/*
 * Manages test-strip bottles for a blood glucose meter. It decodes a scanned bottle code and works
 * out the effective expiry, which is the earlier of the printed date and 90 days after opening,
 * along with the remaining strip count. It keeps these in the local TB_BottleInfo table, linked to
 * the user's TB_UserInfo row, and mirrors changes to the cloud through CommCloudBottleV5. A scan
 * runs handleStripCode, then parseStripCode on a worker thread, which reports through
 * StripCallback; saveBottleMsg later stores a count using the bottle id, open date and strip code
 * that parsing left in static fields. Measurements lower the count through changeStripNum or
 * newCompareCode, and initStripManager starts a 30-second timer that reconciles local and cloud
 * records.
 */
package com.ellelor.igluco.utils.bgManager.strip;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ellelor.communication.control.Bg1Control;
import com.ellelor.communication.control.Bg5Control;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.BGData;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_BottleInfo;
import com.ellelor.igluco.net.CommCloudBottleV5;
import com.ellelor.igluco.net.data.BottleInfo;
import com.ellelor.igluco.net.data.BottleInfo4StripSet;
import com.ellelor.igluco.net.data.BottleInfo4StripSync;
import com.ellelor.igluco.ui.measure.SyncDataUtil;
import com.ellelor.igluco.utils.BGBluetoothCommResponse;
import com.ellelor.igluco.utils.LogUtil;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.NetworkUtil;
import com.ixtavex.kit.utils.AndonLogUtils;
import com.orhanobut.logger.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Most bottle state here is static, and each constructor replaces the static context, db and
 * commCloudBottle. Creating a second instance therefore redirects every existing instance, and the
 * worker threads they started, to the new objects.
 */
public class StripManager {

    // 成员常量
    private static final String TAG = "StripManager";
    // 试条不足时发送给Handler的消息
    public static final int BUY_STRIP = 606;

    // 成员变量
    private static DataBaseTools db;
    /**
     * queryBottle fills this object's bottleResult, which callers read immediately afterwards. The
     * values seen there always belong to the most recent query made through this shared static
     * instance.
     */
    private static CommCloudBottleV5 commCloudBottle;
    /**
     * Reassigned on every isUploadFlag and setUploadFlag call rather than cached, so the field
     * only holds the last preferences object fetched.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Holds the editor from the latest setUploadFlag call; it is not reused between calls.
     */
    private SharedPreferences.Editor editor;
    /**
     * Static, so the context of the most recently constructed instance is the one every method
     * uses for preferences and network checks.
     */
    private static Context context;

    // bottle信息变量
    private static long bottleId; // 试瓶身份标识

    /**
     * After parseStripCode this is the effective expiry as "yyyy-MM-dd": the earlier of the
     * printed date and 90 days after the open date.
     */
    public static String overTimeDate;// 过期日期
    /**
     * Printed expiry in milliseconds from stringDateToLong; it is 0 when the date string could not
     * be parsed.
     */
    private static long overTimeLong; // 过期日期转换成毫秒
    /**
     * Starts as the scan time in seconds and is replaced by the cloud or database open date when
     * the bottle is already known. saveBottleMsg writes it as OpenDate, and every sync record
     * sends it.
     */
    private static long openDateLong;// 开瓶日期转换成秒
    /**
     * Stays at the scan time even when openDateLong is replaced, so all "already expired" checks
     * in parseStripCode compare against the current time.
     */
    private static long openDateLongms;// 开瓶日期转换成毫秒
    private static String openDate; // 开瓶日期
    /**
     * Written by handleStripCode, parseStripCode, saveBottleMsg, changeStripNum and
     * newCompareCode, so it reflects whichever of them ran last.
     */
    public static int stripsNum; // 剩余试条数
    public static boolean wrong = false;
    /**
     * The scanned code in hex. parseStripCode swaps it for the cloud's strip code when the cloud
     * returns a non-empty one, and saveBottleMsg stores it as StripCode.
     */
    private static String mStripCodeOFScan;

    private static iHealthDevicesManager mDevicesManager;
    private Bg5Control bg5Control;
    private String password;

    /**
     * Receives BUY_STRIP from saveBottleMsg's worker thread; Android delivers the message on the
     * thread that owns the handler's looper.
     */
    public Handler handler;
    /**
     * Set on every handleStripCode call and passed on in the scan-result callback.
     */
    private static boolean isTen; //是否是特殊的10条试瓶
    /**
     * Size of the last batch given to saveHistoryData; newCompareCode logs it and then resets it
     * to 0.
     */
    private int historyDataNum;

    //service轮询
    private Timer timer;
    /**
     * Runs praseStripManager on the timer's own thread, not the caller's.
     */
    private TimerTask btTask;
    /**
     * Fixed at construction and forwarded unchanged by newCompareCode to
     * sendCodeInfo_StripCallback.
     */
    boolean isCTL=false;
    /**
     * Remembered by newCompareCode only when strips remain, and resent by setbottleMsgAgainForCTL.
     * It stays "" if newCompareCode never reached that branch.
     */
    private String expireTime="";

    public static String mBG5MAC;

    private SyncDataUtil syncDataUtil; // 同步数据类

    /**
     * 构造函数做初始化
     */
    public StripManager(Context context, Handler handler) {
        // Assigns the shared statics first, so the DataBaseTools and CommCloudBottleV5 built here
        // serve all instances from now on.
        StripManager.context = context;
        db = new DataBaseTools(context);
        commCloudBottle = new CommCloudBottleV5(context);
        syncDataUtil = new SyncDataUtil(db);
        this.handler = handler;
        // 蓝牙
        mDevicesManager = iHealthDevicesManager.getInstance();
    }
    /**
     * 构造函数做初始化
     */
    public StripManager(Context context, Handler handler, boolean isCTL) {
        // Same set-up as the two-argument constructor, plus the isCTL value that newCompareCode
        // later passes to the callback.
        StripManager.context = context;
        db = new DataBaseTools(context);
        commCloudBottle = new CommCloudBottleV5(context);
        syncDataUtil = new SyncDataUtil(db);
        this.handler = handler;
        // 蓝牙
        mDevicesManager = iHealthDevicesManager.getInstance();
        this.isCTL=isCTL;
    }

    /**
     * Deletes the TB_BottleInfo row whose id equals MyApplication.bottleId, which holds the
     * current bottle id.
     */
    public static void clearBottleMsg(Context context) {
        // Builds its own DataBaseTools so it can be called without an instance. It deletes only
        // the row matching the current MyApplication.bottleId, and does nothing else.
        DataBaseTools db = new DataBaseTools(context);

        db.deleteData("TB_BottleInfo",
                "BottleId = '" + MyApplication.bottleId + "'");
    }

    /**
     * Decodes a 60-hex-character (30-byte) bottle code into a JSON "bottleInfo" record. For
     * example, bytes 24 = 0x1E and 25 = 0x2F give year (0x1E & 0xFE)/2 = 15, month 0*8 + 0x20/32 =
     * 1 and day 0x2F & 0x1F = 15, which selects 10 strips. isWithinExpiry and getOverTimeString
     * use it on the stored StripCode.
     */
    private String getBottleInfoByErWeiMa(String qrCode) {
        byte[] byte_2;
        // Input that does not convert to exactly 30 bytes yields null instead of a record.
        if ((byte_2 = hexStringToByte(qrCode)) == null || byte_2.length != 30)
            return null;

        // The id combines bytes 26, 27, 24 and 25, in that order, from most to least significant.
        // Bytes 24 and 25 also carry the date bits, so the id includes them.
        int int_bottle = (
                (byte_2[26]) & 0xff) * 256 * 256 * 256
                + (
                (byte_2[27]) & 0xff) * 256 * 256
                + (
                (byte_2[24]) & 0xff) * 256
                + (
                (byte_2[25]) & 0xff);

        // The upper 7 bits of byte 24 give a year offset from 2000; the "20" prefix below turns it
        // into a four-digit year.
        int int_year = (
                (byte_2[24]) & 0xfe) / 2;

        // The month takes 4 bits: the lowest bit of byte 24 as its top bit, then the top three
        // bits of byte 25.
        int int_month = (
                (byte_2[24]) & 0x01) * 8
                + (
                ((byte_2[25]) & 0xe0) / 32);

        // The day is the low 5 bits of byte 25, giving a range of 0 to 31.
        int int_date = (
                (byte_2[25]) & 0x1f);

        // The count starts at 25. The special date forces 10; otherwise byte 22 is used only if it
        // is at most 25. For example, 0x14 gives 20, while 0x30 (48) leaves 25.
        int int_strip = 25; // 试条份数
        if ((int_year == 15) && (int_month == 1) && (int_date == 15)) {
            // 特殊的10次试瓶
            int_strip = 10;
        } else if (((
                byte_2[22]) & 0xff) <= 25) {
            int_strip = (
                    byte_2[22]) & 0xff;
        }

        // Month and day are padded with a leading zero when needed. Month 3 and day 15 give
        // "2015-03-15" for year 15.
        String str_data = "20" + int_year + "-" + (
                int_month > 10 ? int_month : "0" + int_month)
                + "-" + (
                int_date > 10 ? int_date : "0" + int_date);

        // Callers read this back through parseBottleInfo and use index 1 as the date string.
        String result_str = BGBluetoothCommResponse.buildJson("bottleInfo", new String[]{int_bottle + "", str_data, int_strip + ""}, new String[]{"bottleId", "overDate", "stripNum"});

        return result_str;
    }

    /**
     * 从二维码中解析试瓶信息
     */
    private static String getBottleInfoFromQR(String qrCode) {
        // Same bit layout as getBottleInfoByErWeiMa. The id is computed in long arithmetic, bad
        // input gives an empty JSON object, and the date is normalised through SimpleDateFormat.
        byte[] byte_2;
        // Returns "{}" rather than null, so callers always get a JSON string.
        if ((byte_2 = hexStringToByte(qrCode)) == null || byte_2.length != 30)
            return new JSONObject().toString();

        // Because the multipliers are long, the product is formed in 64 bits. A top byte above
        // 0x7F therefore still gives a positive id.
        long int_bottle = (
                (byte_2[26]) & 0xff) * 256L * 256L * 256L
                + (
                (byte_2[27]) & 0xff) * 256L * 256L
                + (
                (byte_2[24]) & 0xff) * 256L
                + (
                (byte_2[25]) & 0xff);

        int int_year = (
                (byte_2[24]) & 0xfe) / 2;

        int int_month = (
                (byte_2[24]) & 0x01) * 8
                + (
                ((byte_2[25]) & 0xe0) / 32);

        int int_date = (
                (byte_2[25]) & 0x1f);

        int int_strip = 25; // 试条份数
        if ((int_year == 15) && (int_month == 1) && (int_date == 15)) {
            // 特殊的10次试瓶
            int_strip = 10;
        } else if (((
                byte_2[22]) & 0xff) <= 25) {
            int_strip = (
                    byte_2[22]) & 0xff;
        }

        String str_data = "20" + int_year + "-" + (
                int_month > 10 ? int_month : "0" + int_month)
                + "-" + (
                int_date > 10 ? int_date : "0" + int_date);

        // Parsing and reformatting rewrites the date in canonical yyyy-MM-dd form, so "2015-01-15"
        // comes back unchanged. If parsing fails, the string built above is kept as it is.
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
        try {
            str_data = myFmt.format(myFmt.parse(str_data));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String result_str = BGBluetoothCommResponse.buildJson("bottleInfo", new String[]{int_bottle + "", str_data, int_strip + ""}, new String[]{"bottleId", "overDate", "stripNum"});

        return result_str;
    }

    // 十六进制字符串转字节数组
    private static byte[] hexStringToByte(String hex) {
        // Packs two characters per byte, the first as the high nibble, so "1E" becomes 0x1E. A
        // trailing odd character is dropped, and a null input throws NullPointerException at
        // length().
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        char[] hexChars = hex.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            // Shifting the first digit left by 4 and OR-ing in the second rebuilds one byte from
            // its two hex digits.
            result[i] = (byte) (toByte(hexChars[pos]) << 4 | toByte(hexChars[pos + 1]));
        }
        return result;
    }

    private static byte toByte(char c) {
        // Returns the character's index in the upper-case digit string; indexOf gives -1 for any
        // other character, which becomes the byte -1.
        byte b = (byte) "0123456789ABCDEF".indexOf(c);
        return b;
    }

    // 转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        // Doubling each single quote lets the value sit inside a '...' SQL literal; null passes
        // through as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 解析试条
     */
    private void parseStripCode(final String stripCodeOfScan, long bottleId, String overDate, int stipNumOfScan) {
        // Decides the open date, remaining count, effective expiry and whether the bottle has
        // expired. It prefers the cloud record when the network is up, then the local
        // TB_BottleInfo row, then the values from the scan. It runs on the thread started by
        // handleStripCode and reports the outcome once, through scanQRResult_StripCallback.
        StripManager.bottleId = bottleId;
        if(MyApplication.isDebug)
            AndonLogUtils.logInfo(TAG, "praseStripCode:" + bottleId);
        // From here on MyApplication.bottleId holds the scanned bottle id as a string, and
        // every TB_BottleInfo lookup below is keyed by it.
        MyApplication.bottleId = bottleId + "";
        // Starts from the printed date; each branch below may replace it with the 90-day limit.
        overTimeDate = overDate; // 试瓶过期日期
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
        // A new bottle counts as opened at the moment of scanning; known bottles overwrite this
        // with their stored open date below.
        Date date = new Date(System.currentTimeMillis()); // 当前日期
        openDate = myFmt.format(date); // 开瓶日期
        openDateLong = date.getTime() / 1000; // 开瓶日期转秒
        openDateLongms = date.getTime(); // 开瓶日期转毫秒
        // 90 days is 7,776,000,000 ms, which exceeds the int range. The 90L literal makes the
        // whole product long.
        Long tempTime= date.getTime() + 90L * 24 * 60 * 60 * 1000;//试条开瓶过期日期
        Date overDate90 = new Date(tempTime);// 90天之后过期日期
        // If the date fails to parse this is 0. The else branch then sees now > 0 and marks the
        // bottle expired.
        overTimeLong = stringDateToLong(overDate); // 过期日期转毫秒
        if(MyApplication.isDebug){
            AndonLogUtils.logInfo(TAG, "overTimeLong:" + overTimeLong);
        }
        // Becomes true whenever the current time is past whichever expiry applies; each source
        // branch below re-derives it.
        boolean flag = false;//试瓶是否过期
        // The earlier of the two dates wins. A printed date 200 days away shows the 90-day date
        // instead, while one 30 days away is shown as printed.
        if(overTimeLong>tempTime){//二维码记录日期如大于开瓶90天，那个使用开瓶90天日期
            if(MyApplication.isDebug){
                AndonLogUtils.logInfo(TAG, "过期日期改成开瓶90天之后");
            }
            overTimeDate = myFmt.format(overDate90);
            if(openDateLongms > tempTime)  //判断过期时间是否小于当前时间，小于当前时间则过期。
            {
                flag = true;
            }
        }else{//否则使用二维码记录的过期日期
            if(MyApplication.isDebug){
                AndonLogUtils.logInfo(TAG, "过期日期是标准的过期日期");
            }
            if(openDateLongms>overTimeLong){//判断过期时间是否小于当前时间，小于当前时间则过期。
                flag = true;
            }
        }

        if(MyApplication.isDebug) {
            AndonLogUtils.logInfo(TAG, "有效期: " + overTimeDate);
            AndonLogUtils.logInfo(TAG, "overDate:" + overDate);
            AndonLogUtils.logInfo(TAG, "overDateLong90: " + myFmt.format(overDate90));
        }

        // True only when neither the cloud nor the local database knows the bottle and it is not
        // already expired; it is passed on to the callback.
        boolean isSendScanCodeCommand=false;//是否调用SDK扫描接口
        // 先看服务器里有没有
        if (NetworkUtil.isNetworkAvailable(context)) {
            if(MyApplication.isDebug)
                AndonLogUtils.logInfo(TAG, "有网去查试条瓶信息");
            // Online path: the cloud record is tried first, then the local table.
            isSendScanCodeCommand=false;
            try {
                if (MyApplication.bottleId == null) {
                    MyApplication.bottleId = "0";
                }
                // The query uses the id and the scanned code. Only a result of 100 is treated as
                // "found", with bottleResult filled in.
                int result = commCloudBottle.queryBottle(MyApplication.bottleId, stripCodeOfScan);
                if (result == 100) {
                    // A non-empty cloud strip code replaces the scanned one, and saveBottleMsg
                    // later stores the cloud's code.
                    if (!commCloudBottle.bottleResult.getStripCode().equals("")) {
                        mStripCodeOFScan = commCloudBottle.bottleResult.getStripCode();
                    }
                    stripsNum = commCloudBottle.bottleResult.getStripLeft();
                    // The cloud open date is in seconds, and it moves the 90-day window to start
                    // from the original opening.
                    openDateLong = commCloudBottle.bottleResult.getOpenDate();
                    openDate = Method.secondsToDate(openDateLong);
                    // Seconds are converted to milliseconds before adding 90 days. A bottle first
                    // opened 100 days ago then ends 10 days in the past and is flagged expired.
                    Long openDateLong90 = openDateLong*1000 + 90L * 24 * 60 * 60 * 1000;
                    if(overTimeLong>openDateLong90){
                        overTimeDate = myFmt.format(new Date(openDateLong90));
                        if(openDateLongms > openDateLong90)
                        {
                            flag = true;
                        }
                    }else{
                        overTimeDate = myFmt.format(new Date(overTimeLong));
                        if(openDateLongms>overTimeLong){//判断过期时间是否小于当前时间，小于当前时间则过期。
                            flag = true;
                        }
                    }

                    if(MyApplication.isDebug) {
                        AndonLogUtils.logInfo(TAG, "云上bottle信息 剩余试跳数:" + stripsNum + "---开瓶日期:" + openDate + "---过期日期:" + overTimeDate);
                    }
                } else {
                    // Any result other than 100 falls back to the local table.
                    if(MyApplication.isDebug)
                        AndonLogUtils.logInfo(TAG, "查云没找到");
                    // A local row counts only when both the bottle id and the strip code match.
                    Cursor cursor = db.selectData("TB_BottleInfo", null,
                            "BottleId = '" + MyApplication.bottleId + "' and "
                                    + "StripCode = '" + escapeSql(stripCodeOfScan)
                                    + "'");
                    if (cursor.getCount() <= 0) {
                        //表示数据库不存在bottleId
                        if(MyApplication.isDebug)
                            AndonLogUtils.logInfo(TAG, "数据库也没有");
                        // For an unknown bottle, the counts and dates from the scan stand. The
                        // scan command is requested unless the bottle has already expired, which
                        // clears it again below.
                        isSendScanCodeCommand=true; // 网络存在，并且BottleId id在云上或手机本地数据库都没查到
                        MyApplication.bottleId = bottleId + "";
                        if(overTimeLong>tempTime){
                            overTimeDate = myFmt.format(new Date(tempTime));
                            if(openDateLongms > tempTime)
                            {
                                isSendScanCodeCommand=false;
                                flag = true;
                            }
                        }else{
                            overTimeDate = myFmt.format(new Date(overTimeLong));
                            if(openDateLongms>overTimeLong){//判断过期时间是否小于当前时间，小于当前时间则过期。
                                isSendScanCodeCommand=false;
                                flag = true;
                            }
                        }

                        if (MyApplication.isDebug) {
                            AndonLogUtils.logInfo(TAG, "有网 看扫码进行判断 剩余试跳数:" + stripsNum
                                    + "---开瓶日期:" + openDate + "---过期日期:" + overTimeDate);
                        }
                    } else { // 本地数据库存在这个bottleId
                        if(MyApplication.isDebug)
                            AndonLogUtils.logInfo("查数据库", "数据库有");
                        // The stored StripLeft and OpenDate replace the scan values, and expiry is
                        // recomputed from the stored open date.
                        cursor.moveToFirst();
                        stripsNum = cursor.getInt(cursor.getColumnIndex("StripLeft"));
                        openDateLong = cursor.getLong(cursor.getColumnIndex("OpenDate"));
                        openDate = Method.secondsToDate(openDateLong);
                        Long openDateLong90 = openDateLong*1000 + 90L * 24 * 60 * 60 * 1000;
                        if(overTimeLong>openDateLong90){
                            overTimeDate = myFmt.format(new Date(openDateLong90));
                            if(openDateLongms > openDateLong90)
                            {
                                flag = true;
                            }
                        }else{
                            overTimeDate = myFmt.format(new Date(overTimeLong));
                            if(openDateLongms>overTimeLong){//判断过期时间是否小于当前时间，小于当前时间则过期。
                                flag = true;
                            }
                        }
                        if(MyApplication.isDebug) {
                            AndonLogUtils.logInfo(TAG, "有网数据库 剩余试跳数:" + stripsNum + "---开瓶日期:" + openDate + "---过期日期:" + overTimeDate);
                        }

                    }
                }
            } catch (Exception e) {
                // Any network or database exception stops this branch, and the callback still
                // fires with whatever values were set before the failure.
                e.printStackTrace();
            }

        } else { // 无网络情况下看本地数据是否存储 stripCode bottleId(bottleId也存储在了本地)
            // Offline path: only the local table is consulted, with the same id-and-code match.
            if(MyApplication.isDebug)
                AndonLogUtils.logInfo(TAG, "查云没找到");
            Cursor cursor = db.selectData("TB_BottleInfo", null,
                    "BottleId = '" + MyApplication.bottleId + "' and "
                            + "StripCode = '" + escapeSql(stripCodeOfScan)
                            + "'");
            if (cursor.getCount() > 0) { // 表示数据库存在bottleId
                if(MyApplication.isDebug)
                    AndonLogUtils.logInfo(TAG, "数据库有");
                cursor.moveToFirst();
                stripsNum = cursor.getInt(cursor.getColumnIndex("StripLeft"));
                openDateLong = cursor.getLong(cursor.getColumnIndex("OpenDate"));
                openDate = Method.secondsToDate(openDateLong);
                Long openDateLong90 = openDateLong*1000 + 90L * 24 * 60 * 60 * 1000;
                if(overTimeLong>openDateLong90){
                    overTimeDate = myFmt.format(new Date(openDateLong90));
                    if(openDateLongms > openDateLong90)
                    {
                        flag = true;
                    }
                }else{
                    overTimeDate = myFmt.format(new Date(overTimeLong));
                    if(openDateLongms>overTimeLong){//判断过期时间是否小于当前时间，小于当前时间则过期。
                        flag = true;
                    }
                }
                if(MyApplication.isDebug) {
                    AndonLogUtils.logInfo(TAG, "没有网数据库 剩余试跳数:" + stripsNum + "--- 开瓶日期:" + openDate + "---过期日期:"
                            + overTimeDate);
                }
            } else { // 本地数据库没有这个bottleId
                if(MyApplication.isDebug)
                    AndonLogUtils.logInfo(TAG, "数据库也没有");
                // Same rule as online: an unknown, unexpired bottle asks for the scan command.
                isSendScanCodeCommand=true; // 无网络，本地数据库也没有bottleId，需要调用扫描接口
                MyApplication.bottleId = bottleId + "";
                if(overTimeLong>tempTime){
                    overTimeDate = myFmt.format(new Date(tempTime));
                    if(openDateLongms > tempTime)
                    {
                        isSendScanCodeCommand=false;
                        flag = true;
                    }
                }else{
                    overTimeDate = myFmt.format(new Date(overTimeLong));
                    if(openDateLongms>overTimeLong){//判断过期时间是否小于当前时间，小于当前时间则过期。
                        isSendScanCodeCommand=false;
                        flag = true;
                    }
                }

                if(MyApplication.isDebug) {
                    AndonLogUtils.logInfo(TAG, "看扫码进行判断 剩余试跳数:" + stripsNum + "--- 开瓶日期:" + openDate + "--- 过期日期:" + overTimeDate);
                }

            }
        }
        Logger.d("onactivityresult");
        // The result is silently dropped when no callback has been set.
        if(mStripCallback!=null){
            mStripCallback.scanQRResult_StripCallback(MyApplication.bottleId, openDate, overTimeDate, stripsNum, flag, isTen, mStripCodeOFScan, isSendScanCodeCommand);
        }

    }

    /**
     * 上传bottle信息
     */
    private void praseStripManager() {
        // Timer task. It reads the user's bottle id and code, merges the cloud record into
        // TB_BottleInfo, and uploads the bottle when the upload flag is 0. Each tick runs
        // independently, so a failure is simply tried again 30 seconds later.
        int uid=MyApplication.activeUserId;
        // 同步bottle表
        if (NetworkUtil.isNetworkAvailable(context)) {
            try {
                // Gives the id a non-null default; the block below may replace it with the user's
                // stored bottle id.
                if (MyApplication.bottleId == null) {
                    MyApplication.bottleId = "0";
                }

                Cursor cursor_user = null;
                String userId = "";
                String stripCode = "";

                // MyApplication.userName is used as the UserName key of TB_UserInfo throughout
                // this class.
                String selection_user = "UserName = '"
                        + MyApplication.userName.replace("'", "''") + "'";
                cursor_user = db.selectData("TB_UserInfo", null, selection_user);
                if (cursor_user != null) {
                    if (cursor_user.getCount() > 0) {
                        cursor_user.moveToFirst();
                        // When a user row exists, MyApplication.bottleId switches to the user's
                        // stored bottle. Without one, both query arguments stay "".
                        userId = cursor_user.getString(cursor_user.getColumnIndex("bottleID"));
                        stripCode = cursor_user.getString(cursor_user.getColumnIndex("StripCode"));
                        MyApplication.bottleId = userId;
                    }
                    cursor_user.close();
                }

                // Queries the cloud with the user's stored pair instead of the last scanned
                // values.
                int result = commCloudBottle.queryBottle(userId, stripCode);
                if (result == 100) { // 找到了
                    Data_TB_BottleInfo localData = new Data_TB_BottleInfo();
                    localData.setBottledId(commCloudBottle.bottleResult.getBottledId());
                    localData.setOpenDate(commCloudBottle.bottleResult.getOpenDate());
                    localData.setStripLeft(commCloudBottle.bottleResult.getStripLeft());
                    localData.setTimeZone(commCloudBottle.bottleResult.getTimeZone());
                    localData.setTS(commCloudBottle.bottleResult.getTS());
                    localData.setStripCode(commCloudBottle.bottleResult.getStripCode());

                    // 比较
                    Cursor cursor = db.selectData("TB_BottleInfo", null,
                            "BottleId = '" + localData.getBottledId()
                                    + "'");
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            if(MyApplication.isDebug) {
                                AndonLogUtils.logInfo("查数据库", "数据库有");
                                // 如果本地存在，以云上为主
                                AndonLogUtils.logInfo(TAG, "以云上为主");
                            }
                            cursor.moveToFirst();
                            // The TS columns decide the outcome: cloud values are applied only
                            // when the cloud timestamp is newer than the local one.
                            long dbLTS = cursor
                                    .getLong(cursor.getColumnIndex("TS"));
                            long cloudLTS = localData.getTS();// 云上服务器时间值
                            int dbStriplift = cursor.getInt(cursor
                                    .getColumnIndex("StripLeft"));// int型
                            int cloudStriplift = localData.getStripLeft();// 云上服务器试条值
                            if(MyApplication.isDebug) {
                                AndonLogUtils.logError(TAG, "dbLTS = " + dbLTS + " cloudLTS = " + cloudLTS);
                            }
                            // When the cloud is newer but reports more strips, the difference is
                            // reported as usage instead of overwriting. For example, cloud 20 and
                            // local 17 send usedNum 3, and the local 17 is kept.
                            if (cloudLTS > dbLTS) {// 云上时间数据比较新
                                if (cloudStriplift > dbStriplift) {// 云上试条值 > 本地数据库试条值
                                    // 按照以云上数据为主来对比，大于dbStriplift情况下直接覆盖数据库的数据是不符合逻辑的
                                    BottleInfo4StripSync bottle = new BottleInfo4StripSync();
                                    // The new record keeps the cloud's bottle id and strip code
                                    // but uses the static openDateLong, which is the last value
                                    // set in this class.
                                    bottle.setBottleId(localData.getBottledId());
                                    // The sync id joins the bottle id and the current timestamp,
                                    // so each report gets a different id.
                                    bottle.setSyncId("" + localData.getBottledId() + Method.getTimestamp());
                                    bottle.setOpenDate(openDateLong);
                                    bottle.setUsedNum(cloudStriplift - dbStriplift);
                                    bottle.setTS(Method.getTimestamp());
                                    bottle.setTimeZone(Method.getTimeZone());
                                    bottle.setStripCode(localData.getStripCode());
                                    ArrayList<BottleInfo4StripSync> bottles = new ArrayList<BottleInfo4StripSync>();
                                    bottles.add(bottle);

                                    try {
                                        commCloudBottle.syncStripUsage(bottles);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // When the cloud is newer and reports no more strips than
                                    // local, the local row takes the cloud's open date, count and
                                    // time zone, with TS set to now rather than to the cloud's TS.
                                    db.updateData("TB_BottleInfo",
                                            "BottleId = '"
                                                    + localData.getBottledId() + "'",
                                            "OpenDate="
                                                    + localData.getOpenDate() + ","
                                                    + "StripLeft"
                                                    + "=" + localData.getStripLeft() + ","
                                                    + "TimeZone" + "="
                                                    + localData.getTimeZone() + ","
                                                    + "TS" + "="
                                                    + Method.getTimestamp()).booleanValue();
                                }

                            }

                            // The strip code is refreshed from a non-empty cloud code whatever the
                            // timestamp comparison decided.
                            if (!localData.getStripCode().equals("")) {
                                db.updateData(
                                        "TB_BottleInfo",
                                        "BottleId = '" + localData.getBottledId() + "'", "StripCode='" + escapeSql(localData.getStripCode()) + "'")
                                        .booleanValue();
                            }

                        } else { // 云存在，但是本地没有，直接数据库添加bottle

                            // A bottle that exists only in the cloud is inserted locally as
                            // returned.
                            db.addData("TB_BottleInfo", localData);

                        }
                        cursor.close();

                    }
                }

                // 完成数据到云端
                if (!isUploadFlag()) {
                    // The upload runs only while the flag is 0, which saveBottleMsg sets. The row
                    // is found by the id chosen above and the user's stored strip code.
                    String currentBottleId = MyApplication.bottleId;
                    Cursor cursor = db.selectData(
                            "TB_BottleInfo",
                            null,
                            "BottleId = '" + currentBottleId + "' and "
                                    + "StripCode = '" + escapeSql(stripCode)
                                    + "'");
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            BottleInfo localData = new BottleInfo();
                            long dbCreateTime = cursor.getLong(cursor.getColumnIndex("OpenDate"));
                            String dbBottleModel = cursor.getString(cursor.getColumnIndex("StripCode"));

                            localData.setBottleId(currentBottleId);
                            localData.setCreateTime(dbCreateTime);
                            localData.setBottleModel(dbBottleModel);
                            localData.setVolume(Method.getTimeZone());
                            localData.setLastUseTime(Method.getTimestamp());
                            boolean flag;
                            try {
                                if (commCloudBottle.uploadBottle(MyApplication.userName, MyApplication.accessToken,
                                        localData) == 100) {
                                    flag = true;
                                } else {
                                    flag = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                flag = false;
                            }
                            // Recording the result means later ticks skip the upload after a
                            // success and retry it after a failure.
                            if (flag) {
                                Logger.d("同步云上 Bottle 试条成功");
                                setUploadFlag(1);
                            } else {
                                Logger.d("同步云上 Bottle 试条失败");
                                setUploadFlag(0);
                            }
                        }
                        cursor.close();
                    }
                }

            } catch (Exception e) {
                // Any failure in the block is logged, and the next tick starts over.
                Logger.d(e.toString());
                e.printStackTrace();
            }

        }

    }

    // 判断bottleIdhasUpload
    public boolean isUploadFlag() {
        // Reads "hasUpdtaBottleId" from the private "uploadflag" preferences. A missing key
        // defaults to 1, which counts as already uploaded, so nothing is uploaded until
        // saveBottleMsg sets 0.
        boolean flag = false;
        sharedPreferences = context.getSharedPreferences("uploadflag",
                0);
        int i = sharedPreferences.getInt("hasUpdtaBottleId", 1);
        if(MyApplication.isDebug) {
            AndonLogUtils.logInfo(TAG, "i:" + i);
        }
        if (1 == i) {
            flag = true;
        }
        return flag;
    }

    // 设置bottleIdhasUpload
    public void setUploadFlag(int hasUpl) {
        // commit() writes synchronously; it is called both from the caller's thread and from the
        // upload threads.
        sharedPreferences = context.getSharedPreferences("uploadflag",
                0);
        editor = sharedPreferences.edit();
        editor.putInt("hasUpdtaBottleId", hasUpl);
        editor.commit();
    }

    /**
     * 获取血糖单位
     */
    public int getUnit() {

        // Looks up BGUnit for the current user. With no row the result is 1, and a stored 0 is
        // returned as 2, so 0 never comes back.
        String selection = "UserName = '"
                + MyApplication.userName.replace("'", "''") + "' ";
        Cursor cursor = db.selectData("TB_Unit", null, selection);
        int unit = 1;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            unit = cursor.getInt(cursor.getColumnIndex("BGUnit"));
        }
        if (unit == 0) {
            unit = 2;
        }

        cursor.close();

        return unit;
    }

    /**
     * 储存扫描的二维码信息，并上传bottleInfo
     */
    public void saveBottleMsg(final int count) {
        // Persists the count for the bottle last handled by parseStripCode, points the user's row
        // at it, and then uploads on a new thread. handleStripCode must have run first, because
        // the bottle id, open date and strip code come from the static fields it fills.
        Logger.d("保存信息 saveBottleMsg");
        // The flag is cleared before any write, so if the upload below fails, the timer's next
        // tick still uploads the bottle.
        setUploadFlag(0);
        stripsNum = count;
        Data_TB_BottleInfo localDb = new Data_TB_BottleInfo();

        // The existence check uses MyApplication.bottleId, while the insert below uses the static
        // bottleId; parseStripCode sets both from the same scan.
        Cursor cursor = db.selectData("TB_BottleInfo", null,
                "BottleId ='" + MyApplication.bottleId + "'");
        // 系统中存在这个bottleId
        if (cursor.getCount() > 0) {
            // A rescan of a known bottle overwrites its open date, count, time zone, timestamp and
            // strip code.
            db.updateData("TB_BottleInfo", "BottleId = '"
                    + MyApplication.bottleId + "'", "OpenDate=" + openDateLong
                    + "," + "StripLeft" + "=" + count + "," + "TimeZone" + "="
                    + Method.getTimeZone() + "," + "TS" + "=" + Method.getTimestamp() + ","
                    + "StripCode" + "= '" + escapeSql(mStripCodeOFScan) + "'").booleanValue();
            cursor.moveToFirst();


        } else { // 系统中不存在这个bottleId
            // 添加bottleid对应的试条信息
            if(MyApplication.isDebug) {
                AndonLogUtils.logInfo(TAG, "添加数据库Bottle信息");
            }
            localDb.setBottledId(bottleId + "");
            localDb.setOpenDate(openDateLong);
            localDb.setStripCode(mStripCodeOFScan);
            if(MyApplication.isDebug) {
                AndonLogUtils.logInfo(TAG, "StripManager.mStripCodeOFScan:" + mStripCodeOFScan);
            }
            localDb.setStripLeft(count);
            localDb.setTimeZone(Method.getTimeZone());// 存储时区信息
            localDb.setTS(Method.getTimestamp());// 存入时间戳,
            if (db.addData("TB_BottleInfo", localDb)) {
                if(MyApplication.isDebug) {
                    AndonLogUtils.logInfo(TAG, "添加数据库Bottle信息---成功 num:" + count + " --- bottleId:" + bottleId);
                }
            } else {
                if(MyApplication.isDebug) {
                    AndonLogUtils.logError(TAG, "添加数据库Bottle信息---失败");
                }
            }
        }

        // After this update the user's bottleID and StripCode point at this bottle; getStripCode,
        // getStripNum, changeStripNum and the expiry checks read them through that link.
        if (db.updateData(
                "TB_UserInfo",
                "UserName = '"
                        + MyApplication.userName.replace("'", "''") + "'",
                "bottleID='" + bottleId + "',"
                        + "StripCode" + "= '" + escapeSql(mStripCodeOFScan) + "'")) {
            if(MyApplication.isDebug) {
                AndonLogUtils.logInfo(TAG, "更新---用户数据表BottleID---成功 bottleId:" + bottleId);
            }
        } else {
            if(MyApplication.isDebug) {
                AndonLogUtils.logError(TAG, "更新---用户数据表BottleID---失败");
            }
        }
        String selection_user;
        selection_user = "UserName = '"
                + MyApplication.userName.replace("'", "''") + "'";
        cursor = db.selectData("TB_UserInfo", null, selection_user);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            password = cursor.getString(cursor
                    .getColumnIndex("PassWord"));
        }
        cursor.close();

        // The network calls run off the calling thread. They read the static fields when the
        // thread runs, so a new scan in the meantime changes what is sent.
        new Thread() {
            public void run() {
                BottleInfo bottle = new BottleInfo();
                bottle.setBottleId(bottleId + "");
                bottle.setCreateTime(openDateLong);
                bottle.setBottleModel(mStripCodeOFScan);
                bottle.setVolume(Method.getTimeZone());
                bottle.setLastUseTime(Method.getTimestamp());
                boolean flag;
                try {
                    if (commCloudBottle.uploadBottle(MyApplication.userName,
                            MyApplication.accessToken, bottle) == 100) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    flag = false;
                }
                if (flag) {
                    if(MyApplication.isDebug) {
                        AndonLogUtils.logInfo(TAG, "同步云上 Bottle 试条成功");
                    }
                    setUploadFlag(1);
                } else {
                    if(MyApplication.isDebug) {
                        AndonLogUtils.logError(TAG, "同步云上 Bottle 试条失败");
                    }
                    setUploadFlag(0);
                }

                // uploadBottle describes the bottle, and setBottleStrips then sets its absolute
                // remaining count in the cloud.
                ArrayList<BottleInfo4StripSet> bottles = new ArrayList<BottleInfo4StripSet>();
                BottleInfo4StripSet bottleInfo = new BottleInfo4StripSet();
                bottleInfo.setBottleId(bottleId + "");
                bottleInfo.setOpenDate(openDateLong);
                bottleInfo.setStripCode(mStripCodeOFScan);
                bottleInfo.setStripLeft(stripsNum);
                bottleInfo.setTS(Method.getTimestamp());
                bottleInfo.setTimeZone(Method.getTimeZone());
                bottles.add(bottleInfo);
                boolean flag2 = false;
                try {
                    if (commCloudBottle.setBottleStrips(bottles) == 100) {
                        flag2 = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (flag2) {
                    if(MyApplication.isDebug) {
                        AndonLogUtils.logInfo(TAG, "设置云上 Bottle 试条成功");
                        AndonLogUtils.logInfo(TAG, "试瓶ID:" + bottleId + " --- 剩余条数:"
                                + stripsNum);
                    }
                    // The purchase prompt is sent only after the count was accepted by the cloud.
                    // A count of 15 triggers it; 16 does not.
                    if (stripsNum <= 15 ) {
                        // 发消息给主控购买试条
                        Message message = new Message();
                        message.what = BUY_STRIP;
                        handler.sendMessage(message);
                    }
                    if(MyApplication.isDebug) {
                        AndonLogUtils.logInfo(TAG, "code:" + mStripCodeOFScan);
                    }
                } else {
                    if(MyApplication.isDebug) {
                        AndonLogUtils.logError(TAG, "设置云上 Bottle 试条失败");
                    }
                }
            }
        }.start();

    }

    //保存离线数据
    public String saveData(int uid, String bgData) {
        // Delegates to syncDataUtil, passing the shared context.
        return syncDataUtil.saveBGResult(uid, bgData, context);
    }

    /**
     * Entry point for a scanned code. It decodes the code with Bg1Control, fills the static bottle
     * fields, and hands the lookup to parseStripCode on a new thread. mStripCallback must already
     * be set, because a failed decode calls it without a null check.
     */
    public void handleStripCode(final String stripCodeOfScan) {
        Logger.d("handleStripCode");
        mStripCodeOFScan = stripCodeOfScan;
        if(MyApplication.isDebug) {
            AndonLogUtils.logInfo(TAG, "扫描的二维码的信息: " + stripCodeOfScan);
        }
        // The parsed array is read as id, date and count, in that order.
        final String[] bottle = BGBluetoothCommResponse.parseBottleInfo("bottleInfo", Bg1Control.getBottleInfoFromQR(stripCodeOfScan));
        int year;
        int month;
        int day;
        try {
            if(MyApplication.isDebug) {
                AndonLogUtils.logInfo(TAG, bottle[0]);
                AndonLogUtils.logInfo(TAG, bottle[1]);
                AndonLogUtils.logInfo(TAG, bottle[2]);
            }
            bottleId = Long.parseLong(bottle[0]);
            // Splitting the date gives year offset, month and day, so "2015-01-05" becomes 15, 1
            // and 5.
            year = Integer.parseInt(bottle[1].split("-")[0]) - 2000;
            month = Integer.parseInt(bottle[1].split("-")[1]);
            day = Integer.parseInt(bottle[1].split("-")[2]);
            stripsNum = Integer.parseInt(bottle[2]);

        } catch (Exception e) {
            // Any failure here, such as a missing element or non-numeric text, reports
            // scanQRResult_CRC_ERR and skips the lookup.
            Logger.d(e.toString());
            mStripCallback.scanQRResult_CRC_ERR();
            return;
        }

        if(MyApplication.isDebug) {
            AndonLogUtils.logInfo(TAG, "扫描 二维码显示 year:" + year + " --- month:" + month + " --- day:" + day);
        }

        // This date marks the special bottle: the count becomes 10 and isTen is set.
        if (year == 15 && month ==1 && day ==5) {
            if(MyApplication.isDebug) {
                AndonLogUtils.logInfo(TAG, "这个是特殊试条");
            }
            stripsNum = 10;
            isTen = true;
        } else {
            // Reset on every other scan, so the flag never carries over from a previous bottle.
            isTen = false;
        }

        // The lookup does network and database work, so it runs on its own thread, and its
        // callback fires on that thread.
        new Thread() {
            @Override
            public void run() {
                parseStripCode(stripCodeOfScan, bottleId, bottle[1], stripsNum);
            }
        }.start();
    }

    /**
     * Only forwards the flag to the callback; it needs mStripCallback to be set.
     */
    public void sendGDHCode(boolean isCTL) {
        mStripCallback.sendGDHCodeCallback(isCTL);
    }

    /**
     * 启动定时同步bottle信息的任务
     */
    public void initStripManager() {
        // 先清理任务
        stopStripManager();
        // Stopping first means at most one timer started here is running. The first run comes
        // after 100 ms, then one every 30 seconds.
        timer = new Timer();
        btTask = new TimerTask() {
            public void run() {
                praseStripManager();
            }
        };
        try {
            // java.util.Timer throws IllegalStateException when the timer is already cancelled and
            // IllegalArgumentException for a negative delay or period; both are only logged here.
            timer.schedule(btTask, 100, 30*1000);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            if(MyApplication.isDebug) {
                AndonLogUtils.logError(TAG, "IllegalStateException");
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if(MyApplication.isDebug) {
                AndonLogUtils.logError(TAG, "IllegalArgumentException");
            }
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the field is cleared and initStripManager
     * creates a new one. A task that is already running still finishes.
     */
    public void stopStripManager() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 是否超时，超过返回false
     */
    public boolean isWithinExpiry() {
        // Compares times in seconds. The user's bottle expires at the earlier of open date + 90
        // days and the printed date decoded from its stored StripCode. With no bottle row both
        // values stay 0, the else branch compares 0 with now, and the result is false.
        boolean flag = true;
        long currentTime = new Date().getTime() / 1000;//秒
        String bt_id = "";
        long phoneOverTime = 0;
        long sdOverTime = 0;
        // 取出本地数据库储存的id
        Cursor cursor1;
        String selection_user;
        selection_user = "UserName = '"
                + MyApplication.userName.replace("'", "''") + "'";
        cursor1 = db.selectData("TB_UserInfo", null, selection_user);
        if (cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            bt_id = cursor1.getString(cursor1
                    .getColumnIndex("bottleID"));
        }
        cursor1.close();

        if(MyApplication.isDebug) {
            AndonLogUtils.logInfo(TAG, "STRIP_BOTTLE_ID:" + bt_id);
        }

        // Finds the bottle through the id stored on the user's row, not through the static
        // bottleId.
        cursor1 = db.selectData("TB_BottleInfo", null,
                "BottleId = '" + bt_id + "' ");

        if (cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            long openDateLong = cursor1.getLong(cursor1.getColumnIndex("OpenDate"));
            // 90 days is 7,776,000 seconds; OpenDate is stored in seconds.
            phoneOverTime = openDateLong + (90 * 24 * 60 * 60);
            String stripCode = cursor1.getString(cursor1.getColumnIndex("StripCode"));
            if(MyApplication.isDebug) {
                AndonLogUtils.logInfo(TAG, "StripCode:" + stripCode);
            }
            //解析sddateslong
            String sdInfo = getBottleInfoByErWeiMa(stripCode);
            // Index 1 of the parsed record is the printed expiry date.
            String[] split = BGBluetoothCommResponse.parseBottleInfo("bottleInfo",sdInfo);
            // Milliseconds from stringDateToLong are divided by 1000 so they can be compared with
            // the open-date value in seconds.
            sdOverTime = stringDateToLong(split[1])/1000;
        }
        // Only the earlier of the two expiry times is checked against now.
        if(sdOverTime < phoneOverTime) {
            if(sdOverTime < currentTime) {
                flag = false;
            }
        } else {
            if(phoneOverTime < currentTime) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Formats only the 90-day limit counted from the stored open date. With no bottle row, 0
     * seconds is formatted.
     */
    public String getOverTimeString() {
        long currentTime = new Date().getTime() / 1000;// 秒
        String bt_id = "";
        long phoneOverTime = 0;
        long sdOverTime = 0;
        // 取出本地数据库储存的id
        Cursor cursor1;
        String selection_user;
        selection_user = "UserName = '"
                + MyApplication.userName.replace("'", "''") + "'";
        cursor1 = db.selectData("TB_UserInfo", null, selection_user);
        if (cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            bt_id = cursor1.getString(cursor1
                    .getColumnIndex("bottleID"));
        }
        cursor1.close();

        if(MyApplication.isDebug) {
            AndonLogUtils.logInfo(TAG, "STRIP_BOTTLE_ID:" + bt_id);
        }
        cursor1 = db.selectData("TB_BottleInfo", null,
                "BottleId = '" + bt_id + "' ");

        if (cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            long openDateLong = cursor1.getLong(cursor1.getColumnIndex("OpenDate"));
            phoneOverTime = openDateLong + (90 * 24 * 60 * 60);
            String stripCode = cursor1.getString(cursor1
                    .getColumnIndex("StripCode"));
            if(MyApplication.isDebug) {
                AndonLogUtils.logInfo(TAG, "StripCode:" + stripCode);
            }
            // 解析sddateslong
            String sdInfo = getBottleInfoByErWeiMa(stripCode);
            String[] split = BGBluetoothCommResponse.parseBottleInfo(
                    "bottleInfo", sdInfo);
            sdOverTime = stringDateToLong(split[1]) / 1000;
        }

        return Method.secondsToDateString(phoneOverTime);
    }

    /**
     * 输入“yyyy-MM-dd”字符串 返回1970 到 该日期 的毫秒数
     */
    public static long stringDateToLong(String s) {
        // Parses in the device's default time zone, so the result is local midnight of that date
        // in milliseconds. On any parse failure the method returns 0, not the current time.
        long ts = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setTimeZone(TimeZone.getDefault());
        Date d = new Date();
        try {
            d = dateFormat.parse(s);
            ts = d.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ts;

    }

    private String stripCodeUser;//用于记录历史数据存的数据库对应bottleid的StripCode
    private static int remainingStrips;//用于记录需要上传的试跳数

    /**
     * 滴血后本地和云上试条数减1
     */
    public void changeStripNum() {
        // Removes one strip after a measurement. It reads the user's bottle, lowers StripLeft by
        // one locally, and reports usedNum 1 to the cloud on a new thread. Nothing happens when
        // the user has no bottle id or the count is already 0.
        if(MyApplication.isDebug) {
            AndonLogUtils.logInfo(TAG, "bottleId:" + bottleId);
        }
        String iddbs = "";
        Cursor cursor1;
        String selection_user;
        selection_user = "UserName = '"
                + MyApplication.userName.replace("'", "''") + "'";
        cursor1 = db.selectData("TB_UserInfo", null, selection_user);
        if (cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            iddbs = cursor1.getString(cursor1
                    .getColumnIndex("bottleID"));
            stripCodeUser = cursor1.getString(cursor1
                    .getColumnIndex("StripCode"));
        }
        cursor1.close();

        // An empty id means no bottle is linked to the user, so there is nothing to decrement.
        if (TextUtils.isEmpty(iddbs)) {
            Logger.d("bottleid is null");
            return;
        }
        // The static bottleId now follows the user's linked bottle, matching the rows updated
        // below.
        bottleId = Long.parseLong(iddbs);

        int num = 0;
        cursor1 = db.selectData("TB_BottleInfo", null,
                "BottleId = '" + bottleId + "'");
        if (cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            num = cursor1.getInt(cursor1
                    .getColumnIndex("StripLeft"));
        }
        cursor1.close();
        if(MyApplication.isDebug) {
            AndonLogUtils.logInfo(TAG, "滴血之前，数据库的试跳数:" + num);
        }
        // This stop keeps the stored count from going below 0, and no cloud call is made in that
        // case.
        if (num == 0) {
            if(MyApplication.isDebug) {
                AndonLogUtils.logError(TAG, "已经是0个试跳了");
            }
            return;
        }
        num--;

        // 本地数据库扣除试条数据
        if (db.updateData("TB_BottleInfo", "BottleId = '" + bottleId + "'",
                "StripLeft=" + num + ",TS=" + Method.getTimestamp() + " ")) {
            if(MyApplication.isDebug) {
                AndonLogUtils.logInfo(TAG, "保存成功");
            }
        } else {
            if(MyApplication.isDebug) {
                AndonLogUtils.logInfo(TAG, "保存失败");
            }
        }
        if(MyApplication.isDebug) {
            AndonLogUtils.logInfo(TAG, "滴血之后，数据库的试跳数:" + num);
        }
        // The shared count follows the value just written to the table.
        stripsNum = num;

        // 发送云上条数扣除指令
        new Thread() {
            @Override
            public void run() {
                // Runs in the background; a failed sync is only logged and is not retried here.
                BottleInfo4StripSync bottle = new BottleInfo4StripSync();
                // The cloud record is keyed by MyApplication.bottleId, as last set by a scan,
                // newCompareCode or the timer, rather than by the id read above.
                bottle.setBottleId(MyApplication.bottleId);
                bottle.setSyncId("" + MyApplication.bottleId + Method.getTimestamp());
                // openDateLong is the static value from the last scan or lookup, not the OpenDate
                // column of this row.
                bottle.setOpenDate(openDateLong);
                bottle.setUsedNum(1);
                bottle.setTS(Method.getTimestamp());
                bottle.setTimeZone(Method.getTimeZone());
                bottle.setStripCode(stripCodeUser);
                ArrayList<BottleInfo4StripSync> bottles = new ArrayList<BottleInfo4StripSync>();
                bottles.add(bottle);
                Boolean flag = false;
                try {
                    if (commCloudBottle.syncStripUsage(bottles) == 100) {
                        flag = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (flag) {
                    if(MyApplication.isDebug) {
                        AndonLogUtils.logInfo(TAG, "上云成功，试条减少了1");
                    }
                } else {
                    if(MyApplication.isDebug) {
                        AndonLogUtils.logInfo(TAG, "上云失败");
                    }
                }
            }
        }.start();
    }

    /**
     * Two-step lookup from the user's bottleID to that bottle's StripCode. It returns "" when
     * either row is missing.
     */
    public String getStripCode() {

        String iddbs = "";
        String strip = "";

        Cursor cursor1;
        String selection_user;
        selection_user = "UserName = '"
                + MyApplication.userName.replace("'", "''") + "'";
        cursor1 = db.selectData("TB_UserInfo", null, selection_user);
        if (cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            iddbs = cursor1.getString(cursor1
                    .getColumnIndex("bottleID"));
        }
        cursor1.close();
        if(MyApplication.isDebug) {
            AndonLogUtils.logError(TAG, " getStripCode - STRIP_BOTTLE_ID:" + iddbs);
        }
        cursor1 = db.selectData("TB_BottleInfo", null,
                "BottleId ='" + iddbs + "'");
        if (cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            strip = cursor1.getString(cursor1
                    .getColumnIndex("StripCode"));
            if(MyApplication.isDebug) {
                AndonLogUtils.logInfo(TAG, "获取数据库 str:" + strip);
            }
        }
        cursor1.close();
        return strip;

    }

    /**
     * Same two-step lookup as getStripCode, returning StripLeft. It returns 0 when either row is
     * missing.
     */
    public int getStripNum() {

        String iddbs = "";
        String strip = "";
        int num = 0;

        Cursor cursor1;
        String selection_user;
        selection_user = "UserName = '"
                + MyApplication.userName.replace("'", "''") + "'";
        Logger.d(selection_user);
        cursor1 = db.selectData("TB_UserInfo", null, selection_user);
        if (cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            iddbs = cursor1.getString(cursor1
                    .getColumnIndex("bottleID"));
        }

        cursor1.close();
        Logger.d("bottleId: " + iddbs);

        cursor1 = db.selectData("TB_BottleInfo", null,
                "BottleId = '" + iddbs + "' ");

        if (cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            num = cursor1.getInt(cursor1
                    .getColumnIndex("StripLeft"));
            strip = cursor1.getString(cursor1
                    .getColumnIndex("StripCode"));
        }
        Logger.d("getStripNum() id:" + MyApplication.bottleId + " --- " + strip + " --- num:" + num);
        cursor1.close();

        return num;

    }

    /**
     * 血糖仪收到离线数据后保存历史数据
     *
     * @param serialKey 序列号
     * @param bgDatas   离线数据
     * @param context   Context
     */
    public void saveHistoryData(String serialKey, ArrayList<BGData> bgDatas, Context context) {

        // Records the batch size for newCompareCode, saves the readings on a new thread, and then
        // calls the callback with true and the batch size once addOfflineBGData returns.
        Logger.d("StripManager","保存历史数据 --- 不需要校对历史数据:" + bgDatas);
        historyDataNum = bgDatas.size();
        new Thread() {
            public void run() {
                syncDataUtil.addOfflineBGData(bgDatas, context);
                // mStripCallback must be set, because it is called here without a null check.
                mStripCallback.saveHistoryData_StripCallback(true, bgDatas.size(), context);
            }

        }.start();
    }

    /**
     * 试条回调
     */
    private StripCallback mStripCallback;

    /**
     * 保存Activty和StripManager的关系
     */
    public void setStripCallback(StripCallback mStripCallback) {
        // handleStripCode, compareBottleID, newCompareCode, sendGDHCode and saveHistoryData call
        // the callback without checking for null, so it must be set before any of them.
        this.mStripCallback = mStripCallback;
    }

    /**
     * Last bottle id read from the user's row by compareBottleID. It keeps its previous value when
     * that lookup finds no row.
     */
    public static long bottleIdUser;
    /**
     * Bottle id reported by the meter through setBottleIdForSlave; it stays 0 until set.
     */
    private long bottleIdForSlave;

    /**
     * Decides whether the user must scan a new bottle by comparing the meter's bottle id with the
     * one linked to the user. For example, meter 12345 and user 12345 need no scan, while a meter
     * id of 0 or differing ids ask for one.
     */
    public void compareBottleID() {

        if(MyApplication.isDebug)
            Logger.d("比较下位机的bottleID和用户的bottleID");
        // If the query throws, cursor stays null and bottleIdUser keeps its earlier value.
        Cursor cursor = null;
        try {

            String selection_user = "UserName = '"
                    + MyApplication.userName.replace("'", "''") + "'";
            cursor = db.selectData("TB_UserInfo", null, selection_user);
        } catch (Exception e) {
            if(MyApplication.isDebug)
                Logger.d("查数据异常！");
        }


        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            bottleIdUser = cursor.getLong(cursor
                    .getColumnIndex("bottleID"));
            cursor.close();
        }
        if(MyApplication.isDebug) {
            Logger.d("bottleIdForSlave:" + bottleIdForSlave);
            Logger.d("    bottleIdUser:" + bottleIdUser);
        }

        // The non-short-circuit operators evaluate every test but give the same result as ||. The
        // else-if condition is the exact opposite, so exactly one callback is made.
        if (bottleIdForSlave == 0 | bottleIdUser == 0 | bottleIdForSlave != bottleIdUser) {
            //不等于要重新扫描二维码
            if(MyApplication.isDebug)
                Logger.d("需要进行扫描二维码");
            mStripCallback.needScanQR_StripCallback(true,false);
        } else if (bottleIdUser != 0 & bottleIdForSlave != 0 & bottleIdForSlave == bottleIdUser) {
            //等于不重新扫描二维码
            if(MyApplication.isDebug)
                Logger.d("不需要进行扫描二维码");
            // On a match, the static bottleId takes the meter's id for later use.
            bottleId=bottleIdForSlave;
            mStripCallback.needScanQR_StripCallback(false,false);
        }

    }

    /**
     * Must be called before compareBottleID, which otherwise sees 0 and asks for a scan.
     */
    public void setBottleIdForSlave(long bottleIdForSlave) {
        this.bottleIdForSlave = bottleIdForSlave;
    }

    /**
     * Reconciles the stored count with usedNum, the number reported as used. For example, 25 stored
     * and usedNum 3 leave remainingStrips = 22, which becomes the new StripLeft, and the cloud is
     * told 3 were used. A negative difference is clamped to 0.
     */
    public void newCompareCode(final String expireTime, final int usedNum) {
        // 取出本地数据库储存的id
        Cursor cursor1;
        // The user's row supplies both the bottle id and stripCodeUser, which the callback and the
        // cloud record use later.
        String iddbs="";
        String selection_user = "";

        selection_user = "UserName = '"
                + MyApplication.userName.replace("'", "''") + "'";
        cursor1 = db.selectData("TB_UserInfo", null, selection_user);
        if (cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            iddbs = cursor1.getString(cursor1
                    .getColumnIndex("bottleID")); // iddbs
            // 赋值给MyApplication.bottleId本地存储
            stripCodeUser = cursor1.getString(cursor1
                    .getColumnIndex("StripCode")); // 记录一下登录用户的数据库bottleid对应的StripCode，在上传数据中赋值
        }
        cursor1.close();

        // MyApplication.bottleId becomes the user's bottle, or "" when no user row exists, and the
        // cloud record below is keyed by it.
        MyApplication.bottleId = iddbs;

        cursor1 = db.selectData("TB_BottleInfo", null,
                "BottleId = '" + iddbs + "'");

        int storedNum = 0;

        if (cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            storedNum = cursor1.getInt(cursor1
                    .getColumnIndex("StripLeft"));
        }
        cursor1.close();
        // Briefly holds the stored count; it is replaced by the reduced count before the table is
        // updated.
        stripsNum = storedNum;

        // A negative result is clamped to 0 below: for example, 2 stored and usedNum 5 give 0.
        remainingStrips = storedNum - usedNum;

        if (remainingStrips < 0) {
            remainingStrips = 0;
        }

        if(MyApplication.isDebug) {
            AndonLogUtils.logInfo(TAG, "       stripNumDB:" + storedNum);
            AndonLogUtils.logInfo(TAG, "         numUser:" + usedNum);
            AndonLogUtils.logInfo(TAG, "  historyDataNum:" + historyDataNum);
            AndonLogUtils.logInfo(TAG, "StripManager.remainingStrips:" + remainingStrips);
            AndonLogUtils.logInfo(TAG, " stripCodeUser:" + stripCodeUser);
        }

        // From here stripsNum holds the count after subtracting usedNum, not the stored count.
        stripsNum = remainingStrips;

        // Clearing the count means the next history batch is logged on its own.
        if(historyDataNum!=0){
            historyDataNum = 0;
        }

        // 本地数据库扣除试条数据
        if (db.updateData("TB_BottleInfo", "BottleId = '" + iddbs + "'",
                "StripLeft" + "=" + stripsNum + ","
                        + "TS" + "=" + Method.getTimestamp() + " ")) {
            // The table now holds the clamped count with a fresh timestamp.
            if(MyApplication.isDebug) {
                AndonLogUtils.logInfo(TAG, "更新 --- 成功");
            }
        } else {
            if(MyApplication.isDebug) {
                AndonLogUtils.logInfo(TAG, "更新 --- 失败");
            }
        }


        // 发送云上条数扣除指令

        new Thread() {
            // The cloud is told the full usedNum, not the clamped difference: in the example of 2
            // stored and usedNum 5, the local count is 0 and the cloud receives 5.
            public void run() {

                BottleInfo4StripSync bottle = new BottleInfo4StripSync();
                bottle.setBottleId(MyApplication.bottleId);
                bottle.setSyncId("" + MyApplication.bottleId + Method.getTimestamp());
                bottle.setOpenDate(openDateLong);
                bottle.setUsedNum(usedNum);
                bottle.setTS(Method.getTimestamp());
                bottle.setTimeZone(Method.getTimeZone());
                bottle.setStripCode(stripCodeUser);
                ArrayList<BottleInfo4StripSync> bottles = new ArrayList<BottleInfo4StripSync>();
                bottles.add(bottle);
                Boolean flag = false;
                try {
                    if (commCloudBottle.syncStripUsage(bottles) == 100) {
                        flag = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (flag) {
                    if(MyApplication.isDebug) {
                        AndonLogUtils.logInfo(TAG, "上云成功，试条减少了" + usedNum);
                    }
                } else {
                    if(MyApplication.isDebug) {
                        AndonLogUtils.logInfo(TAG, "上云失败");
                    }
                }

            }
        }.start();

        // 剩余试条为0时需要扫描二维码
        if(remainingStrips==0){
            // With no strips left, the callback asks for a new bottle scan and nothing is sent to
            // the meter.
            LogUtil.logTagged("strip","remainingStrips=="+remainingStrips);
            mStripCallback.needScanQR();
        }else{
            // 不需要扫描二维码
            mStripCallback.sendCodeInfo_StripCallback(stripCodeUser, remainingStrips, expireTime,isCTL,false);//通知下位机需要上传几条数据
            // Saved after the callback so setbottleMsgAgainForCTL can resend the same expiry.
            this.expireTime=expireTime;
        }


    }

    /**
     * Resends the last stripCodeUser, remainingStrips and expireTime with isCTL false. The values
     * are only those of the last newCompareCode call that found strips remaining.
     */
    public void setbottleMsgAgainForCTL(boolean isNotTen){
        // 不需要扫描二维码
        mStripCallback.sendCodeInfo_StripCallback(stripCodeUser, remainingStrips, expireTime,false,isNotTen);//通知下位机需要上传几条数据
    }

    /**
     * Passes the bottle id to syncDataUtil.invalidateBottleData and does nothing else.
     */
    public void upDataInvalid(long bottleId){
        syncDataUtil.invalidateBottleData(bottleId);
    }

}
