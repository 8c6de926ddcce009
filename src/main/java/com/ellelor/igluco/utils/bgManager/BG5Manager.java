/*
 * Sets up the shared BG5 devices manager, creates a BG5Callback, registers it as a client callback
 * and limits the callbacks it receives to the "BG5" and "BG5S" device types. The callback is held
 * in a static field, so building a new manager replaces the callback every instance refers to,
 * while the StripManager is copied into a final instance field. The getInstance overloads build a
 * manager only when none is passed and otherwise return the given one unchanged, ignoring the
 * other arguments. destroy reverses the setup: strip manager stopped, callback closed and cleared,
 * callback id unregistered, then the devices manager destroyed.
 */
package com.ellelor.igluco.utils.bgManager;

import android.app.Application;
import android.os.Handler;

import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.utils.bgManager.strip.StripManager;
import com.orhanobut.logger.Logger;

public class BG5Manager {
    /**
     * Static, so it is written by every constructor and set to null by destroy for all instances
     * at once.
     */
    public static BG5Callback mBg5Callback;
    /**
     * Final and copied from the callback, so it stays reachable after destroy clears mBg5Callback.
     */
    public final StripManager mStripManager;
    /**
     * Stays -1 until registerClientCallback returns an id; destroy passes whatever value this
     * field holds.
     */
    private int mBG5CallbackId = -1;

    /**
     * The init arguments depend on isDebug at construction time only. The callback must
     * exist before registerClientCallback, since the id it returns is what the device-type filter
     * receives.
     */
    public BG5Manager(Application application, Handler mHandler) {
        // MyApplication.isDebug picks the init arguments: 2,2 when true, 7,7 when false.
        if (MyApplication.isDebug){
            iHealthDevicesManager.getInstance().init(application,2,2);
        }else {
            iHealthDevicesManager.getInstance().init(application,7,7);
        }
        // Built after init and before registerClientCallback, which needs the callback object.
        mBg5Callback = new BG5Callback(mHandler, application);
        mStripManager = mBg5Callback.mStripManager;
        mBG5CallbackId = iHealthDevicesManager.getInstance().registerClientCallback(mBg5Callback);
        // The filter is keyed by the returned id, so only BG5 and BG5S events reach this callback.
        iHealthDevicesManager.getInstance().addCallbackFilterForDeviceType(mBG5CallbackId, "BG5", "BG5S");
    }

    /**
     * A non-null manager is returned as is; application and handler are then unused.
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
     * Stops the strip manager and tears down the callback before unRegisterClientCallback
     * receives the stored id and the devices manager is destroyed.
     */
    public void destroy() {
        mStripManager.stopStripManager();
        // The null check lets a repeated destroy, or destroy on a second instance after the static
        // field was cleared, skip the callback teardown.
        if (mBg5Callback != null) {
            mBg5Callback.closeBG5HoldLink();
            mBg5Callback.destroy();
            mBg5Callback = null;
        }

        Logger.d("bg5 callback id: " + mBG5CallbackId);
        // Unregistering comes before the devices manager itself is destroyed, while the id still
        // refers to a live registration.
        iHealthDevicesManager.getInstance().unRegisterClientCallback(mBG5CallbackId);
        iHealthDevicesManager.getInstance().destroy();
    }

    /**
     * Same rule as the other getInstance overloads; the two extra arguments reach only a newly
     * built manager.
     */
    public static BG5Manager getInstance(Application application, BG5Manager manager, Handler mHandler,
                                         boolean isNeedGetOffline, int isSetupBg5) {
        if (manager == null) {
            return new BG5Manager(application, mHandler, isNeedGetOffline, isSetupBg5);
        } else {
            return manager;
        }
    }

    /**
     * Adds isSyncMeter, passed through only when a new manager is built.
     */
    public static BG5Manager getInstance(Application application, BG5Manager manager, Handler mHandler, boolean isNeedGetOffline, int isSetupBg5, int isSyncMeter) {
        if (manager == null) {
            return new BG5Manager(application, mHandler, isNeedGetOffline, isSetupBg5, isSyncMeter);
        } else {
            return manager;
        }
    }


    /**
     * Adds isCTL, passed through only when a new manager is built.
     */
    public static BG5Manager getInstance(Application application, BG5Manager manager, Handler mHandler, boolean isNeedGetOffline, int isSetupBg5, boolean
            isCTL) {
        if (manager == null) {
            return new BG5Manager(application, mHandler, isNeedGetOffline, isSetupBg5, isCTL);
        } else {
            return manager;
        }
    }

    /**
     * Like the two-argument constructor, but isNeedGetOffline and isSetupBg5 go to BG5Callback.
     * After the callback is built, init is called again with 2,2 whatever the connection state.
     */
    public BG5Manager(Application application, Handler mHandler, boolean isNeedGetOffline, int isSetupBg5) {
        if (MyApplication.isDebug){
            iHealthDevicesManager.getInstance().init(application,2,2);
        }else {
            iHealthDevicesManager.getInstance().init(application,7,7);
        }
        mBg5Callback = new BG5Callback(mHandler, application, isNeedGetOffline, isSetupBg5);
        mStripManager = mBg5Callback.mStripManager;
        // In this constructor the last init before registerClientCallback is 2,2 whatever isDebug
        // is, unlike the two-argument constructor, where it follows isDebug.
        iHealthDevicesManager.getInstance().init(application,2,2);
        mBG5CallbackId = iHealthDevicesManager.getInstance().registerClientCallback(mBg5Callback);

        iHealthDevicesManager.getInstance().addCallbackFilterForDeviceType(mBG5CallbackId, "BG5", "BG5S");
    }

    /**
     * Same sequence, with isSyncMeter also passed to BG5Callback.
     */
    public BG5Manager(Application application, Handler mHandler, boolean isNeedGetOffline, int isSetupBg5, int isSyncMeter) {
        if (MyApplication.isDebug){
            iHealthDevicesManager.getInstance().init(application,2,2);
        }else {
            iHealthDevicesManager.getInstance().init(application,7,7);
        }
        mBg5Callback = new BG5Callback(mHandler, application, isNeedGetOffline, isSetupBg5, isSyncMeter);
        mStripManager = mBg5Callback.mStripManager;
        // As in the four-argument constructor, init runs twice and ends with 2,2 before
        // registration.
        iHealthDevicesManager.getInstance().init(application,2,2);
        mBG5CallbackId = iHealthDevicesManager.getInstance().registerClientCallback(mBg5Callback);
        iHealthDevicesManager.getInstance().addCallbackFilterForDeviceType(mBG5CallbackId, "BG5", "BG5S");
    }

    /**
     * Same sequence, with isCTL also passed to BG5Callback.
     */
    public BG5Manager(Application application, Handler mHandler, boolean isNeedGetOffline, int isSetupBg5, boolean isCTL) {
        if (MyApplication.isDebug){
            iHealthDevicesManager.getInstance().init(application,2,2);
        }else {
            iHealthDevicesManager.getInstance().init(application,7,7);
        }
        mBg5Callback = new BG5Callback(mHandler, application, isNeedGetOffline, isSetupBg5, isCTL);
        mStripManager = mBg5Callback.mStripManager;
        // Again init runs twice, ending with 2,2, before the callback is registered and filtered
        // to BG5 and BG5S.
        iHealthDevicesManager.getInstance().init(application,2,2);
        mBG5CallbackId = iHealthDevicesManager.getInstance().registerClientCallback(mBg5Callback);

        iHealthDevicesManager.getInstance().addCallbackFilterForDeviceType(mBG5CallbackId, "BG5", "BG5S");

    }
}
