package com.ellelor.igluco.net.data;

/**
 * A meter of the user as the cloud keeps it. Its fields are package-private, so classes in this
 * package can change them without the setters.
 */
public class UserDeviceData {

	public int getBindState() {
		return bindState;
	}

	public String getDeviceAlias() {
		return deviceAlias;
	}

	public String getDeviceMac() {
		return deviceMac;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getDeviceSn() {
		return deviceSn;
	}

	public String getDeviceVersion() {
		return deviceVersion;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public long getBindTime() {
		return bindTime;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setBindState(int bindState) {
		this.bindState = bindState;
	}

	public void setDeviceAlias(String deviceAlias) {
		this.deviceAlias = deviceAlias;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

	public void setDeviceVersion(String deviceVersion) {
		this.deviceVersion = deviceVersion;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setBindTime(long bindTime) {
		this.bindTime = bindTime;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}



	int bindState;

	String deviceId;
	String deviceMac;
	String deviceModel;
	String deviceType;
	String deviceSn;
	String deviceVersion;
	String deviceAlias;
	String ownerId;
	String hardwareVersion;
	String protocol;
	long bindTime;
	
	/**
	 * Sets every string field to empty. bindState and bindTime stay zero.
	 */
	public UserDeviceData() {
		
		deviceId = new String();
		deviceMac = new String();
		deviceModel = new String();
		deviceType = new String();
		deviceSn = new String();
		deviceVersion = new String();
		deviceAlias = new String();
		ownerId = new String();
		hardwareVersion = new String();
		protocol = new String();
	};
	
	/**
	 * Callers pass, in this order: change type (2 marks a removed meter), meter type, meter id
	 * (the MAC for BLE meters), last use time, name, firmware, hardware, serial number, model
	 * number and protocol. Strings are stored as passed, so null arguments stay null.
	 */
	public UserDeviceData(int bindState, String deviceType, String deviceId,
			long bindTime, String deviceAlias, String deviceVersion,
			String hardwareVersion, String deviceSn, String deviceModel,
			String protocol) {
		this.bindState = bindState;
		this.deviceType = deviceType;
		this.deviceId = deviceId;
		this.bindTime = bindTime;
		this.deviceAlias = deviceAlias;
		this.deviceVersion = deviceVersion;
		this.hardwareVersion = hardwareVersion;
		this.deviceSn = deviceSn;
		this.deviceModel = deviceModel;
		this.protocol = protocol;
	}

	public int getChangeType() {
		return bindState;
	}

	public long getLastUseTime() {
		return bindTime;
	}

	public long getTs() {
		return bindTime;
	}

	public String getDeviceName() {
		return deviceAlias;
	}

	public String getMac() {
		return deviceId;
	}

	public String getFwVer() {
		return deviceVersion;
	}

	public String getFirmwareVer() {
		return deviceVersion;
	}

	public String getHwVer() {
		return hardwareVersion;
	}

	public String getHardwareVer() {
		return hardwareVersion;
	}

	public String getModeNumber() {
		return deviceModel;
	}

	public String getModel() {
		return deviceModel;
	}

	public String getProtocolString() {
		return protocol;
	}

	public String getProtocol() {
		return protocol;
	}
}
