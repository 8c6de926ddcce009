package com.ellelor.igluco.utils.bgManager.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ellelor.igluco.utils.bgManager.strip.StripCallback;

import brivaza.androidBg.start.R;

/**
 * Shows what the scanned strip bottle QR code says: when the bottle was opened, when it expires
 * and how many strips are left. OK hands the bottle to the meter through the strip callback; an
 * expired bottle is passed on marked as such, so that it is recorded as invalid.
 */
public class ScanQRResultDialog extends Dialog {
    private final StripCallback stripCallback;
    private final String openDate;
    private final String expireDate;
    private final int stripsLeft;
    private final long bottleId;
    private final boolean isExpired;
    private final String stripCode;
    private final boolean isCtl;

    /**
     * isTenStrips and isNewBottle describe the bottle as StripManager found it; the meter learns
     * both from the code itself. isCtl is set by the control-solution screens.
     */
    public ScanQRResultDialog(Activity activity, StripCallback stripCallback, int theme, String openDate,
                              String expireDate, int stripsLeft, long bottleId, boolean isExpired,
                              boolean isTenStrips, String stripCode, boolean isNewBottle, boolean isCtl) {
        super(activity, theme);
        this.stripCallback = stripCallback;
        this.openDate = openDate;
        this.expireDate = expireDate;
        this.stripsLeft = stripsLeft;
        this.bottleId = bottleId;
        this.isExpired = isExpired;
        this.stripCode = stripCode;
        this.isCtl = isCtl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scan_result);
        ((TextView) findViewById(R.id.scan_result_open_date))
                .setText(getContext().getString(R.string.scan_result_open_date, openDate));
        TextView expireText = (TextView) findViewById(R.id.scan_result_expire_date);
        expireText.setText(isExpired ? getContext().getString(R.string.strip_expired)
                : getContext().getString(R.string.scan_result_expire_date, expireDate));
        if (isExpired) {
            expireText.setTextColor(Color.RED);
        }
        ((TextView) findViewById(R.id.scan_result_strips))
                .setText(getContext().getString(R.string.scan_result_strips_left, stripsLeft));
        findViewById(R.id.scan_result_ok).setOnClickListener(this::onOkClick);
    }

    private void onOkClick(View view) {
        dismiss();
        stripCallback.sendQRResult_StripCallback(bottleId, stripsLeft, expireDate, stripCode, isExpired, isCtl);
    }
}
