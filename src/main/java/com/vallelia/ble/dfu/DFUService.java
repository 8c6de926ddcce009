package com.vallelia.ble.dfu;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * 升级服务
 */
public class DFUService extends DfuBaseService {
}
