package com.ellelor.igluco.ui.settings.general.ctl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ellelor.igluco.utils.bgManager.BG5SCallback;
import com.ellelor.igluco.utils.bgManager.BG5SManager;

/**
 * Control-solution test on a BG5S that is not saved yet: it searches for any BG5S, connects the
 * first one found for a control measurement and then runs the same test as BleCtlMeasureActivity.
 */
public class BleDeviceScanAndCtlMeasureActivity extends BleCtlMeasureActivity {
    private boolean connecting = false;

    @Override
    protected void initManager() {
        // The manager starts in search mode, so every BG5S seen is reported by its mac.
        bg5sManager = BG5SManager.getInstance(getApplication(), bg5sManager,
                new Handler(Looper.getMainLooper(), this::onBg5sMessage), true);
    }

    private boolean onBg5sMessage(Message msg) {
        if (msg.what == BG5SCallback.HANDLER_BG5S_DISCOVERIED && msg.obj instanceof String) {
            // A scan reports the same meter again and again; only the first sighting connects.
            if (!connecting) {
                connecting = true;
                BG5SManager.bg5SCallback.connectBTDevicesWithMac((String) msg.obj, true);
            }
            return true;
        }
        bg5sHandler.handleMessage(msg);
        return true;
    }
}
