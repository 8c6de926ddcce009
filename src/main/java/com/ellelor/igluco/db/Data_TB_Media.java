/*
 * Holds one media file entry with sync bookkeeping: a change type and last change time, a
 * phone-side id and creation time, the file, its id, path and integer type, and the account id.
 * Only setters fill it; no constructor is declared, so Java supplies the no-argument one.
 */
package com.ellelor.igluco.db;

public class Data_TB_Media {
    private int ChangeType;
    /**
     * Kept separate from FileID and FilePath, and nothing here ties the three together, so each
     * must be set on its own.
     */
    private String File;
    private String FileID;
    /**
     * FilePath and iHealthID start as "", while File, FileID and PhoneDataID start null and the
     * numeric fields start at 0.
     */
    private String FilePath = "";
    private int FileType;
    private long LastChangeTime;
    private long PhoneCreateTime;
    private String PhoneDataID;
    private String iHealthID = "";

    public int getChangeType() {
        return this.ChangeType;
    }

    public String getFile() {
        return this.File;
    }

    public String getFileID() {
        return this.FileID;
    }

    public String getFilePath() {
        return this.FilePath;
    }

    public int getFileType() {
        return this.FileType;
    }

    public long getLastChangeTime() {
        return this.LastChangeTime;
    }

    public long getPhoneCreateTime() {
        return this.PhoneCreateTime;
    }

    public String getPhoneDataID() {
        return this.PhoneDataID;
    }

    public String getiHealthID() {
        return this.iHealthID;
    }

    public void setChangeType(int changeType) {
        this.ChangeType = changeType;
    }

    public void setFile(String file) {
        this.File = file;
    }

    public void setFileID(String fileID) {
        this.FileID = fileID;
    }

    public void setFilePath(String filePath) {
        this.FilePath = filePath;
    }

    public void setFileType(int fileType) {
        this.FileType = fileType;
    }

    public void setLastChangeTime(long lastChangeTime) {
        this.LastChangeTime = lastChangeTime;
    }

    public void setPhoneCreateTime(long phoneCreateTime) {
        this.PhoneCreateTime = phoneCreateTime;
    }

    public void setPhoneDataID(String phoneDataID) {
        this.PhoneDataID = phoneDataID;
    }

    public void setiHealthID(String iHealthID) {
        this.iHealthID = iHealthID;
    }
}
