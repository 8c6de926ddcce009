package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.utils.FirmWare;
import com.ellelor.communication.utils.Log;

import java.util.List;

/**
 * Stand-in for the HS2S Pro scale's instruction set. The scale's protocol (its type byte, command
 * codes and answers) is nowhere in this tree and no served package has it, so the scale is not
 * rebuilt: start drops the link, as a failed identification does, each command is taken and
 * answered by nothing (the control's command cache times it out), and no upgrade runs.
 */
public class Hs2sProInsSet {

    private static final String TAG = "Hs2sProInsSet";

    private final BaseComm comm;
    private final String mac;

    public Hs2sProInsSet(String apiKey, BaseComm comm, Context context, String mac, String clientId,
            BaseCommCallback commCallback, InsCallback insCallback) {
        this.comm = comm;
        this.mac = mac;
    }

    public void start() {
        Log.w(TAG, "the HS2S Pro protocol is not part of this build");
        comm.disconnect(mac);
    }

    public void disconnect() {
        comm.disconnect(mac);
    }

    public boolean isUpgrading(String mac) {
        return false;
    }

    public void setUpNotify(String mac, boolean upgrading) {
    }

    public void getDeviceInfo(DeviceInfoCallback callback) {
    }

    public void sendFirmware(FirmWare file, List<byte[]> targetFiles) {
    }

    public void sendUpData(List<Byte> sendData) {
    }

    public void startUpgrade() {
    }

    public void getBattery() {
    }

    public void getMemoryDataCount(String mac) {
    }

    public void getMemoryData(String mac) {
    }

    public void deleteMemoryData(String osn) {
    }

    public void getAnonymousMemoryDataCount() {
    }

    public void getAnonymousMemoryData() {
    }

    public void deleteAnonymousMemoryData() {
    }

    public void startHeartRateMode() {
    }

    public void stopHeartRateMode() {
    }

    public void getUserCount() {
    }

    public void getUserInfo() {
    }

    public void getScaleInfo() {
    }

    public void setUnit(int type) {
    }

    public void setMeasureType(int type) {
    }

    public void restoreFactorySettings() {
    }

    public void updateUser(String name, float ratio, int id1, int id2, int first, int second, int third,
            int flag) {
    }

    public void deleteUser(String osn) {
    }

    public void startMeasure(String name, float ratio, int id1, int id2, int first, int second, int third,
            int flag) {
    }

    public void stopMeasure() {
    }
}
