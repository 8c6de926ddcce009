/*
 * Carries a numeric error code, a display message and optional extra data from the network layer
 * to subscribers. CustomException creates these either from a literal text or from a string
 * resource id.
 */
package com.ellelor.igluco.net.proApi;

import com.ixtavex.kit.base.AndonKitBaseApplication;

public class ApiException extends Exception {
    /**
     * Holds an HTTP status, a server result code, or one of CustomException's constants such as
     * 1000 or 1001.
     */
    private int code;//错误code
    private String displayMessage;//错误信息
    private Object extraData;//附加数据

    public ApiException(int code, String displayMessage) {
        this.code = code;
        this.displayMessage = displayMessage;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public Object getExtraData() {
        return extraData;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    @Override
    public String toString() {
        return "ApiException{" +
                "code=" + code +
                ", displayMessage='" + displayMessage + '\'' +
                ", extraData=" + extraData +
                '}';
    }

    /**
     * Resolves the text at construction through the application's resources, so the application
     * object must already exist. No constructor passes a message to super, so the text is read
     * through getDisplayMessage.
     */
    public ApiException(int code, int displayId) {
        this.code = code;
        this.displayMessage = AndonKitBaseApplication.getApplication().getResources().getString(displayId);
    }

    public ApiException(int code, String displayMessage, Object extraData) {
        this.code = code;
        this.displayMessage = displayMessage;
        this.extraData = extraData;
    }
}
