/*
 * Declares the listener for the outcomes of binding a watch and passes a binding failure to every
 * listener held by CallBackRegistry, on the main thread.
 */
package com.vallelia.ble.callback;

public class BindCallBack {
    public interface ICallBack {
        void onSuccess();
        void onReject();
        void onNeedAuth();
        void onFailed(BindFailedError error);
        void onCancel();
    }

    public enum BindFailedError {
        /**
         * No watch is connected to bind with.
         */
        DEVICE_NOT_CONNECTED
    }

    public static void notifyFailed(final BindFailedError error) {
        // The registry's listener list is read inside the runnable, when runOnMainThread runs it,
        // and not at the time of this call.
        CallBackRegistry.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (ICallBack callBack : CallBackRegistry.getInstance().getBindCallBacks()) {
                    callBack.onFailed(error);
                }
            }
        });
    }
}
