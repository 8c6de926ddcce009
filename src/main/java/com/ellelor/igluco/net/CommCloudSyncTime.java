/*
 * Downloads and uploads one sync time for an account and keeps the last downloaded value in
 * syncTime. Both calls send the access token held in MyApplication.
 */
package com.ellelor.igluco.net;

import android.content.Context;

import com.ellelor.igluco.application.MyApplication;

import org.json.JSONObject;

/**
 * The time of the user's last meter-memory sync, kept in the legacy cloud.
 */
public class CommCloudSyncTime extends CommCloudV5 {

    /**
     * Stays 0 until a download returns 100, and keeps its previous value when a later download
     * fails.
     */
    private long syncTime;

    public CommCloudSyncTime(Context context) {
        super(context);
    }

    public long getSyncTime() {
        return syncTime;
    }

    public int downloadSyncTime(String account) throws Exception {
        int code = post("/api5/synctime/download", params("UserName", account, "AccessToken", MyApplication.accessToken));
        if (code == 100) {
            syncTime = ((JSONObject) returnValue).getLong("SyncTime");
        }
        return code;
    }

    public int uploadSyncTime(String account, long time) throws Exception {
        return post("/api5/synctime/upload", params("UserName", account, "AccessToken", MyApplication.accessToken,
                "SyncTime", String.valueOf(time)));
    }
}
