package com.vallelia.ble.dfu;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * 升级服务
 */
public class DFUService extends DfuBaseService {

    /**
     * No screen of the app shows an upgrade's progress, and DfuManager starts the service with
     * its notification disabled.
     */
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return null;
    }
}
