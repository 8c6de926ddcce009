/*
 * Registers one broadcast receiver for BG1 meter events and keeps a reference to that receiver's
 * StripManager so callers can reach strip data through the manager. The getInstance overloads
 * store the context in a static field before calling a constructor, and the constructors and
 * destroy then read that shared context, so getInstance must run first. After construction the
 * receiver gets the actions from getBG1IntentFilter until destroy stops the strip manager, closes
 * the receiver and unregisters it. A static running flag is also kept, changed only through its
 * setter.
 */
package com.ellelor.igluco.utils.bgManager;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import com.ellelor.igluco.utils.bgManager.strip.StripManager;
import com.orhanobut.logger.Logger;

public class BG1Manager {
    /**
     * Static and shared by every instance; nothing in this class sets it except setIsBG1Running.
     */
    private static boolean mIsBG1Running;
    /**
     * Shared by every instance and overwritten on each getInstance call that builds a new manager,
     * so calling a constructor directly uses whichever context was stored last.
     */
    private static Context mContext;
    /**
     * Copied from the receiver, so this field and the receiver point to the same StripManager
     * object.
     */
    public StripManager mStripManager;
    public BG1BroadcastReceiver mBG1BroadcastReceiver = null;

    public BG1Manager(Handler mHandler) {
        // The receiver comes from its own getInstance, so the constructor does not decide whether
        // a new receiver is built.
        mBG1BroadcastReceiver = BG1BroadcastReceiver.getInstance(mContext, mHandler);
        mStripManager = mBG1BroadcastReceiver.mStripManager;
        // The three-argument registerReceiver with RECEIVER_NOT_EXPORTED exists from API 33; it
        // keeps broadcasts from other apps away from this receiver, while older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= 33){
            mContext.registerReceiver(mBG1BroadcastReceiver,getBG1IntentFilter(),Context.RECEIVER_NOT_EXPORTED);
        }else {
            mContext.registerReceiver(mBG1BroadcastReceiver, getBG1IntentFilter());
        }
    }

    /**
     * Stores the context only when a new manager is created. When an existing manager is
     * returned, the context and the handler are ignored.
     */
    public static BG1Manager getInstance(Context context, BG1Manager manager, Handler mHandler) {
        if (manager == null) {
            mContext = context;
            return new BG1Manager(mHandler);
        } else {
            return manager;
        }
    }

    /**
     * One system action (headset plug) plus ten app-defined action strings; an action missing here
     * never reaches the receiver.
     */
    private IntentFilter getBG1IntentFilter() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("android.intent.action.HEADSET_PLUG");
        mIntentFilter.addAction("action_idps_for_bg1");
        mIntentFilter.addAction("action_measure_error_for_bg1");
        mIntentFilter.addAction("action_measure_result_for_bg1");
        mIntentFilter.addAction("action_sendcode_result_for_bg1");
        mIntentFilter.addAction("action_measure_standby_for_bg1");
        mIntentFilter.addAction("action_device_ready_for_bg1");
        mIntentFilter.addAction("action_measure_strip_in_for_bg1");
        mIntentFilter.addAction("action_measure_strip_out_for_bg1");
        mIntentFilter.addAction("action_measure_get_blood_for_bg1");
        mIntentFilter.addAction("action_connect_result_for_bg1");
        return mIntentFilter;
    }

    public static boolean isBG1Running() {
        return mIsBG1Running;
    }

    public static void setIsBG1Running(boolean mIsBG1Running) {
        BG1Manager.mIsBG1Running = mIsBG1Running;
    }

    /**
     * The strip manager is stopped before the receiver is closed and unregistered.
     */
    public void destroy() {
        mStripManager.stopStripManager();
        if (mBG1BroadcastReceiver != null) {
            mBG1BroadcastReceiver.closeBG1();
        }
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // the exception is only logged, so destroy always returns normally.
        try {
            if (mBG1BroadcastReceiver != null) {
                mContext.unregisterReceiver(mBG1BroadcastReceiver);
                // Clearing the field makes a second destroy skip closeBG1 and unregister, though
                // stopStripManager still runs again.
                mBG1BroadcastReceiver = null;
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }

    }

    /**
     * Same as the other overload, but isCTL is passed on to the receiver.
     */
    public static BG1Manager getInstance(Context context, BG1Manager manager, Handler mHandler, boolean isCTL) {
        if (manager == null) {
            mContext = context;
            return new BG1Manager(mHandler, isCTL);
        } else {
            return manager;
        }
    }

    public BG1Manager(Handler mHandler, boolean isCTL) {
        // Same steps as the one-argument constructor, except isCTL is passed to the receiver's
        // getInstance.
        mBG1BroadcastReceiver = BG1BroadcastReceiver.getInstance(mContext, mHandler, isCTL);
        mStripManager = mBG1BroadcastReceiver.mStripManager;
        if (Build.VERSION.SDK_INT >= 33){
            mContext.registerReceiver(mBG1BroadcastReceiver,getBG1IntentFilter(),Context.RECEIVER_NOT_EXPORTED);
        }else {
            mContext.registerReceiver(mBG1BroadcastReceiver, getBG1IntentFilter());
        }
    }
}
