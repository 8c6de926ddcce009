/*
 * Connects a glucose meter over Bluetooth and runs its setup and measurement as a chain in which
 * each notification from the meter triggers the next command. The chain runs from the time
 * acknowledgement through unit and battery, then to code, bottle ID, history or measurement.
 * Scanning repeats until a BG5 is found, and after that connection events and meter notifications
 * are turned into HANDLER_BG5_* messages for the caller's Handler. Strip usage is posted to a
 * region host stored per user; a 404 or a missing host first refreshes the host list and then
 * retries. Notifications share state: the control object set on connect, the start mode from the
 * bottle message reply, the mode flags given to the constructor, and flags that drop repeated
 * blood and result events.
 */
package com.ellelor.igluco.utils.bgManager;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ellelor.communication.control.IBGDelegate;
import com.ellelor.communication.manager.DiscoveryTypeEnum;
import com.ellelor.communication.manager.iHealthDevicesCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.BGData;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.net.CommCloudBGV5;
import com.ellelor.igluco.net.backgroundtimer.DownLoadBgHis;
import com.ellelor.igluco.net.backgroundtimer.LoopControl;
import com.ellelor.igluco.net.data.UserDeviceData;
import com.ellelor.igluco.net.newapi.BasicModel;
import com.ellelor.igluco.net.newapi.DeviceLogsModel;
import com.ellelor.igluco.net.newapi.DeviceLogsUpload;
import com.ellelor.igluco.net.newapi.HostListModel;
import com.ellelor.igluco.net.newapi.NetManager;
import com.ellelor.igluco.net.newapi.RequestApi;
import com.ellelor.igluco.net.newapi.SpCloudUtil;
import com.ellelor.igluco.net.newapi.SpManager;
import com.ellelor.igluco.net.tools.NetTools;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.utils.BGBluetoothCommResponse;
import com.ellelor.igluco.utils.LogUtil;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.SharedPreferences.MeterSPUtil;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ellelor.igluco.utils.bgManager.strip.StripManager;
import com.ixtavex.kit.utils.AndonLogUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import brivaza.androidBg.start.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A device-manager callback that reports everything through the Handler passed to the constructor,
 * using the HANDLER_BG5_* codes as Message.what.
 */
public class BG5Callback extends iHealthDevicesCallback
{
	private static String TAG = BG5Callback.class.getSimpleName();
	/**
	 * Codes count up from 1, each one more than the one before: DISCONNECT is 1, START_MEASURE 2
	 * and so on up to SENDCODE_SUCCESS 21. Inserting a code in the middle shifts every later
	 * value, and receivers compare by value.
	 */
	public final static int HANDLER_BG5_DISCONNECT = 1;
	public final static int HANDLER_BG5_START_MEASURE = HANDLER_BG5_DISCONNECT+1;
	public final static int HANDLER_BG5_STRIP_IN = HANDLER_BG5_START_MEASURE+1;
	public final static int HANDLER_BG5_STRIP_OUT = HANDLER_BG5_STRIP_IN+1;
	public final static int HANDLER_BG5_BLOODING = HANDLER_BG5_STRIP_OUT+1;
	public final static int HANDLER_BG5_MEASURE_RESULT = HANDLER_BG5_BLOODING+1;
	public final static int HANDLER_BG5_MEASURE_ERROR = HANDLER_BG5_MEASURE_RESULT+1;
	public final static int HANDLER_BG5_DOWNLOAD_BG_HISTORY = HANDLER_BG5_MEASURE_ERROR+1;
	public final static int HANDLER_BG5_REMOVE_DIALOG = HANDLER_BG5_DOWNLOAD_BG_HISTORY+1;
	public final static int HANDLER_BG5_SCAN_QRCODE = HANDLER_BG5_REMOVE_DIALOG+1;
	public final static int HANDLER_BG5_DIALOG_SHOW = HANDLER_BG5_SCAN_QRCODE+1;
	public final static int HANDLER_BG5_MENU_RED = HANDLER_BG5_DIALOG_SHOW+1;
	public final static int HANDLER_BG5_MENU_SCAN = HANDLER_BG5_MENU_RED+1;
	public final static int HANDLER_BG5_SELECT_STRIP_TYPE = HANDLER_BG5_MENU_SCAN+1;
	public final static int HANDLER_BG5_BATTERY_SHOW = HANDLER_BG5_SELECT_STRIP_TYPE+1;
	public final static int HANDLER_BG5_SET_BOTTLE_MESSAGE_SUCCESS = HANDLER_BG5_BATTERY_SHOW+1;
	public final static int HANDLER_BG5_STARTCONNECT = HANDLER_BG5_SET_BOTTLE_MESSAGE_SUCCESS+1;
	public final static int HANDLER_BG5_USA_ZEROSTRIP = HANDLER_BG5_STARTCONNECT+1;
	public final static int HANDLER_BG5_USA_EXPIRED = HANDLER_BG5_USA_ZEROSTRIP+1;
	public final static int HANDLER_BG5_CONNECT_FAILED = HANDLER_BG5_USA_EXPIRED+1;
	public final static int HANDLER_BG5_SENDCODE_SUCCESS = HANDLER_BG5_CONNECT_FAILED+1;

	/**
	 * Strip type codes passed as the first argument of sendCode; in this class every sendCode call
	 * passes STRIP_TYPE_GDH.
	 */
	public final static int STRIP_TYPE_GOD = 1;
	public final static int STRIP_TYPE_GDH = 2;

	/**
	 * Measure type for sendCode and startMeasure; CTL is picked when isCTL is set, BLOOD
	 * otherwise.
	 */
	public final static int MEASURE_TYPE_BLOOD = 1;
	public final static int MEASURE_TYPE_CTL = 2;

	private Handler mHandler;
	/**
	 * Set by the first result notification and cleared by a runnable 4000 ms later; results that
	 * arrive while it is set are not forwarded.
	 */
	private boolean is_get_result_bg5 = false;
	/**
	 * Null until a BG5 or BG5S reports connected; onDeviceNotify drops every notification while it
	 * is null.
	 */
	private IBGDelegate mBg5Control = null;
	private Context mContext;
	/**
	 * Replaced by the isCTL constructor after the delegated constructor has already built one.
	 */
	public StripManager mStripManager;
	private boolean isGetResult = false;
	/**
	 * 是否需要搜索血糖设备的标志位
	 */
	public boolean IS_NEED_DISCOVERY_BG5 = true;;

	/**
	 * Rebuilt on each connect around the new control object; destroy() closes its timer.
	 */
	public BG5StripCallback mBg5StripCallback;

	/**
	 * Lets only the first BG5 seen in a scan be connected. It is cleared when a connect starts and
	 * set again on connected or on connection failure.
	 */
	private boolean mIsSingleConnect = true;
	/**
	 * Decides what the bottle ID reply does: true reads the meter history, false compares the
	 * bottle ID right away.
	 */
	private boolean isNeedGetOffline = false;
	//设置血糖BG5，初始化项目
	private int isSetupBg5 = 0;
	/**
	 * Non-zero selects the sync branch of the battery reply, which sends the code for GDH and GOD
	 * without a QR scan or bottle ID read.
	 */
	private int isSyncMeter = 0;

	/**
	 * True from the first blood notification until strip out, result or error, so repeated blood
	 * notices neither upload nor post again.
	 */
	private boolean isBlooding = false;
	/**
	 * Control-solution mode; picks MEASURE_TYPE_CTL and changes what happens after a result.
	 */
	private boolean isCTL = false;
	/**
	 * Reassigned in SpHostNotNull after the shared NetManager host changes, so later uploads use
	 * the region host.
	 */
	private RequestApi stripApiService = null;
	/**
	 * Taken from start_mode in the bottle message reply and 0 until then. Mode 1 makes a GDH
	 * strip-in read history; mode 2 makes several replies start a measurement.
	 */
	private int startMode;
	/**
	 * Last measurement stage reached, sent as the step of error logs. It becomes stripIn, blooding
	 * or measureResult as notifications arrive, and strip out does not reset it.
	 */
	private String measureStep = "measurement";

	/**
	 * Gets the request API, builds the strip manager and starts discovery at once. The other
	 * constructors delegate here, so their flags are assigned only after discovery has already
	 * started.
	 */
	public BG5Callback(Handler mHandler, Context activity)
	{
		super();
		this.mHandler = mHandler;
		this.mContext = activity;
		stripApiService=NetManager.getInstance().getRequestApi();
		mStripManager = new StripManager(mContext, mHandler);
		startDiscoveryBG5();
	}

	/**
	 * Setup variant; isSyncMeter stays 0 and isCTL stays false.
	 */
	public BG5Callback(Handler mHandler, Context activity, boolean isNeedGetOffline, int isSetupBg5) {
		this(mHandler, activity);
		this.isNeedGetOffline = isNeedGetOffline;
		this.isSetupBg5 = isSetupBg5;
		stripApiService=NetManager.getInstance().getRequestApi();
	}

	/**
	 * Sync variant; a non-zero isSyncMeter makes the battery reply send the code directly.
	 */
	public BG5Callback(Handler mHandler, Context activity, boolean isNeedGetOffline, int isSetupBg5, int isSyncMeter) {
		this(mHandler, activity);
		this.isNeedGetOffline = isNeedGetOffline;
		this.isSetupBg5 = isSetupBg5;
		this.isSyncMeter = isSyncMeter;
		stripApiService=NetManager.getInstance().getRequestApi();
	}

	/**
	 * Control-solution variant; it builds a second StripManager with isCTL, and that one replaces
	 * the manager made by the delegated constructor.
	 */
	public BG5Callback(Handler mHandler, Context activity, boolean isNeedGetOffline, int isSetupBg5, boolean isCTL) {
		this(mHandler, activity);
		this.isNeedGetOffline = isNeedGetOffline;
		this.isSetupBg5 = isSetupBg5;
		this.isCTL = isCTL;
		mStripManager = new StripManager(mContext, mHandler, isCTL);
		stripApiService=NetManager.getInstance().getRequestApi();
	}




	/**
	 * Fetches the host list. Only a reply with exactly one entry is stored, as the three region
	 * hosts, and then the strip usage upload is retried if the stored region host changed. Any
	 * other size stores nothing and uploads nothing.
	 */
	private void Error404OrSpHostNull(final String MeasurementTime, final int StripNumber,final ArrayList<BGData> list){

		// Asynchronous: the caller returns before any host is stored, and the upload retry happens
		// later inside onResponse.
		stripApiService.getServicesList(MyApplication.abgVersion).enqueue(new Callback< BasicModel< HostListModel > >()
		{
			@Override
			public void onResponse(Call< BasicModel< HostListModel > > call, Response< BasicModel< HostListModel > > response)
			{

				// Every reply code is logged; only 200 with result message "100" goes on to store
				// hosts.
				AndonLogUtils.logError(TAG, "response code = " + response.code());
				if (response.code() == 200)
				{
					if (response.body().getResultMessage().equals("100"))
					{

						List< HostListModel > data = response.body().getReturnValue();
						if(data.size()==1){
							// The old host is read before the three writes, so the check below
							// sees whether the refresh changed it. If the host stays the same, no
							// upload follows, so a host that keeps giving 404 does not loop back
							// and forth between the two methods.
							String oldHost = SpCloudUtil.getStripRegionHost(MyApplication.userName);
							// Keys ending 0, 1 and 2 hold the cn, us and eu hosts; which one
							// getStripRegionHost returns is decided in SpCloudUtil.
							SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host0", data.get(0).getCn());
							SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host1", data.get(0).getUs());
							SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host2", data.get(0).getEu());
							if (!TextUtils.equals(oldHost, SpCloudUtil.getStripRegionHost(MyApplication.userName))) {
								SpHostNotNull(MeasurementTime, StripNumber,list);
							}
						}

					}
					else
					{
						AndonLogUtils.logError(TAG, "上传试条数量统计接口失败");
					}
				}
				else
				{
					AndonLogUtils.logError(TAG, "上传试条数量统计接口失败");
				}

			}

			@Override
			public void onFailure(Call< BasicModel< HostListModel > > call, Throwable t)
			{
				// A network failure is only logged; the strip usage for this call is not sent.
				AndonLogUtils.logError(TAG, "" + t);
			}
		});

	}

	/**
	 * Points the shared NetManager at the stored region host, refreshes the API field and posts
	 * strip usage. With a list it sends one record per history entry, dated by that entry; without
	 * a list it sends one record dated MeasurementTime. For example, three history entries with
	 * StripNumber 1 give a Datas array of three records, each with StripNumber 1.
	 */
	private void SpHostNotNull(final String MeasurementTime, final int StripNumber,final ArrayList<BGData> list)
	{
		// Changes the host on the NetManager singleton; the field is then refreshed from it so
		// this upload goes to the new host.
		NetManager.getInstance().setHost(SpCloudUtil.getStripRegionHost(MyApplication.userName));
		stripApiService=NetManager.getInstance().getRequestApi();
		Map< String, String > params = new HashMap< String, String >();
		params.put("AppID", NetTools.getAppId());
		params.put("UserName", MyApplication.userName);
		params.put("DeviceId", NetTools.getDeviceId(mContext));
		params.put("DeviceType", "android" + Build.VERSION.RELEASE);
		params.put("AppVersion", MyApplication.abgVersion);
		params.put("CountryCode", Method.getCountryCode(mContext));

		JSONArray array = new JSONArray();
		if(list!=null){
			for (int i = 0; i < list.size(); i++){
				// A JSONException drops only the entry being built; the loop goes on with the
				// others.
				try {
					JSONObject json = new JSONObject();
					json.put("mDeviceId", MyApplication.currentDeviceMac);
					json.put("mDeviceType", "BG5");
					json.put("MeasurementTime",Method.formatMeasurementTime(list.get(i).getBGData_Date()));
					json.put("TimeZone", "" + Method.getTimeZoneOffset());
					// Every record carries the same fixed BottleId, a StripLeftNumber of -1 and
					// StripType GDH, whatever strip type is stored.
					json.put("BottleId", 4294967295L);
					json.put("StripLeftNumber", -1);
					json.put("StripType","GDH");
					json.put("StripNumber", StripNumber);
					json.put("PhoneCreateTime",Method.getCurrentDateTime());
					array.put(json);


				} catch (JSONException e){
					e.printStackTrace();

				}

			}
		}else{
			try {
				JSONObject json = new JSONObject();
				json.put("mDeviceId", MyApplication.currentDeviceMac);
				json.put("mDeviceType", "BG5");
				json.put("MeasurementTime",MeasurementTime);
				json.put("TimeZone", "" + Method.getTimeZoneOffset());
				json.put("BottleId", 4294967295L);
				json.put("StripLeftNumber", -1);
				json.put("StripType","GDH");
				json.put("StripNumber",StripNumber);
				json.put("PhoneCreateTime",Method.getCurrentDateTime());
				array.put(json);

			} catch (JSONException e){
				e.printStackTrace();

			}
		}
		// The records travel as JSON text inside one form parameter.
		params.put("Datas", array.toString());
		AndonLogUtils.logError("hss","params.toString()="+params.toString());
		AndonLogUtils.logError("hss","Application.CurrentUser="+MyApplication.userName);


		stripApiService.setStripsUsage(MyApplication.accessToken,MyApplication.userName,params).enqueue(new Callback< BasicModel<Object > >()
		{
			@Override
			public void onResponse(Call<BasicModel<Object>> call, retrofit2.Response< BasicModel<Object>> response)
			{
				AndonLogUtils.logError(TAG,"response.code()=="+response.code());
				// On 200 only a result message of "100" is logged as success; any other message is
				// ignored.
				if (response.code()==200){
					AndonLogUtils.logError(TAG,"response.body().getResultMessage()=="+response.body().getResultMessage());
					if(  response.body().getResultMessage().equals("100")){
						AndonLogUtils.logError(TAG, "上传试条数量统计接口成功");
					}


				}else if (response.code()==404){
					Error404OrSpHostNull(MeasurementTime, StripNumber,list);
				}

			}

			@Override
			public void onFailure(Call<BasicModel<Object>> call, Throwable t)
			{
				AndonLogUtils.logError(TAG, "上传试条数量统计接口失败");
			}
		});
	}

	/**
	 * Posts a one-entry device log with app version, current timestamp, country code, Android
	 * release and the given code, step and device type. It is called with code "3" and step
	 * "connect" on connection failure, and with the error number and measureStep on measurement
	 * errors.
	 */
	private void device_logs_upload(String errorCode,String step,String deviceType)
	{
		ArrayList<DeviceLogsModel> deviceLogsModels = new ArrayList<DeviceLogsModel>();
		DeviceLogsModel deviceLogsModel = new DeviceLogsModel();
		deviceLogsModel.setAppVersion(MyApplication.abgVersion);
		deviceLogsModel.setCreateDateTime(Method.getCurrentTimestamp());
		deviceLogsModel.setUserNation(Method.getCountryCode(MyApplication.getAppContext()));
		deviceLogsModel.setPlatform("Android " + Build.VERSION.RELEASE);
		deviceLogsModel.setErrorCode(errorCode);
		deviceLogsModel.setStep(step);
		deviceLogsModel.setDeviceType(deviceType);
		deviceLogsModels.add(deviceLogsModel);
		DeviceLogsUpload.getInstance()
				.postDevicesLogs(MyApplication.accessToken, MyApplication.userName, deviceLogsModels, true);
	}

	/**
	 * Only the BG5 type connects from a scan. BG5S is handled on connect, but it only gets there
	 * through connectBTDevices(mac, type).
	 */
	@Override
	public void onScanDevice(String mac, String deviceType, int rssi) {
		super.onScanDevice(mac, deviceType, rssi);
		Logger.d("onScanDevice - " + "mac:" + mac + " - deviceType:" + deviceType);


		switch (deviceType)
		{
		case "BG5":
			if (mIsSingleConnect)
			{
				Logger.d("mIsSingleConnect = true; ");
				connectBTDevices(mac);
				// Cleared after the connect call, so further BG5 hits during the same attempt are
				// only logged.
				mIsSingleConnect = false;
			}
			else
			{
				Logger.d("mIsSingleConnect = false;");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Scans again while the flag is set. connectBTDevices clears it and disconnect or failure set
	 * it again, so scanning loops until a connect attempt starts.
	 */
	@Override
	public void onScanFinish() {
		if (IS_NEED_DISCOVERY_BG5)
		{
			startDiscoveryBG5();
		}
	}

	/**
	 * Status values follow the case comments: 0 connecting, 1 connected, 2 disconnected, 3 failed,
	 * 4 reconnecting.
	 */
	@Override
	public void onDeviceConnectionStateChange(String mac, String deviceType, int status, int errorID)
	{
		// One Message is created for every call, but only the disconnect and failure branches send
		// it.
		Message msg = new Message();
		switch (status)
		{
		case 1: // connected
			// Reset so that, after a later disconnect and rescan, the next BG5 found can be
			// connected.
			mIsSingleConnect = true;
			switch (deviceType)
			{
			case "BG5":
				Logger.d("BG5 " + "DEVICE_STATE_CONNECTED");
				// For BG5 the device record uses the manager's firmware version, meter type 1 and
				// a device-used entry; for BG5S it uses the accessory firmware, name BG5l, meter
				// type 2 and seconds from System.currentTimeMillis.
				mBg5Control = iHealthDevicesManager.getInstance().getBg5Control(mac);
				Method.setConnectedDevice("BG5", mContext);

				UserDeviceData userDeviceData = new UserDeviceData(1, "BG5", mac, Method.getCurrentTimestamp(), "BG5", iHealthDevicesManager.getInstance().getFirmwareVersion(mac), "", "", "", "");
				Method.saveUserDevice(userDeviceData, mContext);
				MyApplication.currentDeviceMac = mac;
				MeterSPUtil.setMeterType(mContext, 1);
				MeasureDelegate.getInstance(mContext).saveDeviceUsed(
						"BG5",Method.getCurrentTimestamp(), mac, iHealthDevicesManager.getInstance().getFirmwareVersion(mac), "", "", "BG5", "", 1);
				break;

			case "BG5S":
				Logger.d("BG5S " + "DEVICE_STATE_CONNECTED");
				mBg5Control = (IBGDelegate) iHealthDevicesManager.getInstance().getBg5sControl(mac);
				Method.setConnectedDevice("BG5l", mContext);

				UserDeviceData userDeviceData5S = new UserDeviceData(1, "BG5l", mac, System.currentTimeMillis() / 1000, "BG5l", iHealthDevicesManager.getInstance().getDevice(mac).getAccessoryFirmwareVersion(), "", "", "", "");
				Method.saveUserDevice(userDeviceData5S, mContext);
				MyApplication.currentDeviceMac = mac;
				MeterSPUtil.setMeterType(mContext, 2);
				break;

			default:
				break;
			}
			try
			{
				// Blocks the thread delivering this callback for 500 ms before start(); an
				// interrupt is only printed and start() still runs.
				Thread.sleep(500);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
			mBg5Control.start();
			// The strip manager gets the new strip callback before initStripManager runs, and the
			// static StripManager.mBG5MAC is set to this meter.
			mBg5StripCallback = new BG5StripCallback(mBg5Control, mHandler, mStripManager, mContext);
			mStripManager.setStripCallback(mBg5StripCallback);
			mStripManager.initStripManager();
			StripManager.mBG5MAC = mac;
			// The cloud history download runs on its own thread. The timer loop is cancelled for
			// its duration and restarted whatever the outcome, and the Handler hears about it only
			// when downloadBgHistory returns true.
			new Thread(new Runnable() {
				@Override
				public void run() {
					LoopControl.getInstance().cancelTimerLoop();
					MyApplication.isSyncEnabled = true;
					boolean downOver = new DownLoadBgHis(
							new CommCloudBGV5(mContext),
							new DataBaseTools(mContext),
							MyApplication.userName,
							MyApplication.currentDeviceMac,
							mContext
					).downloadBgHistory();
					LoopControl.getInstance().startTimerLoop();
					if(downOver){
						mHandler.sendEmptyMessage(HANDLER_BG5_DOWNLOAD_BG_HISTORY);
					}
				}
			}).start();
			break;

		case 2: // disconnected
			Logger.d("DEVICE_STATE_DISCONNECTED: errorID " + errorID);
			// The current MAC is kept at the disconnected meter; then discovery is switched on
			// again and restarted.
			MyApplication.currentDeviceMac = mac;
			msg.what = HANDLER_BG5_DISCONNECT;
			mHandler.sendMessage(msg);
			IS_NEED_DISCOVERY_BG5 = true;
			startDiscoveryBG5();
			break;

		case 0: // connecting
			Logger.d("DEVICE_STATE_CONNECTING");
			break;

		case 3: // connection failed
			Logger.d("DEVICE_STATE_CONNECTIONFAIL: " + errorID);
			msg.what = HANDLER_BG5_CONNECT_FAILED;
			mHandler.sendMessage(msg);
			// Logs the failure to the cloud with code "3", then resets both flags so the next scan
			// hit can connect again.
			device_logs_upload("3","connect",deviceType);
			// 如果搜索到了设备但是连接没有成功，就标志单次连接的标志位就为true
			mIsSingleConnect = true;
			// 并且标志是否要搜索的标志位也为true
			IS_NEED_DISCOVERY_BG5 = true;
			startDiscoveryBG5();
			break;

		case 4: // reconnecting
			Logger.d("DEVICE_STATE_RECONNECTING");
			break;

		default:
			break;
		}
	}

	@Override
	public void onDeviceNotify(String mac, String deviceType, String action, String message)
	{
		// Notifications can arrive before connect completes; without a control object there is
		// nothing to send the next command to.
		if (mBg5Control == null)
		{
			Logger.d("mBg5Control = null");
			return;
		}

		switch (action)
		{
		// Each acknowledgement here triggers the next call to the meter: set unit leads to getBattery(),
		// set time leads to setUnit() with the stored unit.
		case "action_set_unit":
			Logger.d("set unit successfully");
			mBg5Control.getBattery();
			break;

		case "action_set_time":
			Logger.d("set time successfully");
			mBg5Control.setUnit(mStripManager.getUnit());
			break;

		case "action_battery_bg":
			Logger.d("ACTION_BATTERY_BG");

			try
			{
				JSONObject s = new JSONObject(message);
				// The battery field is read as a string and parsed to int; only values of 0 or
				// more are posted, with the level in arg1.
				int battery = Integer.parseInt(s.getString("battery"));
				Logger.d("getBattery_BluetoothConnectCallback----电池电量----" + battery);
				if (battery >= 0)
				{
					Message bMsg = new Message();
					bMsg.what = HANDLER_BG5_BATTERY_SHOW;
					bMsg.arg1 = battery;
					mHandler.sendMessage(bMsg);
				}

			}
			catch (JSONException e)
			{
				Logger.d(e.toString());
			}

			// With no stored strip type, the chain stops here: a timer that repeats stopMeasure
			// starts, and the UI is asked to pick a strip type.
			String stripType = StripSPUtil.getStripType(mContext);


			//是否需要提示选择试条
			if (TextUtils.isEmpty(stripType))
			{

				startBG5HoldLink();

				Message bgMsg = new Message();
				bgMsg.what = HANDLER_BG5_SELECT_STRIP_TYPE;
				mHandler.sendMessage(bgMsg);

			}

			else
			{

				// Normal mode: GDH calls sendCode() at once, with different arguments when isCTL. GOD and
				// any other non-empty type ask for a QR scan in setup mode (isSetupBg5 == 1) and
				// call getBottleId() otherwise.
				if (isSyncMeter == 0)
				{
					if ("GDH".equals(stripType))
					{
						if (!isCTL)
						{
							mBg5Control.sendCode(STRIP_TYPE_GDH, MEASURE_TYPE_BLOOD, "", 255, "2099-12-16");
						}
						else
						{
							mBg5Control.sendCode(STRIP_TYPE_GDH, MEASURE_TYPE_CTL, "", 1, "2099-12-16");
						}
					}
					else if ("GOD".equals(stripType))
					{
						if (isSetupBg5 != 1)
						{
							mBg5Control.getBottleId();
						}
						else
						{
							//传码
							Message m = new Message();
							m.what = HANDLER_BG5_SCAN_QRCODE;
							mHandler.sendMessage(m);

						}
					}
					else
					{
						if (isSetupBg5 != 1)
						{
							mBg5Control.getBottleId();
						}
						else
						{
							//传码
							Message m = new Message();
							m.what = HANDLER_BG5_SCAN_QRCODE;
							mHandler.sendMessage(m);
						}
					}
				}
				else
				{
					if ("GDH".equals(stripType))
					{
						mBg5Control.sendCode(STRIP_TYPE_GDH, MEASURE_TYPE_BLOOD, "", 255, "2099-12-16");
					}
					else if ("GOD".equals(stripType))
					{
						mBg5Control.sendCode(STRIP_TYPE_GDH, MEASURE_TYPE_BLOOD, "", 1, "2099-12-16");
					}
				}


			}
			break;

		case "action_get_codeinfo":
			Logger.d("ACTION_GET_CODEINFO");

			try
			{
				JSONObject dataJson = new JSONObject(message);

				// Both fields arrive as strings; usenum is parsed to int for newCompareCode. If
				// the strip count is then 0, arg1 carries the strip_num_0 string resource.
				String expiredate = dataJson.getString("expiretime");
				String useNum = dataJson.getString("usenum");
				mStripManager.newCompareCode(expiredate, Integer.parseInt(useNum));
				if (mStripManager.getStripNum() == 0)
				{
					Message m = new Message();
					m.what = HANDLER_BG5_DIALOG_SHOW;
					LogUtil.logTagged("hss", "BG5Callback,试条数为零");
					m.arg1 = R.string.strip_num_0;
					mHandler.sendMessage(m);
				}
			}
			catch (JSONException e)
			{
				Logger.d(e.toString());
			}
			break;

		case "action_start_measure":
			Logger.d("ACTION_START_MEASURE");
			// Forwarded as is; the meter drives this step and this class sends no command here.
			mHandler.sendEmptyMessage(HANDLER_BG5_START_MEASURE);
			break;

		case "action_keep_link":
			Logger.d("ACTION_KEEP_LINK");
			break;

		case "action_start_mode":
			Logger.d("ACTION_START_MODE");
			break;

		case "action_measure_strip_in":
			// Recorded so a later error is logged with step stripIn.
			measureStep = "stripIn";
			Logger.d("ACTION_STRIP_IN");
			mHandler.sendEmptyMessage(HANDLER_BG5_STRIP_IN);

			if (StripSPUtil.getStripType(mContext).equals("GDH"))
			{
				if (isSetupBg5 != 1){
					// GDH outside setup mode calls readHistory() on strip in, but only when the bottle
					// message reported start mode 1.
					if (startMode == 1)
					{
						mBg5Control.readHistory();
					}
				}
			}
			break;

		case "action_measure_strip_out":
			Logger.d("ACTION_STRIP_OUT");
			// Clearing the flag lets the next strip's first blood notice upload and post again.
			isBlooding=false;
			mHandler.sendEmptyMessage(HANDLER_BG5_STRIP_OUT);
			break;

		case "action_value_bg":
			//结果
			measureStep = "measureResult";
			isBlooding=false;
			try
			{
				Logger.d("ACTION_ONLINE_RESULT_BG: " + message);
				/*
				 * 短时间内重复返回正确结果解决方案
				 */
				if (!is_get_result_bg5)
				{
					is_get_result_bg5 = true;
					JSONObject s = new JSONObject(message);
					// The result goes to the Handler as an Integer in obj.
					int resultData = Integer.parseInt(s.getString("result"));

					Message mResultMsg = mHandler.obtainMessage();
					mResultMsg.what = HANDLER_BG5_MEASURE_RESULT;
					mResultMsg.obj = resultData;
					mHandler.sendMessage(mResultMsg);
					// Control solution: GDH resends sendCode() after the result; other strip types set
					// the bottle message flag in the strip manager.
					if (isCTL)
					{
						if (StripSPUtil.getStripType(mContext).equals("GDH"))
						{
							mBg5Control.sendCode(STRIP_TYPE_GDH, MEASURE_TYPE_BLOOD, "", 255, "2099-12-16");
						}
						else
						{
							mStripManager.setbottleMsgAgainForCTL(true);
						}

					}
				}
				// A clear is posted for every result notification, including ones that were
				// dropped. Example: a result at 0 ms is forwarded, a repeat at 3000 ms is dropped,
				// and the clear from 0 ms opens the gate again at 4000 ms.
				mHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						is_get_result_bg5 = false;
					}
				}, 4000);

			}
			catch (Exception e)
			{
				Logger.d(e.toString());
			}
			break;

		case "action_measure_error":
			//结果
			isBlooding=false;
			try
			{
				JSONObject mErrorJSONObject = new JSONObject(message);
				// The error number goes to the Handler in arg1 and to the device log with the
				// current measureStep, for example step blooding if blood had been applied.
				int data = mErrorJSONObject.getInt("error_num");
				Logger.d("ACTION_ERROR_BG ERROR_ID = " + data);
				Message errorMsg = new Message();
				errorMsg.what = HANDLER_BG5_MEASURE_ERROR;
				errorMsg.arg1 = data;
				mHandler.sendMessage(errorMsg);
				device_logs_upload(data+"",measureStep,deviceType);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Logger.d(e.toString());
			}

			break;

		case "action_historicalnum_bg":
			Logger.d("ACTION_HISTORICAL_NUM_BG");
			try
			{
				// The history count is only logged; no command follows.
				JSONObject d = new JSONObject(message);
				String historicNum = d + "";
				Logger.d("ACTION_HISTORICAL_NUM_BG = " + historicNum);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			break;
		case "action_historicaldata_bg":
			//结果
			Logger.d("ACTION_HISTORICAL_DATA_BG");
			try
			{
				JSONObject historyJson = new JSONObject(message);
				String historyData= "" + historyJson;
				// GDH: an empty history with start mode 2 calls startMeasure(), with 2 for control solution
				// and 1 otherwise. A non-empty history is saved and reported as strip usage, one
				// strip per entry. Other types: an empty history records the sync time as now and
				// compares the bottle ID; a non-empty one is saved.
				ArrayList< BGData > DataList=BGBluetoothCommResponse.parseHistoryData(historyData);
				// The strip type is read again here, so a change made on another screen takes
				// effect on the next history reply.
				if(StripSPUtil.getStripType(mContext).equals("GDH")){
					AndonLogUtils.logError("hss","DataList.size()=="+DataList.size());
					if(DataList.size()==0){
						if (startMode == 2){
							if(!isCTL){
								mBg5Control.startMeasure(MEASURE_TYPE_BLOOD);
							}else{
								mBg5Control.startMeasure(MEASURE_TYPE_CTL);
							}
						}

					} else{

						mStripManager.saveHistoryData(mac, DataList, mContext);
						AndonLogUtils.logError("hss","SpCloudUtil.getStripRegionHost(MyApplication.CurrentUser)="+SpCloudUtil.getStripRegionHost(MyApplication.userName));
						// With no stored region host the host list is fetched first; that path
						// uploads only if it ends with a different host.
						if(TextUtils.isEmpty(SpCloudUtil.getStripRegionHost(MyApplication.userName))){
							AndonLogUtils.logError("hss","bgDataList.get(i).getBGData_Date()="+DataList.get(0).getBGData_Date());
							Error404OrSpHostNull("",1,DataList);
						}else{
							SpHostNotNull("",1,DataList);
						}
					}

				}else{
					if (DataList.size() == 0){
						Logger.d("没有离线数据");
						// Records the current timestamp as this meter's history sync time before
						// going on to the bottle ID check.
						BgSyncData.setHistoryTime(mContext, mac, Method.getCurrentTimestamp());
						mStripManager.compareBottleID();
					}else{
						mStripManager.saveHistoryData(mac,DataList, mContext);
					}
				}
			}
			catch (JSONException e)
			{
				AndonLogUtils.logError("hss","DataList.size()=="+e.toString());

				e.printStackTrace();
			}
			break;

		case "action_measure_get_blood":
			measureStep = "blooding";
			Logger.d("ACTION_GET_BLOOD");
			// Runs once per strip. GOD strips go to the strip manager's changeStripNum; other
			// types upload one usage record timed now, choosing the path by whether a region host
			// is stored.
			if (!isBlooding)
			{
				isBlooding=true;
				if ("GOD".equals(StripSPUtil.getStripType(mContext))){
					mStripManager.changeStripNum();
				}else{
					if(TextUtils.isEmpty(SpCloudUtil.getStripRegionHost(MyApplication.userName))){
						Error404OrSpHostNull(Method.formatMeasurementTime(Method.formatMeasureTime(Method.getCurrentDateTime())),1,null);
					} else{
						SpHostNotNull(Method.formatMeasurementTime(Method.formatMeasureTime(Method.getCurrentDateTime())),1,null);
					}

				}

				// Posted only with the first blood notice, inside the isBlooding gate.
				mHandler.sendEmptyMessage(HANDLER_BG5_BLOODING);
			}
			break;

		case "action_get_bottleid":
			Logger.d("ACTION_GET_BOTTLEID");
			try
			{
				JSONObject s = new JSONObject(message);
				// The bottle ID is a string parsed to long and stored in the strip manager before
				// either branch below runs.
				long id = Long.parseLong(s.getString("bottleid"));
				Logger.d("mac: " + mac + "...STRIP_BOTTLE_ID:..." + id);
				mStripManager.setBottleIdForSlave(id);
				Logger.d("id = " + id);
				// When offline data is wanted, readHistory() is called; otherwise the bottle ID is compared
				// straight away.
				if (isNeedGetOffline)
				{
					Logger.d("获取离线数据" + isNeedGetOffline);
					mBg5Control.readHistory();
				}
				else
				{
					Logger.d("不不不不获取离线数据" + isNeedGetOffline);
					mStripManager.compareBottleID();
				}
			}
			catch (JSONException e)
			{
				Logger.d(e.toString());
			}
			break;
		case "action_setbottleid_success":
			Logger.d("ACTION_SET_BOTTLE_ID_SUCCESS");
			break;
		// Reads start_mode for later steps. SENDCODE_SUCCESS is posted only when parsing succeeds;
		// on failure startMode keeps its old value and the branches below still run.
		case "action_set_bottle_message_success":
			Logger.d("ACTION_SET_BOTTLE_MESSAGE_SUCCESS");
			try
			{
				JSONObject s = new JSONObject(message);
				startMode = s.getInt("start_mode");
				Logger.d("START_MODE_EXTRA = " + startMode);

				Message itemMessage = new Message();
				itemMessage.what = HANDLER_BG5_SENDCODE_SUCCESS;
				mHandler.sendMessage(itemMessage);

			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Logger.d(e.toString());
			}

			// Only start mode 2 triggers a follow-up call; GDH outside control mode calls startMeasure(1)
			// in setup mode and readHistory() otherwise.
			if (StripSPUtil.getStripType(mContext).equals("GDH"))
			{
				if (startMode == 2)
				{
					if(!isCTL){
						if (isSetupBg5 == 1){
							mBg5Control.startMeasure(MEASURE_TYPE_BLOOD);
						}else{
							mBg5Control.readHistory();

						}
					}else{
						mBg5Control.startMeasure(MEASURE_TYPE_CTL);

					}
				}
			}
			else
			{
				if (startMode == 2)
				{
					if (isCTL)
					{
						mBg5Control.startMeasure(MEASURE_TYPE_CTL);
					}
					else
					{
						mBg5Control.startMeasure(MEASURE_TYPE_BLOOD);
					}
				}
			}
			// Posted on every bottle message reply, whether or not a measurement was started.
			mHandler.sendEmptyMessage(HANDLER_BG5_SET_BOTTLE_MESSAGE_SUCCESS);
			break;
		// After history is deleted, GDH in start mode 2 moves on to measuring, the same as an
		// empty history does.
		case "action_delete_historical_data":
			Logger.d("ACTION_DELETE_HISTORICAL_DATA");
			if (StripSPUtil.getStripType(mContext).equals("GDH"))
			{
				if (startMode == 2)
				{
					if(!isCTL){
						mBg5Control.startMeasure(MEASURE_TYPE_BLOOD);
					}else{
						mBg5Control.startMeasure(MEASURE_TYPE_CTL);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Stops both timers but neither disconnects the meter nor stops discovery.
	 */
	public void destroy() {
		closeBG5HoldLink();
		if (mBg5StripCallback != null)
		{
			mBg5StripCallback.closeTimer();
		}
	}

	public void startDiscoveryBG5() {

		iHealthDevicesManager.getInstance().startDiscovery(DiscoveryTypeEnum.BG5);

	}

	/**
	 * Posts STARTCONNECT and clears the discovery flag before connecting, so onScanFinish does not
	 * rescan during the attempt.
	 */
	public void connectBTDevices(String mac_bt) {
		mHandler.sendEmptyMessage(HANDLER_BG5_STARTCONNECT);
		IS_NEED_DISCOVERY_BG5 = false;
		iHealthDevicesManager.getInstance().connectDevice("", mac_bt, "BG5");
	}

	/**
	 * Connects with the given type and, unlike the overload above, posts no STARTCONNECT.
	 */
	public void connectBTDevices(String mac_bt, String type) {

		IS_NEED_DISCOVERY_BG5 = false;
		iHealthDevicesManager.getInstance().connectDevice("", mac_bt, type);
	}


	/**
	 * Timer and task of the hold-link loop; both are null unless startBG5HoldLink is running.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;

	/**
	 * 开始保持bg5的连接超时
	 */
	private void startBG5HoldLink() {

		// Closes any earlier timer first so only one exists. stopMeasure is then called every 5000
		// ms, the first after 5000 ms, on the Timer's own thread until closeBG5HoldLink runs.
		closeBG5HoldLink();
		mTimer = new Timer();
		mTimerTask = new TimerTask() {

			@Override
			public void run() {
				mBg5Control.stopMeasure();
			}
		};
		mTimer.schedule(mTimerTask, 5000, 5000);
	}

	/**
	 * 结束bg5的连接超时保持
	 */
	public void closeBG5HoldLink() {
		// Cancels and nulls both, so calls after the first do nothing.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

}
