/*
 * Moves meter history timestamps relative to the last sync time. That sync time is stored both in
 * the cloud and in a local SharedPreferences file "historyTime", keyed by user name.
 * checkHistoryData first picks a reference time through chooseLastSyncTime, which downloads the
 * cloud value and reads the local one. It then moves each record later than that reference to the
 * midpoint between the two. uploadSyncTime stores the current time locally and then sends it to
 * the cloud. All state sits in static fields shared by every caller.
 */
package com.ellelor.igluco.utils.bgManager;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.BGData;
import com.ellelor.igluco.net.CommCloudSyncTime;
import com.ellelor.igluco.utils.Method;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Static helpers sharing static fields across all callers. getHistoryTime reads mContext, which
 * chooseLastSyncTime sets first.
 */
public class BgSyncData {
    private static final String TAG = "BgSyncData";
    private static Context mContext;
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;
    /**
     * A new list is made on each checkHistoryData call and held in this static field.
     */
    private static ArrayList<BGData> mList;

    /*
     * 通过下位机历史数据的时间判断哪些数据需要补偿
     */
    public static ArrayList<BGData> checkHistoryData(Context context, String userName, ArrayList<BGData> returData) {
        // The reference is 0 when neither cloud nor local time is known; in that case no record is
        // moved.
        long onlineTime = chooseLastSyncTime(context, userName);
        if (MyApplication.isDebug) {
            AndonLogUtils.logError(TAG, "上次同步的时间：" + Method.formatTime(onlineTime));
        }
        mList = new ArrayList<BGData>();
        mList.clear();
        for (BGData oData : returData) {
            int value = oData.getBGData_Value();
            String date = oData.getBGData_Date();
            if (MyApplication.isDebug) {
                AndonLogUtils.logInfo(TAG, "未补偿的时间:" + date);
            }
            // Example with reference 1000 and a record at 3000 in the same units: insert is
            // (3000-1000)/2 = 1000, so the record is dated 2000. Records at or before the
            // reference keep their date, and the division truncates.
            if (Method.parseTime(date) > onlineTime) {
                if (onlineTime != 0) {
                    long insert = (Method.parseTime(date) - onlineTime) / 2;// 时间差的一半
                    String time = Method.formatMeasureTime(insert + onlineTime);
                    if (MyApplication.isDebug) {
                        AndonLogUtils.logInfo(TAG, "已经补偿的时间:" + time);
                    }
                    date = time;
                }

            } else {
                if (MyApplication.isDebug) {
                    AndonLogUtils.logError(TAG, "下位机时间正常，无需补偿");
                }
            }
            // A new BGData is built from the possibly moved date and the original value.
            BGData bgData = new BGData(date, value);
            mList.add(bgData);
        }
        return mList;
    }

    private static long chooseLastSyncTime(Context context, String userName) {
        mContext = context;
        // Both lookups return 0 when no time is available.
        long onlineTime = downloadSyncTime(context, userName);// 云上的时间
        long historyTime = getHistoryTime(userName);// 本地的时间
        if (MyApplication.isDebug) {
            AndonLogUtils.logError(TAG, "云上时间:" + Method.formatTime(onlineTime) + " - 本地时间:" + Method.formatTime(historyTime));
        }
        // The local time wins if it is newer than the cloud time, or if the cloud time lies after
        // now. Example: cloud 500, local 300 and now 900 give 500. Cloud 1000 with now 900 gives
        // the local 300.
        if (historyTime > onlineTime || onlineTime > Method.getCurrentTime()) {// 本地时间大于云上时间或云上时间晚于当前时间，
            // 用本地时间
            return historyTime;
        } else {
            return onlineTime;
        }
    }

    /*
     * 下载同步后的时间
     * 参数上下文和用户名字
     */
    public static long downloadSyncTime(Context context, String userName) {
        // An exception or any result code other than 100 leaves the result at 0.
        CommCloudSyncTime time = new CommCloudSyncTime(context);
        long date = 0;
        try {
            int code = time.downloadSyncTime(userName);
            if (code == 100) {
                date = time.getSyncTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 获取本地存的历史时间 参数用户名字
     */
    private static long getHistoryTime(String userName) {
        sharedPreferences = mContext.getSharedPreferences("historyTime", Context.MODE_PRIVATE);
        // Returns 0 when no time is stored for this user name.
        return sharedPreferences.getLong(userName, 0);
    }

    /**
     * 保存记录的时间也用于本地历史数据使用 参数上下文和用户名字
     */
    public static void setHistoryTime(Context context, String userName, long onlineTime) {
        sharedPreferences = context.getSharedPreferences("historyTime", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putLong(userName, onlineTime);
        // commit writes synchronously and blocks until it finishes.
        editor.commit();
    }

    /*
     * 上传同步时间到云上
     * 参数上下文和用户名字
     */
    public static boolean uploadSyncTime(Context context, String userName) {
        CommCloudSyncTime time = new CommCloudSyncTime(context);
        boolean isUpload = false;
        try {
            long nowTime = Method.getCurrentTime();
            // The local time is saved before the upload, so it changes even when the upload fails.
            // The method returns true only for result code 100.
            setHistoryTime(context, userName, nowTime);
            int code = time.uploadSyncTime(userName, nowTime);
            if (code == 100) {
                if (MyApplication.isDebug) {
                    AndonLogUtils.logError(TAG, "上云成功：" + new Date(nowTime));
                }
                isUpload = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isUpload;
    }

    public static void syncPotime(Context context, String userName) {// 同步时间上云
        // The upload result is ignored.
        uploadSyncTime(context, userName);

    }
}
