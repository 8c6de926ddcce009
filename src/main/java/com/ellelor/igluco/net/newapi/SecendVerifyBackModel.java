/*
 * Holds the reply to uploadSecondVerifyResult: an int ReturnValue that stays 0 unless the reply or
 * a setter supplies another value, and a ResultMessage string.
 */
package com.ellelor.igluco.net.newapi;

public class SecendVerifyBackModel {
    private  int ReturnValue = 0;
    private  String ResultMessage;

    public String getResultMessage() {
        return ResultMessage;
    }

    public int getReturnValue() {
        return ReturnValue;
    }

    public void setResultMessage(String resultMessage) {
        ResultMessage = resultMessage;
    }

    public void setReturnValue(int returnValue) {
        ReturnValue = returnValue;
    }
}
