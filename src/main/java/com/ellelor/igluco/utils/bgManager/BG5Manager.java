package com.ellelor.igluco.utils.bgManager;

import android.app.Application;
import android.os.Handler;

import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.utils.bgManager.strip.StripManager;
import com.orhanobut.logger.Logger;

/**
 * Registers a BG5Callback under the "BG5" and "BG5S" names. Keeps the returned id, because destroy
 * needs it.
 */
public class BG5Manager {
    /**
     * Static, so each new manager's callback replaces the earlier one, and destroy sets it to
     * null.
     */
    public static BG5Callback mBg5Callback;
    public final StripManager mStripManager;
    /**
     * Stays -1 until y1 returns an id; destroy passes whatever value this field holds.
     */
    private int mBG5CallbackId = -1;

    /**
     * The k1 arguments depend on isDebug at construction time only. The callback must
     * exist before y1, since the id y1 returns is what G receives.
     */
    public BG5Manager(Application application, Handler mHandler) {
        if (MyApplication.isDebug){
            iHealthDevicesManager.getInstance().init(application,2,2);
        }else {
            iHealthDevicesManager.getInstance().init(application,7,7);
        }
        mBg5Callback = new BG5Callback(mHandler, application);
        mStripManager = mBg5Callback.mStripManager;
        mBG5CallbackId = iHealthDevicesManager.getInstance().registerClientCallback(mBg5Callback);
        iHealthDevicesManager.getInstance().addCallbackFilterForDeviceType(mBG5CallbackId, "BG5", "BG5S");
    }

    /**
     * A non-null manager is returned unchanged; application and handler are then ignored.
     */
    public static BG5Manager getInstance(Application application, BG5Manager manager, Handler mHandler) {
        if (manager == null) {
            return new BG5Manager(application, mHandler);
        } else {
            return manager;
        }
    }

    public void create(Handler mHandler) {
    }

    /**
     * Stops the strip manager and tears down the callback before F1 receives the stored id and b0
     * is called.
     */
    public void destroy() {
        mStripManager.stopStripManager();
        if (mBg5Callback != null) {
            mBg5Callback.closeBG5HoldLink();
            mBg5Callback.destroy();
            mBg5Callback = null;
        }

        Logger.d("bg5 callback id: " + mBG5CallbackId);
        iHealthDevicesManager.getInstance().unRegisterClientCallback(mBG5CallbackId);
        iHealthDevicesManager.getInstance().destroy();
    }

    public static BG5Manager getInstance(Application application, BG5Manager manager, Handler mHandler,
                                         boolean isScanNewQR, int intent) {
        if (manager == null) {
            return new BG5Manager(application, mHandler, isScanNewQR, intent);
        } else {
            return manager;
        }
    }

    public static BG5Manager getInstance(Application application, BG5Manager manager, Handler mHandler, boolean isScanNewQR, int intent, int step) {
        if (manager == null) {
            return new BG5Manager(application, mHandler, isScanNewQR, intent, step);
        } else {
            return manager;
        }
    }


    public static BG5Manager getInstance(Application application, BG5Manager manager, Handler mHandler, boolean isScanNewQR, int intent, boolean
            isBindHolter) {
        if (manager == null) {
            return new BG5Manager(application, mHandler, isScanNewQR, intent, isBindHolter);
        } else {
            return manager;
        }
    }

    /**
     * Like the two-argument constructor, but isScanNewQR and intent go to BG5Callback. After the
     * callback is built, k1 is called again with 2,2 whatever the connection state.
     */
    public BG5Manager(Application application, Handler mHandler, boolean isScanNewQR, int intent) {
        if (MyApplication.isDebug){
            iHealthDevicesManager.getInstance().init(application,2,2);
        }else {
            iHealthDevicesManager.getInstance().init(application,7,7);
        }
        mBg5Callback = new BG5Callback(mHandler, application, isScanNewQR, intent);
        mStripManager = mBg5Callback.mStripManager;
        iHealthDevicesManager.getInstance().init(application,2,2);
        mBG5CallbackId = iHealthDevicesManager.getInstance().registerClientCallback(mBg5Callback);

        iHealthDevicesManager.getInstance().addCallbackFilterForDeviceType(mBG5CallbackId, "BG5", "BG5S");
    }

    /**
     * Same sequence, with step also passed to BG5Callback.
     */
    public BG5Manager(Application application, Handler mHandler, boolean isScanNewQR, int intent, int step) {
        if (MyApplication.isDebug){
            iHealthDevicesManager.getInstance().init(application,2,2);
        }else {
            iHealthDevicesManager.getInstance().init(application,7,7);
        }
        mBg5Callback = new BG5Callback(mHandler, application, isScanNewQR, intent, step);
        mStripManager = mBg5Callback.mStripManager;
        iHealthDevicesManager.getInstance().init(application,2,2);
        mBG5CallbackId = iHealthDevicesManager.getInstance().registerClientCallback(mBg5Callback);
        iHealthDevicesManager.getInstance().addCallbackFilterForDeviceType(mBG5CallbackId, "BG5", "BG5S");
    }

    /**
     * Same sequence, with isBindHolter also passed to BG5Callback.
     */
    public BG5Manager(Application application, Handler mHandler, boolean isScanNewQR, int intent, boolean isBindHolter) {
        if (MyApplication.isDebug){
            iHealthDevicesManager.getInstance().init(application,2,2);
        }else {
            iHealthDevicesManager.getInstance().init(application,7,7);
        }
        mBg5Callback = new BG5Callback(mHandler, application, isScanNewQR, intent, isBindHolter);
        mStripManager = mBg5Callback.mStripManager;
        iHealthDevicesManager.getInstance().init(application,2,2);
        mBG5CallbackId = iHealthDevicesManager.getInstance().registerClientCallback(mBg5Callback);

        iHealthDevicesManager.getInstance().addCallbackFilterForDeviceType(mBG5CallbackId, "BG5", "BG5S");

    }
}
