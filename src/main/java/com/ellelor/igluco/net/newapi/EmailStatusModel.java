package com.ellelor.igluco.net.newapi;

/**
 * Answer of emailconfirm; "200" is success.
 */
public class EmailStatusModel {
    private String ResultMessage;

    public String getResultMessage() {
        return ResultMessage;
    }
}
