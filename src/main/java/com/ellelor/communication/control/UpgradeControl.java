/*
 * Runs firmware upgrades for connected devices through one shared instance. init stores the
 * context and callback, creates the cloud client, and registers a receiver whose disconnect
 * broadcasts stop that device's upgrade; destroy2 removes the receiver. downloadFirmwareFile
 * fetches firmware in two cloud stages on a worker thread. doUpgrade builds a byte header from the
 * cached firmware and drives the device's UpDeviceControl, and stopUpgrade ends a transfer on its
 * own thread. Progress, results and errors reach the app through callback.onNotify as JSON
 * strings, errors under action.device.error with a numeric code, while the download thread and
 * deleteFile share the downloading flag and pendingKey.
 */
package com.ellelor.communication.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.ellelor.communication.cloud.report.CloudDownloader;
import com.ellelor.communication.cloud.report.CloudUpgradeClient;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.communication.utils.FirmWare;
import com.ellelor.communication.utils.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeControl {

	/**
	 * Created eagerly when the class loads; getInstance returns this one object, so all callers
	 * share its callback, cloud client and download state.
	 */
	private static final UpgradeControl INSTANCE = new UpgradeControl();
	private Context context;
	/**
	 * Each notify path checks this for null, so nothing is reported until init sets it.
	 */
	InsCallback callback;
	String pendingKey;
	/**
	 * Set by init or setCloudParam; downloadFirmwareFile and queryLatestVersionFromCloud use it
	 * before any null check, so one of those two must run first.
	 */
	CloudUpgradeClient cloudClient;
	/**
	 * Volatile because the download worker writes it while deleteFile may read it on another
	 * thread.
	 */
	private volatile boolean downloading;

	/**
	 * Registered by init and unregistered by destroy2.
	 */
	private BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the disconnect action is handled; its mac and type extras pick the device whose
			// upgrade is stopped.
			if ("ihealth_disconnect".equals(intent.getAction())) {
				String mac = intent.getStringExtra("mac");
				String type = intent.getStringExtra("type");
				stopUpgrade(mac, type);
			}
		}
	};
	
	private UpgradeControl() {
	}

	public static UpgradeControl getInstance() {
		return INSTANCE;
	}

	/**
	 * Must run before the other calls, since it sets the context and callback and creates the
	 * cloud client if none exists. From Tiramisu on, the receiver is registered as not exported,
	 * so other apps' broadcasts do not reach it.
	 */
	@Deprecated
	public void init(Context ctx, InsCallback callback) {
		context = ctx;
		this.callback = callback;

		if (cloudClient == null) {
			cloudClient = new CloudUpgradeClient(ctx);
		}

		IntentFilter t = new IntentFilter();
		t.addAction("ihealth_disconnect");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(disconnectReceiver, t, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(disconnectReceiver, t);
		}
	}

	/**
	 * Any exception from unregistering, such as for a receiver that was never registered, is
	 * logged instead of thrown.
	 */
	@Deprecated
	public void destroy2() {
		try {
			context.unregisterReceiver(disconnectReceiver);
		} catch (Exception e) {
			Log.w("UpgradeControl", "destroy() -- e: " + e);
		}
	}

	/**
	 * Download firmware files from cloud. If the firmware files exist, they are not downloaded again.
	 */
	public synchronized void downloadFirmwareFile(final String mac, final String appName, final String appKey,
			final String version) {
		Log.p("UpgradeControl", Log.Level.VERBOSE, "downloadFirmwareFile", mac, appName, appKey, version);
		// The mac is checked on its own first because getProductNum needs it; the full check below
		// then also rejects an empty product number.
		if (TextUtils.isEmpty(mac)) {
			notifyError("upgrade", mac, 500);
			return;
		}

		final String productNum = cloudClient.getProductNum(mac);
		Log.i("UpgradeControl", "productNum: " + productNum);

		if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(appName) || TextUtils.isEmpty(appKey)
				|| TextUtils.isEmpty(version) || TextUtils.isEmpty(productNum)) {
			notifyError("upgrade", mac, 500);
			return;
		}

		// The start notice is sent on the caller's thread before the worker starts, so it arrives
		// ahead of any progress.
		if (callback != null) {
			callback.onNotify("upgrade", mac, "action.up.start.download" , null);
		}
		new Thread() {
			@Override
			public void run() {
				// Cache key, e.g. appName "App", appKey "K1" and version "1.0.2" give
				// "AppK11.0.2"; the completion notice reports it as file.code.
				String key = appName + appKey + version;
				if (cloudClient != null) {

					// A cached file skips the network and reports progress 100 followed by
					// completion at once.
					if (cloudClient.isFileExist(key)) { // 缓存已存在
						JSONObject info = new JSONObject();
						try {
							info.put("progress", 100);
							if (callback != null) {
								callback.onNotify("upgrade", mac, "com.up.downloading", info.toString());
							}
							notifyDownloadCompleted("upgrade", mac, key);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// Both fields mark an active download. deleteFile refuses while
						// downloading is set, and UpgradeCancelDownloadTask deletes pendingKey on cancel.
						pendingKey = key;
						downloading = true;

						// Stage one (flag 1) is reported as 0 to 50 and stage two (flag 0) as 50
						// to 100, so the app sees one rising bar; stage two runs only if stage one
						// returns true.
						if (cloudClient.downloadFile(version, productNum, appName,
								appKey, 1, new CloudDownloader.ProgressListener() {
									@Override
									public void onProgress(int progress) {
										// Caps stage one at 50, e.g. 80 is reported as 50, so the
										// bar does not go backwards when stage two begins.
										if (progress > (100 / 2)) {
											progress = (100 / 2);
										}
										JSONObject info = new JSONObject();
										try {
											info.put("progress", progress);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										if (callback != null) {
											callback.onNotify("upgrade", mac, "com.up.downloading", info.toString());
										}
									}
								})) {
							if (cloudClient.downloadFile(version,
									productNum, appName, appKey, 0, new CloudDownloader.ProgressListener() {
										@Override
										public void onProgress(int progress) {
											// The second stage reports only values from 50 to 100.
											// Values below 50 are reported as 50, above 100 as 100.
											if (progress < (100 / 2)) {
												progress = (100 / 2);
											} else if (progress > 100) {
												progress = 100;
											}
											JSONObject info = new JSONObject();
											try {
												info.put("progress", progress);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											if (callback != null) {
												callback.onNotify("upgrade", mac, "com.up.downloading", info.toString());
											}
										}
									})) {
								notifyDownloadCompleted("upgrade", mac, key);
								pendingKey = "";
								downloading = false;
							} else {
								Log.w("UpgradeControl", "download firmware failed");
								notifyError("upgrade", mac, 200);
								// downloading has to be false before deleteFile runs, otherwise
								// deleteFile refuses with reason -1 and the file under key is not
								// deleted.
								downloading = false;
								pendingKey = "";
								deleteFile(key);
							}
						} else {
							Log.w("UpgradeControl", "download index failed");
							notifyError("upgrade", mac, 200);
							downloading = false;
							pendingKey = "";
							deleteFile(key);
						}
					}
				} else {
					// Code 103 means no cloud client, the same as in doUpgrade.
					notifyError("upgrade", mac, 103);
				}

			}
		}.start();

	}

	/**
	 * Asks the cloud for the latest firmware on a thread of its own; the answer is reported as
	 * action.device.cloud.firmware_version, a failure as error 200.
	 */
	public void queryLatestVersionFromCloud(String mac, String hardwareVersion, String appName, String appKey) {
		UpgradeQueryLatestVersionTask query = new UpgradeQueryLatestVersionTask();
		query.owner = this;
		query.mac = mac;
		query.productNum = cloudClient.getProductNum(mac);
		query.hardwareVersion = hardwareVersion;
		query.appName = appName;
		query.appKey = appKey;
		query.start();
	}

	/**
	 * Picks the device manager's control for the type and returns its UpDeviceControl. Types match
	 * exactly except AM4, where any type containing "AM4" matches. An unknown type returns null,
	 * and so does any exception during lookup, including one from a null type, so callers only
	 * need a null check.
	 */
	@Deprecated
	public UpDeviceControl getUpDeviceControl(String mac, String type) {
		Log.p("UpgradeControl", Log.Level.VERBOSE, "getUpDeviceControl", mac, type);
		try {
			if (type.equals("AM3")) {
				return iHealthDevicesManager.getInstance().getAm3Control(mac).getUpDeviceControl();
			} else if (type.equals("AM3S")) {
				return iHealthDevicesManager.getInstance().getAm3sControl(mac).getUpDeviceControl();
			} else if (type.contains("AM4")) {
				return iHealthDevicesManager.getInstance().getAm4Control(mac).getUpDeviceControl();
			} else if (type.equals("HS2")) {
				return iHealthDevicesManager.getInstance().getHs2Control(mac).getUpDeviceControl();
			} else if (type.equals("HS4")) {
				return iHealthDevicesManager.getInstance().getHs4Control(mac).getUpDeviceControl();
			}  else if (type.equals("HS4S")) {
				return iHealthDevicesManager.getInstance().getHs4sControl(mac).getUpDeviceControl();
			} else if (type.equals("BP5S")) {
				return iHealthDevicesManager.getInstance().getBp5sControl(mac).getUpDeviceControl();
			} else if (type.equals("PO3")) {
				return iHealthDevicesManager.getInstance().getPo3Control(mac).getUpDeviceControl();
			} else if (type.equals("BG5S")) {
				return iHealthDevicesManager.getInstance().getBg5sControl(mac).getUpDeviceControl();
			} else if (type.equals("ECGUSB")) {
				return iHealthDevicesManager.getInstance().getEcgUsbControl(mac).getUpDeviceControl();
			} else if (type.equals("HS2S")) {
				return iHealthDevicesManager.getInstance().getHs2sControl(mac).getUpDeviceControl();
			} else if (type.equals("BG1S")) {
				return iHealthDevicesManager.getInstance().getBg1sControl(mac).getUpDeviceControl();
			} else if (type.equals("PT3SBT")) {
				return iHealthDevicesManager.getInstance().getPt3sbtControl(mac).getUpDeviceControl();
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Upgrade, e.g. get device information, send data, get cloud data, send cloud data...
	 */
	public synchronized void startUpgrade(final String mac, final String type, final String productNum,
			final String appName, final String hardwareVersion, final String appKey) {
		Log.p("UpgradeControl", Log.Level.VERBOSE, "startUpgrade", mac, type, productNum, appName, hardwareVersion,
				appKey);
		// A mac must be exactly 12 characters long. productNum and appName are logged but neither
		// checked nor passed to the task.
		if (TextUtils.isEmpty(mac) || mac.length() != 12 || TextUtils.isEmpty(type) || TextUtils.isEmpty(appKey)
				|| TextUtils.isEmpty(hardwareVersion)) {
			notifyError(mac, type, 500);
			return;
		}

		new UpgradeStartTask(this, mac, type, hardwareVersion, appKey).start();
	}

	/**
	 * Does nothing if the device is already upgrading. Error codes: 201 for missing device info,
	 * 103 for no cloud client, 402 for no cached file under appKey, and 400 for already up to
	 * date.
	 */
	final void doUpgrade(String mac, String type, JSONObject info, final String code, final String appKey) {
		// For a device without a control, isUpgradeState notifies 100 and returns false, and the
		// run goes on until the control lookup below ends it.
		if (isUpgradeState(mac, type)) {
			return;
		}
		try {

			// getString throws JSONException for a missing key, and the catch at the end only
			// prints it, so a missing key ends the call with no error notice; only empty values
			// lead to 201.
			String hwVer = info.getString("up.device.hardware.version");
			String deviceMode = info.getString("up.device.mode");
			String curVersion = info.getString("up.device.firmware.version");
			if (TextUtils.isEmpty(hwVer) || TextUtils.isEmpty(deviceMode) || TextUtils.isEmpty(curVersion)
					|| TextUtils.isEmpty(code)) {
				if (isUpgradeState(mac, type)) {
					stopUpgrade(mac, type);
				} 
				notifyError(mac, type, 201);
				return;
			}
			if (cloudClient == null) {
				notifyError(mac, type, 103);
				return;
			}
			if (!cloudClient.isFileExist(appKey)) {
				notifyError(mac, type, 402);
				return;
			}
			int upgradeFlag = info.getInt("up.device.upgrade.flag");
			int blockNum = info.getInt("up.device.block.num");
			boolean newCondition = cloudClient.isUpToDate(curVersion, code);
			// Apps whose package hash is on this list may always upgrade
			if (!computeMd5Hex(context.getPackageName()).equals("1b026679f59dfb783ff50518dbfe9c5e2") && !computeMd5Hex(context.getPackageName()).equals("8ae60bbcdc39b65f11f43dd70e142f84e6") && ((curVersion.equals(code) && upgradeFlag == 0) || newCondition)) {
				notifyError(mac, type, 400);
				return;
			}
			List<Byte> upData = new ArrayList<Byte>();
			FirmWare firmWare = null;
			// Dots are removed and the digits compared as integers, e.g. "1.0.2" and "1.0.2" both
			// become 102; a non-numeric version throws NumberFormatException, which the
			// JSONException catch does not handle.
			boolean isCodeEqual = (Integer.parseInt(curVersion.replace(".", "")) == Integer.parseInt(code.replace(".", "")));
			firmWare = cloudClient.getFirmWare(type, appKey, isCodeEqual, blockNum);
			// These five types get version (3 bytes), size (3) and CRC (4), then 14 bytes per
			// entry: version, size, cipher CRC and text CRC. For example, two entries give 10 + 28
			// = 38 bytes. A null top-level part is left out.
			if (type.equals("BG5S") || type.equals("BP5S") || type.equals("HS2S")|| type.equals("BG1S") || type.equals("PT3SBT")) {
				if (firmWare.getFwVer() != null) {
					byte[] verByte = firmWare.getFwVer();
					upData.add(verByte[0]);
					upData.add(verByte[1]);
					upData.add(verByte[2]);
				}
				if (firmWare.getFwSize() != null) {
					byte[] sizeByte = firmWare.getFwSize();
					upData.add(sizeByte[0]);
					upData.add(sizeByte[1]);
					upData.add(sizeByte[2]);
				}
				if (firmWare.getCrcCode() != null) {
					byte[] crcByte = firmWare.getCrcCode();
					upData.add(crcByte[0]);
					upData.add(crcByte[1]);
					upData.add(crcByte[2]);
					upData.add(crcByte[3]);
				}
				List<FirmWare.FirmwareInfo> list = firmWare.getFwList();
				// Loops getFwAmount times, so that count must not exceed the size of the list.
				for (int i = 0; i < firmWare.getFwAmount(); i++) {
					FirmWare.FirmwareInfo fri = list.get(i);
					upData.add(fri.getFwVerN()[0]);
					upData.add(fri.getFwVerN()[1]);
					upData.add(fri.getFwVerN()[2]);
					upData.add(fri.getFwSizeN()[0]);
					upData.add(fri.getFwSizeN()[1]);
					upData.add(fri.getFwSizeN()[2]);
					upData.add(fri.getFwCipherCrc()[0]);
					upData.add(fri.getFwCipherCrc()[1]);
					upData.add(fri.getFwCipherCrc()[2]);
					upData.add(fri.getFwCipherCrc()[3]);

					upData.add(fri.getFwTextCrc()[0]);
					upData.add(fri.getFwTextCrc()[1]);
					upData.add(fri.getFwTextCrc()[2]);
					upData.add(fri.getFwTextCrc()[3]);

				}
			}else {
				// Other types start with a 2-byte block count, then version and size, then 6 bytes
				// per entry. For example, three entries give 8 + 18 = 26 bytes, and ECGUSB appends
				// a 4-byte CRC for 30.
				if (firmWare.getBlockNum() != null) {
					byte[] blockByte = firmWare.getBlockNum();
					upData.add(blockByte[0]);
					upData.add(blockByte[1]);
				}
				if (firmWare.getFwVer() != null) {
					byte[] verByte = firmWare.getFwVer();
					upData.add(verByte[0]);
					upData.add(verByte[1]);
					upData.add(verByte[2]);
				}
				if (firmWare.getFwSize() != null) {
					byte[] sizeByte = firmWare.getFwSize();
					upData.add(sizeByte[0]);
					upData.add(sizeByte[1]);
					upData.add(sizeByte[2]);
				}
				List<FirmWare.FirmwareInfo> list = firmWare.getFwList();
				for (int i = 0; i < firmWare.getFwAmount(); i++) {
					FirmWare.FirmwareInfo fri = list.get(i);
					upData.add(fri.getFwVerN()[0]);
					upData.add(fri.getFwVerN()[1]);
					upData.add(fri.getFwVerN()[2]);
					upData.add(fri.getFwSizeN()[0]);
					upData.add(fri.getFwSizeN()[1]);
					upData.add(fri.getFwSizeN()[2]);
				}
				if (type.equals("ECGUSB")) {
					upData.add(firmWare.getCrcCode()[0]);
					upData.add(firmWare.getCrcCode()[1]);
					upData.add(firmWare.getCrcCode()[2]);
					upData.add(firmWare.getCrcCode()[3]);
				}
			}

			// Without a control the run ends here; the isUpgradeState call inside notifies error
			// 100 for the same missing control.
			UpDeviceControl upDeviceControl = getUpDeviceControl(mac, type);
			if (upDeviceControl == null) {
				if (isUpgradeState(mac, type)) {
					stopUpgrade(mac, type);
				}
				return;
			}
			// Raw firmware content of the cached appKey file, sent after the header.
			List firmWareData = cloudClient.getFirmwareData(appKey);
			// Order: enable notifications, then send the header, then the firmware, then start the transfer.
			upDeviceControl.setUpNotify(true);
			upDeviceControl.sendUpData(upData);
			upDeviceControl.sendFirmware(firmWare, firmWareData);
			upDeviceControl.startUpgrade();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when a control exists and is upgrading. Invalid arguments notify 500 but do not
	 * return. An unknown device notifies 100 and returns false.
	 */
	public boolean isUpgradeState(String mac, String type) {
		Log.p("UpgradeControl", Log.Level.VERBOSE, "isUpgradeState", mac, type);
		if (TextUtils.isEmpty(mac) || mac.length() != 12 || TextUtils.isEmpty(type)) {
			notifyError(mac, type, 500);
		}
		UpDeviceControl upDeviceControl = getUpDeviceControl(mac, type);
		if (upDeviceControl == null) {
			Log.v("UpgradeControl", "upDeviceControl is null for mac = " + mac + "   type = " + type);
			notifyError(mac, type, 100);
			return false;
		}
		return upDeviceControl.isUpgrading();
	}

	/**
	 * @param mac address of device
	 * @param type Device type
	 */
	public synchronized void stopUpgrade(final String mac, final String type) {
		Log.p("UpgradeControl", Log.Level.VERBOSE, "stopUpgrade", mac, type);
		// Invalid arguments notify 500, but the stop thread is still started.
		if (TextUtils.isEmpty(mac) || mac.length() != 12 || TextUtils.isEmpty(type)) {
			notifyError(mac, type, 500);
		}
		// The stop runs on its own thread, so callers such as the broadcast receiver are not
		// blocked.
		new Thread() {
			@Override
			public void run() {
				UpDeviceControl upDeviceControl = getUpDeviceControl(mac, type);
				// Only an upgrading device is stopped, and notifications are switched off after
				// the stop, the reverse of doUpgrade's order.
				if (upDeviceControl != null && upDeviceControl.isUpgrading()) {
					upDeviceControl.stopUpgrade();
					upDeviceControl.setUpNotify(false);
				}
			}
		}.start();
	}

	/**
	 * Hashes the input with its last character replaced by a fixed suffix and writes each digest
	 * byte as two lowercase hex digits. It then appends the second byte's hex again without
	 * padding, so the result has 33 or 34 characters, e.g. 32 digits plus "a" when that byte is
	 * 0x0a. An empty input throws StringIndexOutOfBoundsException from substring.
	 */
	private String computeMd5Hex(String string) {
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			String text = "";
			text = string.substring(0, string.length() - 1) + "@#$";
			byte[] result = digest.digest(text.getBytes("UTF-8"));

			// Create Hex String
			StringBuilder sb = new StringBuilder(result.length * 2);
			for (byte b : result) {
				int v = b & 255;
				if (v < 16) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(v));
			}
			sb.append(Integer.toHexString(255 & result[1]));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, getPackageName should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
	}

	/**
	 * Creates the client from the stored context if none exists, then passes code on to it.
	 */
	@Deprecated
	public void setCloudParam(int code) {
		Log.p("UpgradeControl", Log.Level.VERBOSE, "OpenSesame", code);
		if (cloudClient == null) {
			cloudClient = new CloudUpgradeClient(context);
		}
		cloudClient.setCloudParam(code);
	}

	/**
	 * Returns a JSON result instead of notifying. delete.file.result 0 means deleted; 1 means
	 * failed, with delete.file.fail.reason 0 for an empty path, -1 while a download runs, or else
	 * the cloud client's code. Only code 2 counts as success, so code 3 gives result 1 and reason
	 * 3. pendingKey is cleared after any cloud attempt, but not when the call is refused.
	 */
	public synchronized JSONObject deleteFile(String filePath) {
		Log.p("UpgradeControl", Log.Level.VERBOSE, "deleteFile", filePath);
		JSONObject object = new JSONObject();

		if (TextUtils.isEmpty(filePath)) {
			try {
				object.put("delete.file.result", 1);
				object.put("delete.file.fail.reason", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return object;
		}
		if (downloading) {
			try {
				object.put("delete.file.result", 1);
				object.put("delete.file.fail.reason", -1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {

			int code = cloudClient.deleteFile(filePath);

			if (code == 2) {
				try {
					object.put("delete.file.result", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					object.put("delete.file.result", 1);
					object.put("delete.file.fail.reason", code);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			pendingKey = "";
		}
		return object;
	}

	/**
	 * Sends errorCode as device.up.error under action.device.error; a JSONException is printed,
	 * not passed on.
	 */
	final void notifyError(String actionType, String mac, int errorCode) {
		try {
			JSONObject info = new JSONObject();
			info.put("device.up.error", errorCode);
			if (callback != null) {
				callback.onNotify(actionType, mac, "action.device.error", info.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty cloud version is reported as "0.0.0"; the other fields are taken from VersionInfo
	 * unchanged.
	 */
	final void notifyCloudVersion(CloudUpgradeClient.VersionInfo version, String actionType,
			String mac) {
		String cloudVersion = version.getVersion();
		if (TextUtils.isEmpty(cloudVersion)) {
			cloudVersion = "0.0.0";
		}
		Log.v("UpgradeControl", "latest version from cloud: " + cloudVersion);

		try {
			JSONObject info = new JSONObject();
			info.put("up.device.up.type", mac);
			info.put("up.device.cloud.firmware.version", cloudVersion);
			info.put("up.device.mandatory.flag", version.getMandatoryFlag());
			info.put("up.device.upgrade.description", version.getDescription());
			info.put("up.device.upgrade.before.pictures", version.getBeforePictures());
			info.put("up.device.upgrade.after.pictures", version.getAfterPictures());
			if (callback != null) {
				callback.onNotify(actionType, mac, "action.device.cloud.firmware_version", info.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the cache key as file.code under action.up.download.completed.
	 */
	private void notifyDownloadCompleted(String type, String mac, String key) {
		try {
			JSONObject info = new JSONObject();
			info.put("file.code", key);
			if (callback != null) {
				callback.onNotify(type, mac, "action.up.download.completed", info.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
