package com.ellelor.igluco.net;

import android.content.Context;

import com.ellelor.igluco.application.MyApplication;

import org.json.JSONObject;

/**
 * The cloud's service center on the backup host: which region host serves a country, and whether
 * this app version must be updated.
 */
public class CommCloudCenter extends CommCloudV5 {

    /**
     * The region host from fetchServiceHosts.
     */
    public String hostUrl = "";

    public CommCloudCenter(Context context) {
        super(context);
    }

    public int fetchServiceHosts(String nation) throws Exception {
        int code = post(MyApplication.backupApiHost, "/api5/center/hosts", params("Nation", nation));
        if (code == 100) {
            hostUrl = ((JSONObject) returnValue).getString("HostUrl");
        }
        return code;
    }

    /**
     * Returns 1 when the cloud no longer serves this app version, 0 when it does or when the
     * question failed.
     */
    public int checkForceUpdate() throws Exception {
        int code = post(MyApplication.backupApiHost, "/api5/center/appversion", params());
        return code == 100 ? ((JSONObject) returnValue).getInt("ForceUpdate") : 0;
    }
}
