package com.vallelia.ble.dfu;

/**
 * 升级状态回调
 */
public class DFUState {
    /**
     * 升级状态监听器
     */
    public interface IListener {
        /**
         * 进入升级前的准备
         */
        void onPrepare();

        /**
         * 准备完成
         */
        void onReady();

        /**
         * 开始升级
         */
        void onStarted();

        /**
         * 升级进度
         *
         * @param percent 百分比
         */
        void onProgress(int percent);

        /**
         * 重试升级
         *
         * @param retryCount 重试的次数
         */
        void onRetry(int retryCount);

        /**
         * 升级取消成功
         */
        void onCanceled();

        /**
         * 升级成功
         */
        void onSuccess();

        /**
         * 升级失败
         *
         * @param code 失败原因
         */
        void onFail(FailReason code);
    }

    /**
     * 升级失败的理由
     */
    public enum FailReason {
        /**
         * 进入设备的DFU模式失败
         */
        ENTER_DFU_MODE_FAILED,
        /**
         * 没有找到目标设备
         */
        NOT_FIND_TARGET_DEVICE,
        /**
         * 升级配置出错
         */
        CONFIG_PARAS_ERROR,
        /**
         * 升级文件出错
         */
        FILE_ERROR,
        /**
         * 手机蓝牙出错
         */
        PHONE_BLUETOOTH_ERROR,
        /**
         * 设备没有重启
         */
        DEVICE_NOT_REBOOT,
        /**
         * 其它原因
         */
        OTHER,
    }
}
