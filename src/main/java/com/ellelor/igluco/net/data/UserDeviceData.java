package com.ellelor.igluco.net.data;

/**
 * Device binding record. Its fields are package-private, so classes in this package can change
 * them without the setters.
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
	};
	
	/**
	 * The argument order is not the field order: deviceMac comes before deviceId, and bindTime
	 * sits between deviceId and deviceAlias. Strings are stored as passed, so null arguments stay
	 * null.
	 */
	public UserDeviceData(int bindState, String deviceMac, String deviceId,
			long bindTime, String deviceAlias, String deviceModel,
			String deviceType, String deviceSn, String deviceVersion,
			String ownerId) {
		this.bindState = bindState;
		this.deviceMac = deviceMac;
		this.deviceId = deviceId;
		this.bindTime = bindTime;
		this.deviceAlias = deviceAlias;
		this.deviceModel = deviceModel;
		this.deviceType = deviceType;
		this.deviceSn = deviceSn;
		this.deviceVersion = deviceVersion;
		this.ownerId = ownerId;
	}
}
