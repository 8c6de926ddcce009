package com.ellelor.igluco.net.customers;

import android.content.Context;
import android.os.Build;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.net.CommCloudV5;

/**
 * Sends a support message with the phone's details to the legacy cloud.
 */
public class FeedbackUploader extends CommCloudV5 {

    private final String batteryLevel;

    public FeedbackUploader(Context context, String batteryLevel) {
        super(context);
        this.batteryLevel = batteryLevel;
    }

    /**
     * Returns true when the cloud took the message; failures, exceptions included, give false.
     */
    public boolean sendFeedback(String email, String subject, String message) {
        try {
            return post("/api5/feedback/send", params("UserName", MyApplication.userName, "Email", email,
                    "Subject", subject, "Battery", batteryLevel, "Phone", Build.MANUFACTURER + " " + Build.MODEL,
                    "Platform", "android" + Build.VERSION.RELEASE, "UploadData", message)) == 100;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
