/*
 * Sets up BG5S meter handling. Each constructor initializes the shared iHealthDevicesManager,
 * builds a BG5SCallback with matching options (which starts discovery), registers it and filters
 * its callbacks to the BG5S type. The callback and its registration id are static, so building a
 * new manager replaces the values a previous one stored. destroy undoes the registration and shuts
 * the device manager down, and saveData passes measurement data to SyncDataUtil.
 */
package com.ellelor.igluco.utils.bgManager;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_DeviceBG5S;
import com.ellelor.igluco.ui.measure.SyncDataUtil;

import java.util.ArrayList;

public class BG5SManager {
    
    private Context mContext;
    private SyncDataUtil syncDataUtil;
    /**
     * -1 until a constructor registers the callback; destroy unregisters by this id.
     */
    public static int mBG5SCallbackId = -1;

    /**
     * Public and static, so code outside the manager can reach the callback of the most recently
     * built manager.
     */
    public static BG5SCallback bg5SCallback;

    public BG5SManager(Application application, Handler handler) {
        iHealthDevicesManager.getInstance().init(application, 2, 2);
        mContext = application;
        bg5SCallback = new BG5SCallback(application, handler);
        mBG5SCallbackId = iHealthDevicesManager.getInstance().registerClientCallback(bg5SCallback);
        // Registration must come first because the type filter is keyed by the id it returns.
        iHealthDevicesManager.getInstance().addCallbackFilterForDeviceType(mBG5SCallbackId, "BG5S");
    }

    public BG5SManager(Application application, Handler handler, boolean isAddDevice) {

        iHealthDevicesManager.getInstance().init(application, 2, 2);
        mContext = application;
        bg5SCallback = new BG5SCallback(application, handler, isAddDevice);
        mBG5SCallbackId = iHealthDevicesManager.getInstance().registerClientCallback(bg5SCallback);
        iHealthDevicesManager.getInstance().addCallbackFilterForDeviceType(mBG5SCallbackId, "BG5S");

    }

    public BG5SManager(Application application, Handler handler, boolean isAddDevice, boolean isNeedOfflineData) {

        iHealthDevicesManager.getInstance().init(application, 2, 2);
        mContext = application;
        bg5SCallback = new BG5SCallback(application, handler, isAddDevice, isNeedOfflineData);
        mBG5SCallbackId = iHealthDevicesManager.getInstance().registerClientCallback(bg5SCallback);
        iHealthDevicesManager.getInstance().addCallbackFilterForDeviceType(mBG5SCallbackId, "BG5S");

    }

    public BG5SManager(Application application, Handler handler, boolean isNeedOfflineData, boolean isCTL,
            ArrayList<Data_TB_DeviceBG5S> list) {

        iHealthDevicesManager.getInstance().init(application, 2, 2);
        mContext = application;
        bg5SCallback = new BG5SCallback(application, handler, isNeedOfflineData, isCTL, list);
        mBG5SCallbackId = iHealthDevicesManager.getInstance().registerClientCallback(bg5SCallback);
        iHealthDevicesManager.getInstance().addCallbackFilterForDeviceType(mBG5SCallbackId, "BG5S");

    }

    /**
     * Unregisters by the static id, which holds the most recently registered callback, then
     * destroys the shared device manager.
     */
    public void destroy() {
        iHealthDevicesManager.getInstance().unRegisterClientCallback(mBG5SCallbackId);
        iHealthDevicesManager.getInstance().destroy();
    }

    /**
     * Not a singleton: it returns the caller-held instance when non-null and otherwise builds a
     * new one. The caller must keep the result, or the next call initializes and registers again.
     * Options are ignored when an instance is passed in.
     */
    public static BG5SManager getInstance(Application application, BG5SManager bg5sManager, Handler handler) {
        if (bg5sManager == null) {
            bg5sManager = new BG5SManager(application, handler);
        }
        return bg5sManager;
    }

    public static BG5SManager getInstance(Application application, BG5SManager bg5sManager, Handler handler,
            boolean isNeedOfflineData, boolean isCTL, ArrayList<Data_TB_DeviceBG5S> list) {
        if (bg5sManager == null) {
            bg5sManager = new BG5SManager(application, handler, isNeedOfflineData, isCTL, list);
        }
        return bg5sManager;
    }

    public static BG5SManager getInstance(Application application, BG5SManager bg5sManager, Handler handler,
            boolean isAddDevice) {
        if (bg5sManager == null) {
            bg5sManager = new BG5SManager(application, handler, isAddDevice);
        }
        return bg5sManager;
    }

    public static BG5SManager getInstance(Application application, BG5SManager bg5sManager, Handler handler,
            boolean isAddDevice, boolean isNeedOfflineData) {
        if (bg5sManager == null) {
            bg5sManager = new BG5SManager(application, handler, isAddDevice, isNeedOfflineData);
        }
        return bg5sManager;
    }

    /**
     * 数据流操作
     */
    public String saveData(int type, String data) {
        // Each call creates a new SyncDataUtil with fresh DataBaseTools; type and data are
        // forwarded unchanged to saveBGResult, and its string result is returned.
        syncDataUtil = new SyncDataUtil(new DataBaseTools(mContext));

        return syncDataUtil.saveBGResult(type, data, mContext);
    }

}
