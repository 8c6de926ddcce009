/*
 * Pairs a mail address with a cloud account string; both start null and change only through their
 * setters.
 */
package com.ellelor.igluco.db;

public class Data_TB_ShareToMail {
    private String iHealthCloud;
    private String mailAddress;

    public String getMailAddress() {
        return this.mailAddress;
    }

    public String getiHealthCloud() {
        return this.iHealthCloud;
    }

    public void setMailAddress(String mailAddress) {
        this.mailAddress = mailAddress;
    }

    public void setiHealthCloud(String iHealthCloud) {
        this.iHealthCloud = iHealthCloud;
    }
}
