/*
 * Orders device rows by last use time, newest first. For times 100 and 200, compare returns 1,
 * which places the 200 row before the 100 row; equal times return 0.
 */
package com.ellelor.igluco.ui.settings.general.mydevices;

import com.ellelor.igluco.db.Data_TB_DeviceUsed;

import java.util.Comparator;

/**
 * 实现比较方法，降序排列
 */
class MyDeviceEditLastUseComparator implements Comparator {


    @Override
    public int compare(Object left, Object right) {
        Data_TB_DeviceUsed leftDevice = (Data_TB_DeviceUsed) left;
        Data_TB_DeviceUsed rightDevice = (Data_TB_DeviceUsed) right;
        if (leftDevice.getLastUseTime() < rightDevice.getLastUseTime()) {
            return 1;
        } else if (leftDevice.getLastUseTime() == rightDevice.getLastUseTime()) {
            return 0;
        } else {
            return -1;
        }
    }
}
