/*
 * Generic reply envelope for the user_statuses calls in RequestApi, where T is UserStatus.
 * ReturnValue holds a list of T, ErrorMessage a string and TS a long. Unlike the other envelopes
 * here, ResultMessage is an int.
 */
package com.ellelor.igluco.net.newapi;

import java.util.List;

public class StripChangeBasicModel <T>{
    private String ErrorMessage;
    private int ResultMessage;
    /**
     * Null when never set. The getter hands out this same list, not a copy.
     */
    private List<T> ReturnValue;
    private long TS;

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public int getResultMessage() {
        return ResultMessage;
    }

    public List<T> getReturnValue() {
        return ReturnValue;
    }

    public long getTS() {
        return TS;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public void setResultMessage(int resultMessage) {
        ResultMessage = resultMessage;
    }

    public void setReturnValue(List<T> returnValue) {
        ReturnValue = returnValue;
    }

    public void setTS(long TS) {
        this.TS = TS;
    }
}
