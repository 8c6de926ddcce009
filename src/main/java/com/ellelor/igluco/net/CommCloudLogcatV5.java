package com.ellelor.igluco.net;

import com.ellelor.igluco.application.MyApplication;

/**
 * Sends the app's error log to the legacy cloud.
 */
public class CommCloudLogcatV5 extends CommCloudV5 {

    public CommCloudLogcatV5() {
        super(MyApplication.getAppContext());
    }

    /**
     * Returns true when the cloud kept the log.
     */
    public boolean uploadLog(String type, String log) throws Exception {
        return post("/api5/log/upload", params("UserName", MyApplication.userName, "Type", type,
                "UploadData", log)) == 100;
    }
}
