/*
 * Plain holder for one user's strip setting: an int user id, a strip type name and a long UnixTS.
 * The fields are package-private, so code in this package can reach them without the accessors.
 */
package com.ellelor.igluco.net.newapi;

public class StripSettingModel {
    int UserID;
    String UserStripType;
    long UnixTS;

    public long getUnixTS() {
        return UnixTS;
    }

    public int getUserID() {
        return UserID;
    }

    public String getUserStripType() {
        return UserStripType;
    }

    public void setUnixTS(long TS) {
        UnixTS = TS;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public void setUserStripType(String userStripType) {
        UserStripType = userStripType;
    }
}
