package com.vallelia.ble.callback;

/**
 * Results of the app's control requests to the watch.
 */
public class AppControlDeviceCallBack {
    public interface ICallBack {
        void onSuccess(AppControlType appControlType);
        void onFailed(AppControlType appControlType);
    }

    public enum AppControlType {
        MUSIC_PLAY_ENTER
    }
}
