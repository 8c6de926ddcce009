package com.ellelor.communication.base.statistical;

import com.ellelor.communication.base.statistical.model.StatisticalModel;
import com.ellelor.communication.base.statistical.model.UploadData;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

/**
 * Collects the usage points of the session (measurements, offline records) in one
 * StatisticalModel.
 */
public class StatisticalManager {

    private static final StatisticalManager INSTANCE = new StatisticalManager();
    private final StatisticalModel model = new StatisticalModel();

    private StatisticalManager() {
    }

    public static StatisticalManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param type 1 for a measurement, 2 for an offline record
     * @param time the record's time, or null for now
     */
    public synchronized void statisticalPoint(int type, String time, String deviceType, String mac) {
        UploadData point = new UploadData(type, time != null ? time : ByteBufferUtil.TS2String(ByteBufferUtil.getTs()),
                deviceType, mac);
        model.getUploadData().add(point);
        Log.v("StatisticalManager", point.toString());
    }
}
