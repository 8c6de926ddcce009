/*
 * Sends analytics events to Firebase Analytics through one lazily created shared instance. init
 * must run before any logEvent call, because the FirebaseAnalytics handle is a static field set
 * only there, and logging with it still null throws NullPointerException. logEvent forwards an
 * empty map, logEventWithParams copies each string pair into a Bundle, and each event name gets a
 * prefix before it is logged.
 */
package com.ellelor.igluco.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AnalysisUtils {
    private static AnalysisUtils instance;
    private static String prefix = "ig_";
    private static FirebaseAnalytics firebaseAnalytics;

    private AnalysisUtils() {
    }

    /**
     * Prepends the ig_ prefix, so event open becomes ig_open, then writes the final name and its
     * length to the error log.
     */
    private String spliceEvent(String event) {
         String result = prefix + event;
         result.length();
        AndonLogUtils.logError("spliceEvent", result+"   length  is "+result.length());
         return result;
    }

    public static AnalysisUtils getInstance() {
        if (instance == null) {
            instance = new AnalysisUtils();
        }
        return instance;
    }

    public void init(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void logEvent(String event) {
        Map<String, String> params = new HashMap<>();
        logEventWithParams(event, params);
    }

    public void logEventWithParams(String event, Map<String, String> params) {
        Bundle bundle = new Bundle();
        Set<String> keys = params.keySet();
        for (String key : keys) {
            bundle.putString(key, params.get(key));
        }

        firebaseAnalytics.logEvent(spliceEvent(event), bundle);
    }
}
