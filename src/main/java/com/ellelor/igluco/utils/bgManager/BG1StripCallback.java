/*
 * Implements StripCallback for the BG1 meter by turning strip and bottle events into Handler
 * messages for the screen and sending strip codes to the meter through Bg1Control. The three
 * collaborators come in through the constructor and are never replaced. A scanned bottle result
 * follows one path: the dialog is hidden, the bottle count saved, an expired bottle marked
 * invalid, the measure screen shown and the code sent. Message codes used are 15 (toast), 16 (scan
 * result), 17 (hide dialog) and 18 (show measure screen); several other callbacks only write a log
 * line.
 */
package com.ellelor.igluco.utils.bgManager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ellelor.communication.control.Bg1Control;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.ui.measure.control.MeasureActionIntentControl;
import com.ellelor.igluco.utils.bgManager.strip.StripCallback;
import com.ellelor.igluco.utils.bgManager.strip.StripManager;
import com.orhanobut.logger.Logger;

import brivaza.androidBg.start.R;

/**
 * Holds no state of its own beyond the three final references.
 */
public class BG1StripCallback implements StripCallback {
    private final Bg1Control mBg1Control;
    private final Handler mHandler;
    private final StripManager mStripManager;

    public BG1StripCallback(Bg1Control bg1Control, Handler handler, StripManager stripManager) {
        mBg1Control = bg1Control;
        mHandler = handler;
        mStripManager = stripManager;
    }

    @Override
    public void needScanQR() {

    }

    /**
     * This callback and the next three only log their names; their arguments are not read.
     */
    @Override
    public void needScanQR_StripCallback(boolean needScanQR, boolean isStripCodeMatchStatus) {
        Logger.d("needScanQR_StripCallback");
    }

    @Override
    public void generateStripCode_StripCallback(String mGenerateStripCode, int remainingTime) {
        Logger.d("generateStripCode_StripCallback");
    }

    @Override
    public void sendCodeInfo_StripCallback(String stripCode, int stripsLeft, String expireTime, boolean isCTL, boolean isLast) {
        Logger.d("sendCodeInfo_StripCallback");

    }

    @Override
    public void saveHistoryData_StripCallback(boolean status, int count, Context context) {
        Logger.d("saveHistoryData_StripCallback");
    }

    /**
     * Steps run in this order: hide the dialog, save the bottle count, mark an expired bottle
     * invalid, show the measure screen, and finally send the code to the meter.
     */
    @Override
    public void sendQRResult_StripCallback(long strip_bottle_id, Integer STRIP_TOTAL_COUNT, String STRIP_EXPIRE_DATE, String QRCode, boolean isExpired, boolean isCtl) {
        Logger.d("sendQRResult_StripCallback");
        // Written to a static application field so other code can read the current bottle; for
        // example id 42 is stored as the string "42".
        MyApplication.STRIP_BOTTLE_ID = String.valueOf(strip_bottle_id);
        Logger.d("sendQRReuslt_StripCallback - STRIP_BOTTLE_ID:" + MyApplication.STRIP_BOTTLE_ID);
        Logger.d("send --- bottleId:" + strip_bottle_id);
        Logger.d("send ---      num:" + STRIP_TOTAL_COUNT);
        Logger.d("send --- overDate:" + STRIP_EXPIRE_DATE);
        Logger.d("send --- qr:" + QRCode);
        // Logs the code held by the strip manager next to the scanned code so the two can be
        // compared in the log.
        Logger.d("get from db qr:" + mStripManager.getStripCode());
        Logger.d("mBg1Control:" + mBg1Control);
        // hide dialog
        mHandler.sendEmptyMessage(17);
        mStripManager.saveBottleMsg(STRIP_TOTAL_COUNT);

        // The invalid mark is set after the count is saved and before the measure screen is shown.
        if (isExpired == true) {
            mStripManager.upDataInvalid(strip_bottle_id);
        }
        // show measure screen
        mHandler.sendEmptyMessage(18);
        // Only the last argument differs: 1 for a blood measurement, 2 for control solution.
        if (!isCtl) {
            // Both branches send the scanned QR code with the GOD strip type, unlike
            // sendGDHCodeCallback, which sends an empty code with the GDH type.
            mBg1Control.sendCode(QRCode, BG1BroadcastReceiver.STRIP_TYPE_GOD, BG1BroadcastReceiver.MEASURE_TYPE_BLOOD);
        } else {
            mBg1Control.sendCode(QRCode, BG1BroadcastReceiver.STRIP_TYPE_GOD, BG1BroadcastReceiver.MEASURE_TYPE_CTL);
        }
    }

    @Override
    public void scanQRResult_StripCallback(String bottleId, String openDate, String expireDate, int stripsLeft, boolean isExpired, boolean isTenStrips, String stripCode, boolean isNewBottle) {
        Logger.d("scanQRResult_StripCallback");

        // The handler receives a bundle built from all eight scan fields as msg.obj.
        Message msg = new Message();
        // start QR scan
        msg.what = 16;
        msg.obj = MeasureActionIntentControl.createResultBundle(bottleId, openDate, expireDate, stripsLeft, isExpired, isTenStrips, stripCode, isNewBottle);

        mHandler.sendMessage(msg);

    }

    @Override
    public void scanQRResult_OverDate() {
        // An expired bottle only hides the dialog; no code is sent and no toast is shown.
        Logger.d("scanQRResult_OverDate");
        // hide dialog
        mHandler.sendEmptyMessage(17);
    }

    @Override
    public void scanQRResult_CRC_ERR() {
        Logger.d("scanQRResult_CRC_ERR");
        // hide dialog
        mHandler.sendEmptyMessage(17);
        // The toast text travels as a string resource id in arg1, so the handler must resolve it
        // against resources.
        Message localMessage = new Message();
        // show toast
        localMessage.what = 15;
        // 验证码错误，请重新扫描
        localMessage.arg1 = R.string.code_error;
        mHandler.sendMessage(localMessage);
    }

    /**
     * Sends an empty code. The last argument is 2 for control solution and 1 for blood.
     */
    @Override
    public void sendGDHCodeCallback(boolean isCTL) {
        // No scanned code is involved here, so the call does not depend on any QR result having
        // arrived first.
        if (isCTL) {
            mBg1Control.sendCode("", BG1BroadcastReceiver.STRIP_TYPE_GDH, BG1BroadcastReceiver.MEASURE_TYPE_CTL);

        } else {
            mBg1Control.sendCode("", BG1BroadcastReceiver.STRIP_TYPE_GDH, BG1BroadcastReceiver.MEASURE_TYPE_BLOOD);

        }
    }
}
