package com.vallelia.ble.callback;

/**
 * Reports of the call and message notices shown on the watch.
 */
public class PhoneMsgNoticeCallBack {
    public interface ICallBack {
        void onCalling();
        void onStopCall();
        void onNewMessage();
        void onUnReadMessage();
    }
}
