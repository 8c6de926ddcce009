package com.ellelor.igluco.net.newapi;

/**
 * Answer of phoneinfo; 200 is success.
 */
public class PhoneInfoModle {
    private int ResultMessage;

    public int getResultMessage() {
        return ResultMessage;
    }
}
