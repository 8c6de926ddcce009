/*
 * Wraps the reply of getSecondVerifyStatus: a ResultMessage string plus a nested
 * SecondVerifyStatusModel as ReturnValue. ReturnValue is null until set, so readers check it
 * before reading its status.
 */
package com.ellelor.igluco.net.newapi;

public class SecondVerifyBasicModel {
    private SecondVerifyStatusModel ReturnValue;
    private String ResultMessage;

    public String getResultMessage() {
        return ResultMessage;
    }

    public SecondVerifyStatusModel getReturnValue() {
        return ReturnValue;
    }

    public void setResultMessage(String resultMessage) {
        ResultMessage = resultMessage;
    }

    public void setReturnValue(SecondVerifyStatusModel returnValue) {
        ReturnValue = returnValue;
    }
}
