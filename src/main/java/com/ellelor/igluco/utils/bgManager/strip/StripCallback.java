package com.ellelor.igluco.utils.bgManager.strip;

import android.content.Context;

/**
 * Implemented by screens that handle test-strip work: QR scans, code generation, code info and
 * saving history. Every method must be implemented, even when a screen ignores that result.
 */
public interface StripCallback {

    /**
     * 扫码结果
     *
     * @param stripBatch 试纸的批次
     * @param stripKticc 试纸的生产流水序列号
     * @param stripExpir 试纸有效期
     * @param stripCount 试纸数量
     * @param stripValid 此试纸是否有效
     * @param stripUsed  此试纸是否已经被使用
     * @param stripMacno 血糖仪的mac地址
     */
    void scanQRResult_StripCallback(String stripBatch, String stripKticc, String stripExpir, int stripCount, boolean stripValid, boolean stripUsed, String stripMacno, boolean timeout);


    void sendQRResult_StripCallback(long state, Integer stripBatch, String stripKticc, String stripExpir, boolean stripCount, boolean macno);

    void generateStripCode_StripCallback(String number, int stripId);


    /**
     * Sends the code info for the meter identified by mac, along with the angle, info text and two
     * flags.
     */
    void sendCodeInfo_StripCallback(String mac, int slashAngle, String info, boolean commond, boolean longSave);

    /*
     * 不需要校验QR码
     * */
    void needScanQR_StripCallback(boolean alertdocupdate, boolean alertapkupdate);

    /*
     * 需要校验QR码
     * */
    void needScanQR();

    void scanQRResult_CRC_ERR();

    void sendGDHCodeCallback(boolean status);


    void scanQRResult_OverDate();

    void saveHistoryData_StripCallback(boolean status, int resultCode, Context context);


}
