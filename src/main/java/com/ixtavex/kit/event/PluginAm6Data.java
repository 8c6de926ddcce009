/*
 * Bundles four lists of readings, with calorie, distance and step entries held as ActivityData and
 * sleep entries as SleepData, in one Serializable object so they can travel together. Each setter
 * stores the caller's list reference as is, so later changes to that list show through the
 * getters.
 */
package com.ixtavex.kit.event;

import java.io.Serializable;
import java.util.List;

public class PluginAm6Data implements Serializable {
    private List<ActivityData> caloriesDataList;
    private List<ActivityData> distanceDataList;
    private List<SleepData> sleepDataList;
    private List<ActivityData> stepDataList;

    public List<ActivityData> getCaloriesDataList() {
        return caloriesDataList;
    }

    public List<ActivityData> getDistanceDataList() {
        return distanceDataList;
    }

    public List<SleepData> getSleepDataList() {
        return sleepDataList;
    }

    public List<ActivityData> getStepDataList() {
        return stepDataList;
    }

    public void setCaloriesDataList(List<ActivityData> caloriesDataList) {
        this.caloriesDataList = caloriesDataList;
    }

    public void setDistanceDataList(List<ActivityData> distanceDataList) {
        this.distanceDataList = distanceDataList;
    }

    public void setSleepDataList(List<SleepData> sleepDataList) {
        this.sleepDataList = sleepDataList;
    }

    public void setStepDataList(List<ActivityData> stepDataList) {
        this.stepDataList = stepDataList;
    }

    /**
     * Pairs a timestamp with one int value; with no accessors here, its fields are readable only
     * through toString.
     */
    public static class ActivityData implements Serializable {
        private long measureTime;
        private int data;

        @Override
        public String toString() {
            return "ActivityData{" +
                    "measureTime=" + measureTime +
                    ", data=" + data +
                    '}';
        }
    }

    /**
     * Holds one sleep span as a start and end timestamp, and is Serializable so it can sit inside
     * the outer object.
     */
    public static class SleepData implements Serializable {
        private long startTime;
        private long endTime;

        @Override
        public String toString() {
            return "SleepData{" +
                    "startTime=" + startTime +
                    ", endTime=" + endTime +
                    '}';
        }
    }
}
