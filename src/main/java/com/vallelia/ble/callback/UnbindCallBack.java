/*
 * Tells every registered unbind listener whether unbinding succeeded or failed, and delivers the
 * calls on the main thread through CallBackRegistry.runOnMainThread.
 */
package com.vallelia.ble.callback;

public class UnbindCallBack  {
    public interface ICallBack {
        void onSuccess();
        void onFailed();
    }
    public static void notifySuccess() {
        CallBackRegistry.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The list is read when the Runnable runs, so a listener removed after a
                // background-thread post but before the Runnable runs is not called.
                for (ICallBack callBack  : CallBackRegistry.getInstance().getUnbindCallBacks()) {
                    callBack.onSuccess();
                }
            }
        });

    }
    public static void notifyFailed() {
        CallBackRegistry.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (ICallBack callBack : CallBackRegistry.getInstance().getUnbindCallBacks()) {
                    callBack.onFailed();
                }
            }
        });
    }
}
