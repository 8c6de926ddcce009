package com.vallelia.ble.protocol.model;

/**
 * The wearer's birthday, weight, height and gender.
 */
public class UserInfo {
    public int year;
    public int month;
    public int day;
    public int weight;
    public int height;
    public int gender;
}
