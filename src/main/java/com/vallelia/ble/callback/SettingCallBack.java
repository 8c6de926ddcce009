/*
 * Reports whether a write of a watch setting succeeded or failed, and tags each result with the
 * SettingType it concerns so one listener can serve every setting.
 */
package com.vallelia.ble.callback;

public class SettingCallBack {
    public interface ICallBack {
        void onSuccess(SettingType settingType);
        void onFailed(SettingType settingType);
    }

    /**
     * The setting a result belongs to.
     */
    public enum SettingType {
        UP_HAND_GESTURE,
        HAND_MODE,
        USER_INFO,
        GOAL,
        ALARM,
        TIME,
        UNIT,
        LONG_SIT,
        QUICK_SPORT_MODE,
        NOT_DISTURB,
        HEART_RATE_MEASURE_MODE,
        HEART_RATE_INTERVAL,
        ONE_KEY_RESET
    }

    /**
     * Posts through CallBackRegistry.runOnMainThread; the listener list is read when the Runnable
     * runs, not when it is posted, and an empty list notifies no one.
     */
    public static void notifyFailed(final SettingType settingType) {
        CallBackRegistry.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (ICallBack callBack : CallBackRegistry.getInstance().getSettingCallBacks()) {
                    callBack.onFailed(settingType);
                }
            }
        });
    }
}
