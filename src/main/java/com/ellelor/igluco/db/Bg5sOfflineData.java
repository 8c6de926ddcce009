/*
 * Holds one offline reading: an ID, integer value, measure-time string, zone number and proof
 * flag, each with a getter and setter. The time getter combines two fields, so both of their
 * setters should have run before it is read.
 */
package com.ellelor.igluco.db;

import com.ellelor.igluco.utils.Method;

public class Bg5sOfflineData {

    private String dataID;
    private int data_value;
    private String data_measure_time;
    private int data_measure_timezone;
    private boolean data_time_proof;

    public String getDataID() {
        return dataID;
    }

    /**
     * Converts with this record's own data_measure_timezone; if that setter was never called, the
     * zone passed is 0.
     */
    public String getData_measure_time() {
        return Method.utcToZoneTime(data_measure_time, data_measure_timezone);
    }

    public int getData_measure_timezone() {
        return data_measure_timezone;
    }

    public int getData_value() {
        return data_value;
    }

    public boolean isData_time_proof() {
        return data_time_proof;
    }

    public void setDataID(String dataID) {
        this.dataID = dataID;
    }

    public void setData_measure_time(String data_measure_time) {
        this.data_measure_time = data_measure_time;
    }

    public void setData_measure_timezone(int data_measure_timezone) {
        this.data_measure_timezone = data_measure_timezone;
    }

    public void setData_time_proof(boolean data_time_proof) {
        this.data_time_proof = data_time_proof;
    }

    public void setData_value(int data_value) {
        this.data_value = data_value;
    }
}
