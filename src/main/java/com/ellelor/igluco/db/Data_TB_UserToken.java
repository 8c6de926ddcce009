package com.ellelor.igluco.db;

/**
 * One row of TB_USERTOKEN: the cloud host of a user's region and the user's tokens. The texts
 * start as "", the column defaults; the tokens are written by SQL only (changeUserName).
 */
public class Data_TB_UserToken {
    private String iHealthID = "";
    private String RegionHost = "";
    private String AccessToken = "";
    private String RefreshToken = "";

    public String getiHealthID() {
        return this.iHealthID;
    }

    public String getRegionHost() {
        return this.RegionHost;
    }

    public String getAccessToken() {
        return this.AccessToken;
    }

    public String getRefreshToken() {
        return this.RefreshToken;
    }

    public void setiHealthID(String iHealthID) {
        this.iHealthID = iHealthID;
    }

    public void setRegionHost(String regionHost) {
        this.RegionHost = regionHost;
    }
}
