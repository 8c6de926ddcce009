/*
 * Wraps a BG1S meter's instruction set, built in the constructor from the connection, mac, device
 * type and callbacks, behind the UpDeviceControl that getUpDeviceControl returns. Each of its
 * methods forwards to one instruction-set call, and the upgrading flag lives in the instruction
 * set, keyed by this meter's mac.
 */
package com.ellelor.communication.control;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.ins.Bg1sInsSet;
import com.ellelor.communication.ins.DeviceInfoCallback;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.utils.FirmWare;

import java.util.List;

/**
 * A BG1S meter: its instruction set and the firmware upgrade of it.
 */
public class Bg1sControl {

    private final String mac;
    private final Bg1sInsSet insSet;

    /**
     * This object is created before the constructor body assigns insSet. Its methods read that
     * field only when they are called, so they work once construction has finished.
     */
    private final UpDeviceControl upDeviceControl = new UpDeviceControl() {
        @Override
        public void stopUpgrade() {
            insSet.stopUpdate();
        }

        @Override
        public boolean isUpgrading() {
            return insSet.getCurrentState(mac);
        }

        @Override
        public void startUpgrade() {
            insSet.startUpdate2();
        }

        @Override
        public void setUpNotify(boolean upgrading) {
            // Writes the same per-mac flag that isUpgrading reads back.
            insSet.setCurrentState(mac, upgrading);
        }

        @Override
        public void getDeviceInfo(DeviceInfoCallback callback) {
            insSet.queryInformation(callback);
        }

        @Override
        public void sendFirmware(FirmWare firmWare, List<byte[]> byteData) {
            insSet.setFirmWare(firmWare, byteData);
        }

        @Override
        public void sendUpData(List<Byte> byteData) {
            insSet.setInfo(byteData);
        }
    };

    public Bg1sControl(Context context, BaseComm comm, String mac, String deviceType, InsCallback insCallback,
            BaseCommCallback commCallback) {
        this.mac = mac;
        insSet = new Bg1sInsSet(mac, comm, context, mac, deviceType, commCallback, insCallback);
    }

    public UpDeviceControl getUpDeviceControl() {
        return upDeviceControl;
    }
}
