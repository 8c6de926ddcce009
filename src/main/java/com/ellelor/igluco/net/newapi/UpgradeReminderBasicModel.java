/*
 * Wraps the reply of getUpgradeReminderStatus: a ResultMessage string and an UpgradeReminderModel
 * as ReturnValue. ReturnValue stays null until set, so readers check it before using Status, Title
 * or Content.
 */
package com.ellelor.igluco.net.newapi;

public class UpgradeReminderBasicModel {
    private String ResultMessage;
    private  UpgradeReminderModel ReturnValue;

    public String getResultMessage() {
        return ResultMessage;
    }

    public UpgradeReminderModel getReturnValue() {
        return ReturnValue;
    }

    public void setResultMessage(String resultMessage) {
        ResultMessage = resultMessage;
    }

    public void setReturnValue(UpgradeReminderModel returnValue) {
        ReturnValue = returnValue;
    }

}
