/*
 * Plain holder for summary statistics, filled through setters and read back through getters; it
 * computes nothing itself, so the caller must work out every value before setting it.
 */
package com.ellelor.igluco.model.progress;

/**
 * 数据传输类，保存显示统计信息
 *
 */
public class SummaryData {
    /**
     * Fields are package-private, so classes in this package can assign them without the setters.
     * Each starts at 0, so a statistic that is never set reads back as 0 rather than signalling
     * that it is missing.
     */
    float average=0;        //平均值
    float highest=0;        //最大值
    float lowest=0;         //最低值
    float firstQuartile=0;  //四分位1
    float thirdQuartile=0;  //四分位2
    float standardDeviation=0;  //标准偏差
    /**
     * count and total are floats like the rest, and nothing here keeps count, total and average
     * consistent with each other.
     */
    float count=0;              //测量次数
    float total=0;              //总数

    public float getAverage() {
        return average;
    }

    public float getHighest() {
        return highest;
    }

    public float getStandardDeviation() {
        return standardDeviation;
    }

    public float getThirdQuartile() {
        return thirdQuartile;
    }

    public float getFirstQuartile() {
        return firstQuartile;
    }

    public float getLowest() {
        return lowest;
    }

    public float getCount() {
        return count;
    }

    public float getTotal() {
        return total;
    }

    public void setHighest(float highest){
        this.highest=highest;
    }

    public void setAverage(float average) {
        this.average=average;
    }

    public void setStandardDeviation(float standardDeviation) {
        this.standardDeviation=standardDeviation;
    }

    public void setThirdQuartile(float thirdQuartile) {
        this.thirdQuartile=thirdQuartile;
    }

    public void setFirstQuartile(float firstQuartile) {
        this.firstQuartile=firstQuartile;
    }

    public void setLowest(float lowest) {
        this.lowest=lowest;
    }

    public void setCount(float count) {
        this.count=count;
    }

    public void setTotal(float total) {
        this.total=total;
    }

}
