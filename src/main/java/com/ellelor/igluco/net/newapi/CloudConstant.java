/*
 * Shared constants for the cloud layer: preference key names for the user name, password, tokens
 * and login state, region codes, and the region-host preferences file with its keys. It also holds
 * request codes.
 */
package com.ellelor.igluco.net.newapi;

public interface CloudConstant {

    public static final String USERNAME_TEMP = "username_temp";
    public static final String USERNAME_TEMP_REVER = "username_temp_rever";
    public static final String USER_PASSWORD = "_user_password";
    public static final String ACCESS_TOKEN = "_user_access_token";
    public static final String REFRESH_TOKEN = "_user_refresh_token";
    public static final String USER_IS_ONLINE = "_user_is_online";
    public static final String LOGOUT_USERNAME = "logout_username";
    public static final String USER_LOGOUT = "user_logout";

    /**
     * Region identifiers
     */
    public static final int REGION_CN = 0;
    public static final int REGION_US = 1;
    public static final int REGION_EU = 2;

    public static final String SP_REGION_HOST_FILE_NAME = "sp_user_region_host_info";
    public static final String REGION_FLAG = "_user_region_flag";
    public static final String REGION_HOST = "_user_region_host";
    public static final String REGION_HOST_PUBLIC = "_user_region_host_public";

    public static final String STRIP_REGION_HOST = "_user_strip_region_host";

    /**
     * request host list
     */
    public static final int Get_Host_List = 20001;
}
