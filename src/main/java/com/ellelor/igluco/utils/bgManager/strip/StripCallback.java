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
     * @param bottleId    试瓶身份标识
     * @param openDate    开瓶日期
     * @param expireDate  过期日期
     * @param stripsLeft  剩余试条数
     * @param isExpired   试瓶是否过期
     * @param isTenStrips 是否是特殊的10条试瓶
     * @param stripCode   扫描到的试条码
     * @param isNewBottle 云上和本地都没有此试瓶
     */
    void scanQRResult_StripCallback(String bottleId, String openDate, String expireDate, int stripsLeft, boolean isExpired, boolean isTenStrips, String stripCode, boolean isNewBottle);


    void sendQRResult_StripCallback(long bottleId, Integer stripsLeft, String expireDate, String stripCode, boolean isExpired, boolean isCtl);

    void generateStripCode_StripCallback(String number, int stripId);


    /**
     * Sends the bottle's strip code, strips left and expiry to the meter, along with two flags.
     */
    void sendCodeInfo_StripCallback(String stripCode, int stripsLeft, String expireTime, boolean isCTL, boolean isLast);

    /*
     * 不需要校验QR码
     * */
    void needScanQR_StripCallback(boolean needScanQR, boolean isStripCodeMatchStatus);

    /*
     * 需要校验QR码
     * */
    void needScanQR();

    void scanQRResult_CRC_ERR();

    void sendGDHCodeCallback(boolean isCTL);


    void scanQRResult_OverDate();

    void saveHistoryData_StripCallback(boolean status, int count, Context context);


}
