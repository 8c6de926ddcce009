/*
 * Holds the feedback server's base address and config path as mutable statics; refreshBaseUrl
 * switches the base between test and production hosts by FeedbackCenter's environment.
 */
package com.ixtavex.kit.model.feedback.request;

import android.text.TextUtils;

import com.ixtavex.kit.model.feedback.FeedbackCenter;

public class AndonKitFeedbackAddress {




    public static String baseUrl = "https://proapi.vendor.example";

    public static String configPath = "/api/config/feedbackConfig/getlist";

    public static int configRequestCode = 2002;
    /**
     * Must run before a request is built, because AndonKitFeedbackRequest reads baseUrl at the
     * moment it concatenates the address.
     */
    public static void refreshBaseUrl(){

        if(TextUtils.equals(FeedbackCenter.getEnv(), "test")){
            baseUrl = "https://test-proapi.vendor.example";
        }else{
            baseUrl = "https://proapi.vendor.example";
        }
    }

}
