/*
 * Carries a list of PluginBpData records, each a flat set of measurement, timing, device and
 * location fields with plain getters and setters. The holder stores the caller's list reference,
 * so edits to that list after construction are visible through getDataList. No setter checks its
 * input, so any range rules on these values must be kept by the code that fills them.
 */
package com.ixtavex.kit.event;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

public class PluginBpArray implements Serializable {
    private List<PluginBpData> dataList;

    /**
     * A null list is accepted here and later prints as dataList=null in toString.
     */
    public PluginBpArray(List<PluginBpData> dataList) {
        this.dataList = dataList;
    }

    public List<PluginBpData> getDataList() {
        return dataList;
    }

    public void setDataList(List<PluginBpData> dataList) {
        this.dataList = dataList;
    }

    /**
     * Embeds each element's own toString through the list's string form, e.g.
     * PluginBpArray{dataList=[PluginBpData{dataID='a', ...}]} for one entry.
     */
    @Override
    public String toString() {
        return "PluginBpArray{" +
                "dataList=" + dataList +
                '}';
    }

    public static class PluginBpData implements Serializable {
        /**
         * Starts null because it has no initializer, unlike the numeric fields, which start at
         * zero.
         */
        private String dataID;
        private int measureType;
        private long measureTime;
        private long phoneCreateTime;
        private long lastChangeTime;
        /**
         * Kept as a float, so a fractional value is stored and printed as given, e.g. 5.5 prints
         * as 5.5.
         */
        private float timeZone;
        private String note;
        private long noteTS;
        private int sys;
        private int dia;
        private int heart;
        private int arrhythmia;
        private int level;
        private String deviceMac;
        private String deviceName;
        /**
         * Both coordinates default to 0.0 when never set, which toString cannot tell apart from a
         * real reading of zero.
         */
        private double lon;
        private double lat;

        public int getArrhythmia() {
            return arrhythmia;
        }

        /**
         * The annotation is checked only by lint tools and not at run time, so setDataID must be
         * called before this getter if callers rely on a non-null result.
         */
        @NonNull
        public String getDataID() {
            return dataID;
        }

        public String getDeviceMac() {
            return deviceMac;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public int getDia() {
            return dia;
        }

        public int getHeart() {
            return heart;
        }

        public long getLastChangeTime() {
            return lastChangeTime;
        }

        public double getLat() {
            return lat;
        }

        public int getLevel() {
            return level;
        }

        public double getLon() {
            return lon;
        }

        public long getMeasureTime() {
            return measureTime;
        }

        public int getMeasureType() {
            return measureType;
        }

        public String getNote() {
            return note;
        }

        public long getNoteTS() {
            return noteTS;
        }

        public long getPhoneCreateTime() {
            return phoneCreateTime;
        }

        public int getSys() {
            return sys;
        }

        public float getTimeZone() {
            return timeZone;
        }

        public void setArrhythmia(int arrhythmia) {
            this.arrhythmia = arrhythmia;
        }

        /**
         * Passing null still compiles and stores null, because the annotation only produces tool
         * warnings.
         */
        public void setDataID(@NonNull String dataID) {
            this.dataID = dataID;
        }

        public void setDeviceMac(String deviceMac) {
            this.deviceMac = deviceMac;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setDia(int dia) {
            this.dia = dia;
        }

        public void setHeart(int heart) {
            this.heart = heart;
        }

        public void setLastChangeTime(long lastChangeTime) {
            this.lastChangeTime = lastChangeTime;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }

        public void setMeasureTime(long measureTime) {
            this.measureTime = measureTime;
        }

        public void setMeasureType(int measureType) {
            this.measureType = measureType;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setNoteTS(long noteTS) {
            this.noteTS = noteTS;
        }

        public void setPhoneCreateTime(long phoneCreateTime) {
            this.phoneCreateTime = phoneCreateTime;
        }

        public void setSys(int sys) {
            this.sys = sys;
        }

        public void setTimeZone(float timeZone) {
            this.timeZone = timeZone;
        }

        /**
         * String fields are wrapped in single quotes, so a field that was never set prints as
         * 'null', and numeric fields print bare, e.g. sys=0 before any value is set.
         */
        @Override
        public String toString() {
            return "PluginBpData{" +
                    "dataID='" + dataID + '\'' +
                    ", measureType=" + measureType +
                    ", measureTime=" + measureTime +
                    ", phoneCreateTime=" + phoneCreateTime +
                    ", lastChangeTime=" + lastChangeTime +
                    ", timeZone=" + timeZone +
                    ", note='" + note + '\'' +
                    ", noteTS=" + noteTS +
                    ", sys=" + sys +
                    ", dia=" + dia +
                    ", heart=" + heart +
                    ", arrhythmia=" + arrhythmia +
                    ", level=" + level +
                    ", deviceMac='" + deviceMac + '\'' +
                    ", deviceName='" + deviceName + '\'' +
                    ", lon=" + lon +
                    ", lat=" + lat +
                    '}';
        }
    }
}
