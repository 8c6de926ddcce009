package com.ellelor.igluco.net.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellelor.igluco.application.MyApplication;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Ids the cloud requests carry: the app id, a per-install device id and random codes for file ids.
 */
public class NetTools {

    private static final SecureRandom random = new SecureRandom();

    /**
     * The phone's id for the cloud. It is made once per install and kept in the "net_tools"
     * preferences, so the same phone keeps sending the same id.
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("net_tools", Context.MODE_PRIVATE);
        String deviceId = preferences.getString("device_id", "");
        if (deviceId.equals("")) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("device_id", deviceId).commit();
        }
        return deviceId;
    }

    public static String getAppId() {
        return MyApplication.getAppContext().getPackageName();
    }

    /**
     * Six random digits, appended to a time stamp to name media files.
     */
    public static String getRandomCode() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    public static String getIdSuffix() {
        return getRandomCode();
    }

    public static String getToken() {
        return getRandomCode();
    }
}
