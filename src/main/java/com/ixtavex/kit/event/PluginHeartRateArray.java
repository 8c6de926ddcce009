/*
 * Holds a list of heart rate entries in a Serializable wrapper, and stores the caller's list
 * reference without copying it.
 */
package com.ixtavex.kit.event;

import java.io.Serializable;
import java.util.List;

public class PluginHeartRateArray implements Serializable {
    private List<PluginHeartRateData> dataList;

    public PluginHeartRateArray(List<PluginHeartRateData> dataList) {
        this.dataList = dataList;
    }

    public List<PluginHeartRateData> getDataList() {
        return dataList;
    }

    public void setDataList(List<PluginHeartRateData> dataList) {
        this.dataList = dataList;
    }

    public static class PluginHeartRateData implements Serializable {
        private long measureTime;
        /**
         * Stored as a float, so a reading of 72 prints as heartRate=72.0 in toString.
         */
        private float heartRate;

        @Override
        public String toString() {
            return "PluginHeartRateData{" +
                    "measureTime=" + measureTime +
                    ", heartRate=" + heartRate +
                    '}';
        }
    }
}
