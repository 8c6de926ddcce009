/*
 * Plain model with a device string and three int counters named online, manual and anonymous,
 * exposed through getters, setters and a toString that prints all four.
 */
package com.ellelor.igluco.net.proApi.bean;

public class ReviewScore {
    private String device;
    /**
     * Each counter starts at 0 and keeps that value until a setter or a deserializer assigns it.
     */
    private int online;
    private int manual;
    private int anonymous;

    public int getAnonymous() {
        return anonymous;
    }

    public String getDevice() {
        return device;
    }

    public int getManual() {
        return manual;
    }

    public int getOnline() {
        return online;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setManual(int manual) {
        this.manual = manual;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    @Override
    public String toString() {
        return "ReviewScore{" +
                "device='" + device + '\'' +
                ", online=" + online +
                ", manual=" + manual +
                ", anonymous=" + anonymous +
                '}';
    }
}
