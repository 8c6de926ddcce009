/*
 * The upgrade operations a device control exposes: starting, stopping and checking an upgrade,
 * reading device information, and handing over firmware and upgrade data.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.ins.DeviceInfoCallback;
import com.ellelor.communication.utils.FirmWare;

import java.util.List;

public interface UpDeviceControl {
    void stopUpgrade();
    boolean isUpgrading();
    void startUpgrade();
    void setUpNotify(boolean upgrading);
    void getDeviceInfo(DeviceInfoCallback callback);
    void sendFirmware(FirmWare firmWare,List<byte[]> byteData);
    void sendUpData(List<Byte> byteData);
}
