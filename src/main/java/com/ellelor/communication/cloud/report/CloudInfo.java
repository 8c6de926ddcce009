/*
 * Assembles a report from five parts (app, device, error, phone and SDK data) and renders it as
 * JSON. Each part keeps private fields filled through its own chained builder. The finished parts
 * are then handed to CloudInfoBuilder, whose build() passes them into a CloudInfo. toJson() nests
 * the five part objects under one "info" key. toString() instead produces a flat object whose
 * values are the parts' JSON text. All five parts must be set before either method is called,
 * since each is dereferenced without a check.
 */
package com.ellelor.communication.cloud.report;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudInfo implements Serializable{

	private AppInfo        appInfo;
	private DeviceInfo     deviceInfo;
	private ErrorInfo      errorInfo;
	private PhoneInfo      phoneInfo;
	private SdkInfo        sdkInfo;

	/**
	 * Only the builder's references are copied; a part left unset on the builder stays null here.
	 */
	public CloudInfo(CloudInfoBuilder builder) {
		this.appInfo = builder.appInfo;
		this.deviceInfo = builder.deviceInfo;
		this.errorInfo = builder.errorInfo;
		this.phoneInfo = builder.phoneInfo;
		this.sdkInfo = builder.sdkInfo;
	}

	/**
	 * Produces {"info":{"app_info":{...},"device_info":{...},...}}. A JSONException is printed and
	 * swallowed, so the returned object may then lack "info".
	 */
	public JSONObject toJson() {
		JSONObject object = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			object.put("app_info", appInfo.toJson());
			object.put("device_info", deviceInfo.toJson());
			object.put("error_info", errorInfo.toJson());
			object.put("phone_info", phoneInfo.toJson());
			object.put("sdk_info", sdkInfo.toJson());
			// The wrapper is added last, so "info" appears only once all five parts were put
			// without error.
			json.put("info", object);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;

	}

	@Override
	public String toString() {
		// Unlike toJson there is no "info" wrapper, and each value is the part's toString() text.
		// A reader therefore sees "app_info":"{\"v_code\":...}" as an escaped string rather than a
		// nested object.
		JSONObject json = new JSONObject();
		try {
			json.put("app_info", appInfo.toString());
			json.put("device_info", deviceInfo.toString());
			json.put("error_info", errorInfo.toString());
			json.put("phone_info", phoneInfo.toString());
			json.put("sdk_info", sdkInfo.toString());

		} catch (JSONException e) {

			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Holds the SDK version and its device list. The list is kept by reference, so changes made to
	 * it after build() show up in later serialisations.
	 */
	public static class SdkInfo  {

		private String              sdkVer;
		private List<DeviceInfo>    devices;

		public SdkInfo(SdkInfoBuilder builder) {
			this.sdkVer = builder.sdkVer;
			this.devices = builder.devices;
		}

		/**
		 * Each device is serialised through DeviceInfo.toJson in list order.
		 */
		public JSONObject toJson() {
			JSONObject object = new JSONObject();
			try {
				object.put("sdk_ver", sdkVer);

				JSONArray    device = new JSONArray();
				// A null list yields an empty array rather than dropping the entry, so the device
				// key is still written.
				if (devices != null) {
					for (DeviceInfo deviceInfo : devices) {
						device.put(deviceInfo.toJson());
					}
				}
				// The key is emitted exactly as spelled here.
				object.put("connceted_devices", device);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return object;

		}

		/**
		 * Same content as toJson(). Here the device entries stay nested objects, unlike
		 * CloudInfo.toString, which turns its parts into strings.
		 */
		@Override
		public String toString() {
			JSONObject object = new JSONObject();
			try {
				object.put("sdk_ver", sdkVer);

				JSONArray    device = new JSONArray();
				if (devices != null) {
					for (DeviceInfo deviceInfo : devices) {
						device.put(deviceInfo.toJson());
					}
				}
				object.put("connceted_devices", device);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return object.toString();

		}

		/**
		 * Package-private, so only code in this package can build these parts. Each setter returns
		 * the builder for chaining, and build() may be called more than once.
		 */
		static class SdkInfoBuilder{
            private String sdkVer;
            private List<DeviceInfo> devices;

			public SdkInfoBuilder setSdkVer(String sdkVer) {
				this.sdkVer = sdkVer;
				return this;
			}

			public SdkInfoBuilder setDevices(List<DeviceInfo> devices) {
				this.devices = devices;
				return this;
			}

			public SdkInfo build() {
				return new SdkInfo(this);
			}
		}
	}

	public static class PhoneInfo  {

		private String osVer;
		private String model;
		private String uuid;
		private String nation;
		private String language;
		private String battery;
		private String ram;
		private String netStatus;
		private String wifi;

		public PhoneInfo(PhoneInfoBuilder builder) {
			this.osVer = builder.osVer;
			this.model = builder.model;
			this.uuid = builder.uuid;
			this.nation = builder.nation;
			this.language = builder.language;
			this.battery = builder.battery;
			this.ram = builder.ram;
			this.netStatus = builder.netStatus;
			this.wifi = builder.wifi;
		}

		public JSONObject toJson() {
			JSONObject object = new JSONObject();
			try {
				// With org.json a null value removes the key, so an unset field is left out rather
				// than written as null.
				object.put("os_ver", osVer);
				object.put("model", model);
				object.put("uuid", uuid);
				object.put("nation", nation);
				// The language field goes out under "lan", and two lines below ram goes out as
				// "a_ram"; the other keys follow the field names.
				object.put("lan", language);
				object.put("battery", battery);
				object.put("a_ram", ram);
				object.put("net_status", netStatus);
				object.put("wifi", wifi);
				// Both return paths hand back the same object; after an exception it holds only
				// the keys put before the failure.
				return object;
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return object;

		}

		@Override
		public String toString() {
			JSONObject object = new JSONObject();
			try {
				object.put("os_ver", osVer);
				object.put("model", model);
				object.put("uuid", uuid);
				object.put("nation", nation);
				object.put("lan", language);
				object.put("battery", battery);
				object.put("a_ram", ram);
				object.put("net_status", netStatus);
				object.put("wifi", wifi);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return object.toString();

		}

		/**
		 * Every value is a plain string, so the units and formats of battery, RAM, network status
		 * and wifi are whatever the caller passes; nothing here parses or checks them.
		 */
		static class PhoneInfoBuilder{
            private String osVer;
            private String model;
            private String uuid;
            private String nation;
            private String language;
            private String battery;
            private String ram;
            private String netStatus;
            private String wifi;


			public PhoneInfoBuilder setOsVer(String osVer) {
				this.osVer = osVer;
				return this;
			}

			public PhoneInfo build() {
				return new PhoneInfo(this);
			}

			public PhoneInfoBuilder setModel(String model) {
				this.model = model;
				return this;
			}

			public PhoneInfoBuilder setUuid(String uuid) {
				this.uuid = uuid;
				return this;
			}

			public PhoneInfoBuilder setNation(String nation) {
				this.nation = nation;
				return this;
			}

			public PhoneInfoBuilder setLanguage(String language) {
				this.language = language;
				return this;
			}

			public PhoneInfoBuilder setBattery(String battery) {
				this.battery = battery;
				return this;
			}

			public PhoneInfoBuilder setRam(String ram) {
				this.ram = ram;
				return this;
			}

			public PhoneInfoBuilder setNetStatus(String netStatus) {
				this.netStatus = netStatus;
				return this;
			}

			public PhoneInfoBuilder setWifi(String wifi) {
				this.wifi = wifi;
				return this;
			}
		}
	}

	/**
	 * Describes one error by a key path, message and id, written as key_path, e_msg and e_id.
	 */
	public static class ErrorInfo  {

		private String keyPath;
		private String errorMsg;
		private String errorId;

		public ErrorInfo(ErrorInfoBuilder builder) {
			this.keyPath = builder.keyPath;
			this.errorMsg = builder.errorMsg;
			this.errorId = builder.errorId;
		}

		public JSONObject toJson() {
			JSONObject object = new JSONObject();
			try {
				object.put("key_path", keyPath);
				object.put("e_msg", errorMsg);
				object.put("e_id", errorId);
				return object;
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return object;

		}

		@Override
		public String toString() {
			JSONObject object = new JSONObject();
			try {
				object.put("key_path", keyPath);
				object.put("e_msg", errorMsg);
				object.put("e_id", errorId);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return object.toString();

		}

		/**
		 * Setters may be called in any order or repeated, the last value winning; unset fields
		 * stay null and are omitted from the JSON.
		 */
		static class ErrorInfoBuilder{
            private String keyPath;
            private String errorMsg;
            private String errorId;

			public ErrorInfoBuilder setKeyPath(String keyPath) {
				this.keyPath = keyPath;
				return this;
			}

			public ErrorInfo build() {
				return new ErrorInfo(this);
			}

			public ErrorInfoBuilder setErrorMsg(String errorMsg) {
				this.errorMsg = errorMsg;
				return this;
			}

			public ErrorInfoBuilder setErrorId(String errorId) {
				this.errorId = errorId;
				return this;
			}
		}

	}

	/**
	 * Describes one device. The same type serves as the single device_info part of the report and
	 * as each entry of SdkInfo's device list.
	 */
	public static class DeviceInfo  {

		private String type;
		private String mac;
		private String startTime;
		private String finishTime;
		private String runTime;

		public DeviceInfo(DeviceInfoBuilder builder) {
			this.type=builder.type;
			this.mac=builder.mac;
			this.startTime=builder.startTime;
			this.finishTime=builder.finishTime;
			this.runTime=builder.runTime;
		}


		public JSONObject toJson() {
			JSONObject object = new JSONObject();
			try {
				// Times go out under the short keys st, ft and rt. They are strings, so the run
				// time is not derived from start and finish but must be supplied on its own.
				object.put("mac", mac);
				object.put("type", type);
				object.put("st", startTime);
				object.put("ft", finishTime);
				object.put("rt", runTime);
				return object;
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return object;

		}

		@Override
		public String toString() {
			JSONObject object = new JSONObject();
			try {
				object.put("mac", mac);
				object.put("type", type);
				object.put("st", startTime);
				object.put("ft", finishTime);
				object.put("rt", runTime);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return object.toString();

		}

		/**
		 * Fields mirror DeviceInfo one to one; build() hands the builder to the constructor, which
		 * copies each value.
		 */
		static class DeviceInfoBuilder{

            private String type;
            private String mac;
            private String startTime;
            private String finishTime;
            private String runTime;

			public DeviceInfoBuilder setType(String type) {
				this.type = type;
				return this;
			}

			public DeviceInfo build() {
				return new DeviceInfo(this);
			}

			public DeviceInfoBuilder setMac(String mac) {
				this.mac = mac;
				return this;
			}

			public DeviceInfoBuilder setStartTime(String startTime) {
				this.startTime = startTime;
				return this;
			}

			public DeviceInfoBuilder setFinishTime(String finishTime) {
				this.finishTime = finishTime;
				return this;
			}

			public DeviceInfoBuilder setRunTime(String runTime) {
				this.runTime = runTime;
				return this;
			}
		}

	}

	/**
	 * Carries the app's version code, version name and id, written as v_code, v_name and app_id.
	 */
	public static class AppInfo  {

		private String vCode;
		private String appId;
		private String vName;

		public AppInfo(AppInfoBuilder builder) {
			this.vCode=builder.vCode;
			this.appId=builder.appId;
			this.vName=builder.vName;
		}

		public JSONObject toJson() {
			JSONObject object = new JSONObject();
			try {
				// Keys are put in a fixed order, but a JSONObject does not promise to keep that
				// order in its text.
				object.put("v_code", vCode);
				object.put("v_name", vName);
				object.put("app_id", appId);
				return object;
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return object;
		}

		@Override
		public String toString() {
			JSONObject object = new JSONObject();
			try {
				object.put("v_code", vCode);
				object.put("v_name", vName);
				object.put("app_id", appId);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return object.toString();
		}


		static class AppInfoBuilder{
            private String vCode;
            private String appId;
            private String vName;

			public AppInfoBuilder setVCode(String vCode) {
				this.vCode = vCode;
				return this;
			}

			public AppInfo build() {
				return new AppInfo(this);
			}

			public AppInfoBuilder setAppId(String appId) {
				this.appId = appId;
				return this;
			}

			public AppInfoBuilder setVName(String vName) {
				this.vName = vName;
				return this;
			}
		}

	}

	/**
	 * Collects the five finished parts. Setters may be called in any order and repeated, and
	 * build() does not check that every part was set.
	 */
	static class CloudInfoBuilder{
        private AppInfo        appInfo;
        private DeviceInfo     deviceInfo;
        private ErrorInfo      errorInfo;
        private PhoneInfo      phoneInfo;
        private SdkInfo        sdkInfo;

		public CloudInfoBuilder setAppInfo(AppInfo appInfo) {
			this.appInfo = appInfo;
			return this;
		}

		public CloudInfoBuilder setDeviceInfo(DeviceInfo deviceInfo){
			this.deviceInfo = deviceInfo;
			return this;
		}

		public CloudInfoBuilder setErrorInfo(ErrorInfo errorInfo) {
			this.errorInfo = errorInfo;
			return this;
		}

		public CloudInfoBuilder setPhoneInfo(PhoneInfo phoneInfo) {
			this.phoneInfo = phoneInfo;
			return this;
		}

		public CloudInfoBuilder setSdkInfo(SdkInfo sdkInfo) {
			this.sdkInfo = sdkInfo;
			return this;
		}

		/**
		 * Each call makes a new CloudInfo that shares the same part objects, so one builder can
		 * produce several reports that reference identical parts.
		 */
		public CloudInfo build() {
			return new CloudInfo(this);
		}
	}
}
