/*
 * Reads per-user cloud settings from the preferences kept by SpManager, where each value is stored
 * under the user name followed by a fixed suffix. When nothing is stored, strings come back empty,
 * booleans false and ints -1. The two host getters replace an empty host with an application-wide
 * default.
 */
package com.ellelor.igluco.net.newapi;

import android.text.TextUtils;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.utils.Method;

public class SpCloudUtil {

    public static String getAccessToken(String  userName) {
        return SpManager.getInstance().getString(userName, "_user_access_token");
    }
    public static String getPassword(String  userName) {
        return SpManager.getInstance().getString(userName, "_user_password");
    }

    public static String getRefreshToken(String  userName) {
        return SpManager.getInstance().getString(userName, "_user_refresh_token");
    }

    /**
     * An unset or empty stored host falls back to MyApplication.backupApiHost. getRegionHostPublic
     * below does the same with publicApiHostEu.
     */
    public static String getRegionHost(String  userName) {
        String regionHost = SpManager.getInstance().getString(userName, "_user_region_host");
        if (TextUtils.isEmpty(regionHost)) return MyApplication.backupApiHost;
        return regionHost;
    }

    public static String getRegionHostPublic(String  userName) {
        String publicRegionHost = SpManager.getInstance().getString(userName, "_user_region_host_public");
        if (TextUtils.isEmpty(publicRegionHost)) return MyApplication.publicApiHostEu;
        return publicRegionHost;
    }

    public static int getRegionFlag(String  userName) {
        return SpManager.getInstance().getInt(userName, "_user_region_flag");
    }

    public static boolean isOnline(String userName) {
        return SpManager.getInstance().getBoolean(userName, "_user_is_online");
    }

    /**
     * A missing region flag reads as -1, which hands the lookup to Method.getRegionFlag. The flag
     * number is then appended to the key suffix, so flag 2 for user u1 reads key
     * u1_user_strip_region_host2. The computed flag is not saved and no default host applies, so a
     * missing entry returns an empty string.
     */
    public static String getStripRegionHost(String userName){
        int region = getRegionFlag(userName);
        if (region == -1){
            region = Method.getRegionFlag(MyApplication.getAppContext(),userName);
        }
        return SpManager.getInstance().getString(userName, "_user_strip_region_host" + region);
    }

}
