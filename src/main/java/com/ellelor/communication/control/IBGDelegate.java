/*
 * Declares the measurement, history, unit, battery, bottle id and code operations a device
 * delegate must offer, plus hooks for connect, disconnect, error, timeout and finish events.
 */
package com.ellelor.communication.control;

public interface IBGDelegate extends DeviceControl {

    void readHistory();

    void stopMeasure();

    void setUnit(int unit);

    void startMeasure();

    /**
     * Starts a measurement: 1 with blood, 2 with control solution.
     */
    void startMeasure(int measureType);

    void getBattery();

    void getBottleId();

    void onDisconnected();

    void onConnected();

    void sendCode(int stripType, int measureType, String code, int stripNum, String expireDate);

    void onError(int error_type);

    void finishMeasure();

    void onTimeout();
}
