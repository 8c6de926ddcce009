package com.ellelor.igluco.utils.bgManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.ellelor.igluco.ui.measure.control.MeasureActionIntentControl;
import com.ellelor.igluco.utils.bgManager.dialog.DialogControl;
import com.ellelor.igluco.utils.bgManager.dialog.ScanQRResultDialog;
import com.ellelor.igluco.utils.bgManager.strip.StripCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class ScanQRResultDialogTest {

    /** Keeps what the dialog hands on for the meter. */
    private static class MeterSide implements StripCallback {
        Object[] sent;

        @Override
        public void sendQRResult_StripCallback(long bottleId, Integer count, String expire, String code,
                                               boolean expired, boolean ctl) {
            sent = new Object[]{bottleId, count, expire, code, expired, ctl};
        }

        @Override
        public void scanQRResult_StripCallback(String a, String b, String c, int d, boolean e, boolean f, String g, boolean h) {
        }

        @Override
        public void generateStripCode_StripCallback(String number, int stripId) {
        }

        @Override
        public void sendCodeInfo_StripCallback(String mac, int slashAngle, String info, boolean commond, boolean longSave) {
        }

        @Override
        public void needScanQR_StripCallback(boolean a, boolean b) {
        }

        @Override
        public void needScanQR() {
        }

        @Override
        public void scanQRResult_CRC_ERR() {
        }

        @Override
        public void sendGDHCodeCallback(boolean status) {
        }

        @Override
        public void scanQRResult_OverDate() {
        }

        @Override
        public void saveHistoryData_StripCallback(boolean status, int resultCode, Context context) {
        }
    }

    @Test
    public void theScannedBottleIsShownAndHandedToTheMeterOnOk() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MeterSide meter = new MeterSide();
        Message msg = new Message();
        msg.obj = MeasureActionIntentControl.createResultBundle("1024", "2024-05-01", "2025-05-01", 23,
                false, false, "QR-1024", true);
        ScanQRResultDialog dialog = DialogControl.createBottleInfoScanQRResultDialog(activity, meter,
                new Handler(Looper.getMainLooper()), msg, false);

        assertEquals(activity.getString(R.string.scan_result_strips_left, 23),
                ((TextView) dialog.findViewById(R.id.scan_result_strips)).getText().toString());
        dialog.findViewById(R.id.scan_result_ok).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("[1024, 23, 2025-05-01, QR-1024, false, false]", java.util.Arrays.toString(meter.sent));
    }
}
