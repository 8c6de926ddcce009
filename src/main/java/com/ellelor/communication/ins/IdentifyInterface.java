/*
 * Base type for identification and upgrade handlers, with an empty default for every operation;
 * each returning method returns null or false. A subclass overrides only the steps it supports, so
 * calling one it does not override does nothing.
 */
package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.utils.FirmWare;

import java.util.List;

public abstract class IdentifyInterface {

	void init(InsCallback insCallback, String macAddress, String deviceType, BaseComm mComm, BaseCommProtocol mProtocol, Context context) {
	}

	byte[] decipher(byte[] data, String deviceType, byte commandHead) {
		return null;
	}

	byte[] buildR1Packet(byte commandHead) {
		return null;
	}

	void onDataReceived(int head1, int head2, byte[] data) {
	}

	public void queryInformation(DeviceInfoCallback callback) {
	}

	public void setFirmWare(FirmWare firmWare, List<byte[]> firmwareBlocks) {
	}

	public void setInfo(List<Byte> upgradeInfo) {
	}

	public void startUpdate2(){
	}

	public void stopUpdate() {
	}

	/**
	 * The first code is the command being timed; the rest are the reply codes that cancel the
	 * timeout.
	 */
	void startTimeout(int commandTrace, long timeout, int... expectTrace) {
	}

	void stopTimeoutFor(int expectTrace) {
	}

	public void setCurrentState(String macAddress, boolean state) {
	}

	public boolean getCurrentState(String macAddress) {
		return false;
	}
}
