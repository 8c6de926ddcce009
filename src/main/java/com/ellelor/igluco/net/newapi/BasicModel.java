/*
 * Generic Serializable wrapper for a server reply: a result message, a list of T values and a TS
 * number, with toString printing all three for logs.
 */
package com.ellelor.igluco.net.newapi;

import java.io.Serializable;
import java.util.List;

public class BasicModel<T> implements Serializable {

    private String ResultMessage;

    private List<T> ReturnValue;

    private long TS;

    public String getResultMessage() {
        return ResultMessage;
    }

    public List<T> getReturnValue() {
        return ReturnValue;
    }

    public long getTS() {
        return TS;
    }

    public void setResultMessage(String resultMessage) {
        ResultMessage = resultMessage;
    }

    public void setReturnValue(List<T> returnValue) {
        ReturnValue = returnValue;
    }

    public void setTS(long TS) {
        this.TS = TS;
    }

    @Override
    public String toString() {
        // ReturnValue prints through its list's toString, or as null when it was never set.
        return "ResultMessage=" + ResultMessage + ",TS=" + TS + ",ReturnValue=" + ReturnValue;
    }
}
