package com.ellelor.igluco.ui.settings.general.mydevices;

import com.ellelor.igluco.db.Data_TB_DeviceUsed;

import java.util.Comparator;

/**
 * 实现比较方法，降序排列
 */
class MyDeviceEditActivity$4 implements Comparator {


    @Override
    public int compare(Object arg0, Object arg1) {
        // Sorts by lastUseTime in descending order, so later times come first and equal times
        // compare as 0. Both arguments must be Data_TB_DeviceUsed.
        Data_TB_DeviceUsed j1 = (Data_TB_DeviceUsed) arg0;
        Data_TB_DeviceUsed j2 = (Data_TB_DeviceUsed) arg1;
        if (j1.getLastUseTime() < j2.getLastUseTime()) {
            return 1;
        } else if (j1.getLastUseTime() == j2.getLastUseTime()) {
            return 0;
        } else {
            return -1;
        }
    }
}
