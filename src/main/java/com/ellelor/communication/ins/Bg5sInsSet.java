/*
 * Drives a blood glucose meter over Bluetooth: the public methods build short command packets that
 * start with 0xA2, arm a 4000 timeout on the identifier for the expected reply codes and send the
 * packet through the protocol object, while haveNewData receives each reply, stops its timeout and
 * turns it into a JSON notification on the InsCallback. Connection setup runs sendVerification,
 * then the deciphered answer to the 0xFB feedback, and ends in a connection state change or a
 * disconnect. getStatusInfo(true) makes the status reply start a paged offline-data download; its
 * packet count and position live in shared fields until the last packet is checked and reported.
 * Status and code replies also push newer strip code tables with sendCode, blood first, then
 * control. Firmware upgrade, device info and unmatched replies are handed to the identifier.
 */
package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.control.CommandDeviceControl;
import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.comm.NewDataCallback;
import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.base.protocol.BleCommProtocol;
import com.ellelor.communication.base.statistical.StatisticalManager;
import com.ellelor.communication.cloud.report.Report;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.CrcCheck;
import com.ellelor.communication.utils.FirmWare;
import com.ellelor.communication.utils.Log;
import com.ellelor.communication.utils.Log.Level;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the NewDataCallback of the protocol object built in the constructor, so device
 * replies arrive on haveNewData.
 */
public class Bg5sInsSet implements NewDataCallback {

    private String userName;
    private BaseComm comm;
    private Context context;
    /**
     * Handles verification packets, timeouts, firmware upgrade and every reply code not matched in
     * haveNewData; which implementation is used follows useNewProtocol.
     */
    private IdentifyInterface identifier;
    private BaseCommCallback commCallback;
    private InsCallback callback;
    private BaseCommProtocol protocol;
    private String deviceAddress;
    /**
     * Selects both the protocol and identifier pair and the name passed to decipher during
     * verification.
     */
    private boolean useNewProtocol;
    private String deviceType;

    private long Invalid_offset = 0xffffffffL;

	/**
	 * Reply codes the device sends in the command position; a constant named Success answers the
	 * request with the same code, for example 0x26 answers getStatusInfo and 0x49 answers setTime.
	 */
	private enum Command {
			Unknown(0x00),
			Verification_Feedback(0xfb),
			Verification_Success(0xfd),
			Verification_Failed(0xfe),
			SetUnit_Success(0x23),
			SendCode_Success(0x25),
			GetStatusInfo_Success(0x26),
			GetErrorCode(0x2c),
			StartMeasure_Success(0x31),
			Strip_In(0x33),
			Blood_In(0x34),
			Strip_Out(0x35),
			Measure_Result(0x36),
			Charging_Enter(0x37),
			Changing_Quit(0x38),
			DeleteOfflineData_Success(0x43),
			KeepLink_Success(0x45),
			DeleteUsedStrip_Success(0x47),
			SetTime_Success(0x49),
	    
	    SyncOfflineData_Data(0x4B),
	    SetOfflineMode(0xA0),
	    CloseBluetooth(0xA1),
	    SetDisplayMode(0xA2);

		Command(int code) {
			this.code = code;
		}
		
		/**
		 * Linear scan over all constants; a code with no constant maps to Unknown, which
		 * haveNewData logs as raw hex and forwards to the identifier through the default branch.
		 */
		static Command fromCode(int code) {
			for(Command c : Command.values()) {
				if (c.code == code)
					return c;
			}
			return Unknown;
		}
		
		@Override
		public String toString() {
			// Prints the name with its hex code, for example Strip_In(0x33), so the debug log
			// shows both.
			return String.format("%s(0x%02X)", name(), code);
		}
		
		int code;
	}

    public Bg5sInsSet(String userName,  BaseComm comm, Context context, String address, String deviceType, BaseCommCallback commCallback, InsCallback callback, boolean useNewProtocol) {

        this.userName = userName;
        this.comm = comm;
        this.context = context;
        this.deviceAddress = address;
        this.deviceType = deviceType;
        this.callback = callback;
        this.commCallback = commCallback;
        this.useNewProtocol = useNewProtocol;
        
        // Both branches use device byte 0xA2, which also leads every packet this class sends; the
        // new protocol pairs CommandDeviceControl with IdentifyIns2, the old one BleCommProtocol
        // with IdentifyIns.
        if (useNewProtocol) {
            protocol = new CommandDeviceControl(context, comm, address, (byte) 0xA2, this);
            identifier = new IdentifyIns2();
        } else {
            protocol = new BleCommProtocol(context, comm, address, (byte) 0xA2, this);
            identifier = new IdentifyIns();
        }
        // The identifier gets the same callback, comm and protocol used here; every command method
        // below goes through the identifier, so it is set up in the constructor before any of them
        // can run.
        identifier.init(callback, address, deviceType, comm, protocol, this.context);
    }

    /**
     * Upgrade work and upgrade state stay on the identifier, not in this class; see also
     * isUpgrading and setUpNotify.
     */
    public void startUpgrade() {
        identifier.startUpdate2();
    }

    public void stopUpgrade() {
        identifier.stopUpdate();
    }

    @Override
    public void haveNewDataUuid(String address, byte[] packet) {}

    /**
     * Record count from the last status reply; it stays -1 until one arrives, so an offline packet
     * received before that is answered with an empty list.
     */
    private int offlineDataNum = -1;
    /**
     * Set by getStatusInfo; when true, the next status reply starts the offline download instead
     * of notifying action_get_status_info.
     */
    private boolean offlineDataRequested = false;
    
    /**
     * Records gathered across offline packets; reset to null when a download starts and again
     * after the last packet is handled.
     */
    private JSONArray offlineDataArray = null;

    @Override
    public void haveNewData(int command, int instruction, byte[] returnData) {
        Command cmd = Command.fromCode(command);
        if (cmd == Command.Unknown) {
            Log.p("Bg5sInsSet", Level.DEBUG, "haveNewData", String.format("Command(0x%02X)", command), instruction, ByteBufferUtil.Bytes2HexString(returnData));
        } else {
            Log.p("Bg5sInsSet", Level.DEBUG, "haveNewData", cmd, instruction, ByteBufferUtil.Bytes2HexString(returnData));
        }

        // Runs before the switch, so the timeout for this reply is stopped even in cases that
        // return early below.
        identifier.stopTimeoutFor(command);

        // One JSON object per reply; cases that only confirm a command send it empty, as "{}".
        JSONObject jsonObject = new JSONObject();

        switch (cmd) {
	        case Verification_Feedback: {
	            byte[] content;
	            // The name passed to decipher follows the protocol: BG5S for the new one, BG5L for
	            // the old one.
	            if(useNewProtocol)
	                content = identifier.decipher(returnData, "BG5S", (byte)0xA2);
	            else
	                content = identifier.decipher(returnData, "BG5L", (byte)0xA2);
	            // Arms the wait for 0xFC, the answer sent next; it ends on the device's final
	            // verdict, 0xFD for success or 0xFE for failure.
	            identifier.startTimeout(0xFC, 4000, 0xFD, 0xFE);
	            this.protocol.sendData(deviceAddress, content);
	        	break;
	        }
	        case Verification_Success: {
	            // Reports state 1 with status 0 on the commCallback once the device accepts the
	            // verification answer.
	            commCallback.onConnectionStateChange(deviceAddress, deviceType, 1, 0, null);
	        	break;
	        }
	        case Verification_Failed:{
	            // A rejected answer drops the link and files a cloud report with type 1011 and
	            // content FE.
	            this.comm.disconnect();
	            reportToCloud(1011, "FE", "certification");
	        	break;
	        }
            case SetUnit_Success: {
                this.callback.onNotify(deviceAddress, deviceType, "action_set_unit", jsonObject.toString());
                break;
            }
            case SendCode_Success: {
                try {
                    int result;

                    if((returnData[0] & 1) == 1) {
                        result = 1;
                    } else if((returnData[0] & 1) != 0) {
                        result = -1;
                    } else {
                        result = 0;
                    }

                    jsonObject.put("send_code_result", result);
                    callback.onNotify(deviceAddress, deviceType, "action_send_code", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Chains the control table after the blood table: the status handler sends code 1
                // without touching ctlCodeVersion, so that success reply lands here and sends code
                // 2, and raising the version first keeps the next success from sending it again.
                if (CONTROL_VERSION > ctlCodeVersion) {
                    ctlCodeVersion = CONTROL_VERSION;
                    sendCode(2);
                }
                break;
            }
            case GetStatusInfo_Success:{

                // A status payload shorter than 15 bytes is dropped with no notification and no
                // offline download.
                if (returnData.length < 15) return ;

                // A level of 0 or above 100 is reported as 255.
                int batteryLevel = returnData[0] & 0xff;
                if(batteryLevel <= 0 || batteryLevel > 100)
                    batteryLevel = 0xff;
                // Year is a byte offset from 2000; the date and time fields are read as signed
                // bytes.
                int year =  2000 + returnData[1];
                byte month = returnData[2];
                byte day = returnData[3];
                byte hour = returnData[4];
                byte minute = returnData[5];
                byte second = returnData[6];
                String time = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute,
                        second);

                float timeZone;
                // Bit 7 is the sign and the low 7 bits count quarter hours: 0x20 gives 8.0 and
                // 0x88 gives -2.0.
                if ((returnData[7] & 0x80) == 0x00) {
                    timeZone = (returnData[7] / 4.0f);
                } else {
                    timeZone = 0 - ((0x7f & returnData[7]) / 4.0f);
                }

                // Big-endian 16-bit counts, for example bytes 0x01, 0x2C give 300.
                int usedStrip = (returnData[8] & 0xff) * 256 + (returnData[9] & 0xff);

                offlineDataNum = (returnData[10] & 0xff) * 256 + (returnData[11] & 0xff);
                
                // Kept in fields so the version check below and the SendCode_Success case can
                // compare them with BLOOD_VRRSION and CONTROL_VERSION.
                bloodCodeVersion = returnData[12] & 0xff;
                ctlCodeVersion = returnData[13] & 0xff;
                int unit = returnData[14] & 0xff;

                // Units outside 0 to 2 are reported as -1.
                if (unit != 0 && unit != 1 && unit != 2) {
                    unit = -1;
                }

                Log.v("Bg5sInsSet", "GET STATUS INFO : battery = " + batteryLevel + " time = " + time + " timeZone = "
                        + timeZone + " usedStrip = " + usedStrip + " offlineDataNum = " + offlineDataNum + " codeVersionBlood = " + bloodCodeVersion + " codeVersionCTL = "
                        + ctlCodeVersion + " unit = " + unit);

                // When requested, fetch the offline data instead of reporting the status info.
                if (offlineDataRequested == true) {
                    // One packet carries up to MAX_PER_PACKET_BG records, so 40 records gives 40 /
                    // 19 + 1 = 3 packets. Packet 0 is requested now; after that
                    // offlineTotalPacketsNum counts the packets still to request and
                    // currentOfflinePacketsNum holds the index of the next request.
                    offlineTotalPacketsNum = (offlineDataNum / MAX_PER_PACKET_BG) + 1;
                    currentOfflinePacketsNum = 0;
                    offlineDataArray = null;
                    if(offlineTotalPacketsNum != 0){
                        getOfflineData(currentOfflinePacketsNum);
                        offlineTotalPacketsNum--;
                        currentOfflinePacketsNum++;
                    }
                } else {
                    try {
                        jsonObject.put("info_battery_level", batteryLevel);
                        jsonObject.put("info_time", time);
                        jsonObject.put("info_timezone", timeZone);
                        jsonObject.put("info_used_strip", usedStrip);
                        jsonObject.put("info_offline_data_num", offlineDataNum);
                        jsonObject.put("info_code_version_blood", bloodCodeVersion);
                        jsonObject.put("info_code_version_ctl", ctlCodeVersion);
                        jsonObject.put("info_unit", unit);

                        callback.onNotify(deviceAddress, deviceType, "action_get_status_info", jsonObject.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Sends the blood code table when the device reports an older one, and the control
                // table then follows from the SendCode_Success case; the control table is sent
                // directly here only when the blood table is already current.
                if (BLOOD_VRRSION > bloodCodeVersion) {
                    bloodCodeVersion = BLOOD_VRRSION;
                    sendCode(1);
                } else if (CONTROL_VERSION > ctlCodeVersion) {
                    ctlCodeVersion = CONTROL_VERSION;
                    sendCode(2);
                }

                break;
            }
            case GetErrorCode: {
                // Error, strip, result and charging events are acknowledged by echoing the command
                // code back through sendAck.
                sendAck((byte) command);
                Log.v("Bg5sInsSet", "GET ERROR CODE :" + returnData[0]);

                try {
                    jsonObject.put("error_num", returnData[0] & 0xff);
                    jsonObject.put("error_description", getErrorDescription(returnData[0] & 0xff));

                    callback.onNotify(deviceAddress, deviceType, "action_error", jsonObject.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case StartMeasure_Success:{

                callback.onNotify(deviceAddress, deviceType, "action_start_measure", jsonObject.toString());
                break;
            }
            case Strip_In:{

                sendAck((byte) command);
                callback.onNotify(deviceAddress, deviceType, "action_strip_in", jsonObject.toString());
                break;
            }
            case Blood_In:{
                callback.onNotify(deviceAddress, deviceType, "action_get_blood", jsonObject.toString());
                break;
            }
            case Strip_Out:{

                sendAck((byte) command);
                callback.onNotify(deviceAddress, deviceType, "action_strip_out", jsonObject.toString());
                break;
            }
            case Measure_Result:{
                // Counted and acknowledged before the length check, so a short result payload is
                // still counted and acknowledged but not reported.
                StatisticalManager.getInstance().statisticalPoint(1, null, deviceType, deviceAddress);
                sendAck((byte) command);
                if (returnData == null || returnData.length < 2) break;
                // Big-endian 16-bit reading: bytes 0x00, 0x7B give 123.
                int value = (returnData[0] & 0xff) * 256 + (returnData[1] & 0xff);
                Log.v("Bg5sInsSet", "GET VALUE :" + value);
                try {
                    jsonObject.put("result_value", value);
                    // This data ID uses the current timestamp, while offline records use their
                    // stored measure time.
                    jsonObject.put("dataID", ByteBufferUtil.getBgDataId(deviceAddress, ByteBufferUtil.getTs(), value));

                    callback.onNotify(deviceAddress, deviceType, "action_result", jsonObject.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case Charging_Enter:{

                sendAck((byte) command);
                callback.onNotify(deviceAddress, deviceType, "action_enter_charged_state", jsonObject.toString());
                break;
            }
            case Changing_Quit:{

                sendAck((byte) command);
                callback.onNotify(deviceAddress, deviceType, "action_leave_charged_state", jsonObject.toString());
                break;
            }
            case DeleteOfflineData_Success:{

                callback.onNotify(deviceAddress, deviceType, "action_delete_offline_data", jsonObject.toString());
                break;
            }
            case KeepLink_Success:{

                callback.onNotify(deviceAddress, deviceType, "action_keep_link", jsonObject.toString());
                break;
            }
            case DeleteUsedStrip_Success:{

                callback.onNotify(deviceAddress, deviceType, "action_delete_used_strip", jsonObject.toString());
                break;
            }
            case SetTime_Success:{

                callback.onNotify(deviceAddress, deviceType, "action_set_time", jsonObject.toString());
                break;
            }

	        case SetOfflineMode:{
	            // These three replies notify with null data instead of a JSON string.
	            callback.onNotify(deviceAddress, deviceType, "action_set_offline_measurement_mode", null);
	        	break;
	        }
	        case CloseBluetooth:{
	            callback.onNotify(deviceAddress, deviceType, "action_close_bluetooth", null);
	        	break;
	        }
	        case SetDisplayMode:{
	            callback.onNotify(deviceAddress, deviceType, "action_set_display_mode", null);
	        	break;
            }
	        case SyncOfflineData_Data: {

                // A payload without both the record count and the packet index is dropped with no
                // notification.
                if (returnData == null || returnData.length < 2) return;

                Log.v("Bg5sInsSet", "Packet of "+"returnData[0] = "+ returnData[0] +" returnData[1] = "+ returnData[1]);
                
	            // With no records on the device, or no status reply yet, the download finishes at
	            // once with an empty array.
	            if (offlineDataNum < 1) {
	                try {
                        jsonObject.put("offline_data", new JSONArray());
                        callback.onNotify(deviceAddress, deviceType, "action_get_offline_data", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
	                return;
	            }

                // If packet is not full and not the last packet
	            if (offlineTotalPacketsNum > 0 && returnData[0] != 19) {
	                    Log.w("Bg5sInsSet", "Packet of offline data is not full.");
                    try {
                        // Error 402 ends the download here: no further packet is requested, and
                        // the collected records stay in offlineDataArray until a new status
                        // request resets them.
                        jsonObject.put("error_num", 402);
                        jsonObject.put("error_description", "Packet of offline data is not full.");
                        callback.onNotify(deviceAddress, deviceType, "action_error", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }

                // If packet index not match
	            if (currentOfflinePacketsNum - 1 != returnData[1]) {
	                    Log.w("Bg5sInsSet", "Packet index not match.");
                    try {
                        // returnData[1] must equal the index last requested, which is
                        // currentOfflinePacketsNum minus one because the counter moves on right
                        // after each request; a mismatch aborts with error 403.
                        jsonObject.put("error_num", 403);
                        jsonObject.put("error_description", "Packet index not match.");
                        callback.onNotify(deviceAddress, deviceType, "action_error", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }

                // Drops the record-count byte, so tempData starts with the packet index byte,
                // which parseOfflineData steps over.
                byte[] tempData = new byte[returnData.length - 1];
                System.arraycopy(returnData, 1, tempData, 0, returnData.length - 1);
                // Record count from the first byte; parseOfflineData caps it at what the payload
                // can hold.
                int recordNum = returnData[0];
                ArrayList<BGData> bgList = parseOfflineData(recordNum, tempData);

                if (null == offlineDataArray) {
                    offlineDataArray = toJsonArray(bgList);
                } else {
                    offlineDataArray = appendToJsonArray(offlineDataArray, bgList);
                }

                // Requests the next packet and moves the counters on in the same way as the status
                // handler; once no packet is left, the collected total is checked against the
                // status count.
                if(offlineTotalPacketsNum > 0){
                        getOfflineData(currentOfflinePacketsNum);
                        offlineTotalPacketsNum--;
                        currentOfflinePacketsNum++;
	            } else {
	                    // For example, 40 expected records arrive as 19 + 19 + 2; any other total
	                    // gives error 401.
	                    if (offlineDataNum == offlineDataArray.length()) {
                        try {
                            jsonObject.put("offline_data", offlineDataArray);

                            callback.onNotify(deviceAddress, deviceType, "action_get_offline_data", jsonObject.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
	                    } else {
                        try {
                            jsonObject.put("error_num", 401);
                            jsonObject.put("error_description", "Record total number not match transfer total number of offline data.");
                            callback.onNotify(deviceAddress, deviceType, "action_error", jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
	                }
                    
                    // Cleared after both outcomes so that a later download starts from an empty
                    // list.
                    offlineDataArray = null;
	            }
	        	break;
	        }
            default:
                // Every reply without a case here, including codes mapped to Unknown, goes to the
                // identifier.
                identifier.onDataReceived(command, instruction, returnData);
        }

    }

    public boolean isUpgrading(String mac) {
        return identifier.getCurrentState(mac);
    }

    /**
     * Records per full offline packet; the status handler divides by it to count packets, and the
     * sync case requires 19 records in every packet before the last.
     */
    private static final int MAX_PER_PACKET_BG = 19;

    /**
     * Builds one JSON object per record with the keys data_time_proof, data_value,
     * data_measure_time, data_measure_timezone and dataID, and records a statistical point of type
     * 2 for each; returns null if a put fails.
     */
    private JSONArray toJsonArray(ArrayList<BGData> dataList) {
        try {
            JSONArray jsonArray = new JSONArray();
            int size = dataList.size();

            for (int i = 0; i < size; i++) {
                StatisticalManager.getInstance().statisticalPoint(2, dataList.get(i).getMeasureTime(), deviceType, deviceAddress);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("data_time_proof", dataList.get(i).getTimeProof());
                jsonObject.put("data_value", dataList.get(i).getValue());
                jsonObject.put("data_measure_time", dataList.get(i).getMeasureTime());
                jsonObject.put("data_measure_timezone", dataList.get(i).getTimeZone());
                jsonObject.put("dataID", dataList.get(i).getDataId());

                jsonArray.put(jsonObject);
            }

            return jsonArray;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same per-record conversion as toJsonArray, but it appends to the given array in place and
     * returns it, or null on a failed put.
     */
    private JSONArray appendToJsonArray(JSONArray array, ArrayList<BGData> dataList) {
        try {
            int size = dataList.size();

            for (int i = 0; i < size; i++) {
                StatisticalManager.getInstance().statisticalPoint(2, dataList.get(i).getMeasureTime(), deviceType, deviceAddress);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("data_time_proof", dataList.get(i).getTimeProof());
                jsonObject.put("data_value", dataList.get(i).getValue());
                jsonObject.put("data_measure_time", dataList.get(i).getMeasureTime());
                jsonObject.put("data_measure_timezone", dataList.get(i).getTimeZone());
                jsonObject.put("dataID", dataList.get(i).getDataId());

                array.put(jsonObject);
            }

            return array;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Decodes packed 7-byte records into BGData, assembling the time as a yyyy-MM-dd HH:mm:ss
     * string and the data ID from the address, that time and the value.
     */
    private ArrayList<BGData> parseOfflineData(int dataNumber, byte[] offlineData) {
        ArrayList<BGData> bgList = new ArrayList<BGData>();

        // Each record takes 7 bytes after the leading packet index byte
        int availableRecords = offlineData.length > 0 ? (offlineData.length - 1) / 7 : 0;
        // A claimed count larger than the payload is cut down: a 16-byte buffer holds (16 - 1) / 7
        // = 2 records, whatever the count byte says.
        if (dataNumber > availableRecords) {
            dataNumber = availableRecords;
        }

        // index walks the buffer; each pass adds 1 + 1 + 1 + 4 = 7, so record n starts at byte 7 *
        // n + 1.
        int index = 0;

		for (int i = 0; i < dataNumber; i++) {

			BGData data = new BGData();
			index += 1;
			// The low 7 bits of the first record byte give the year after 2000; bit 7 is read
			// later as the time-proof flag.
			String bgYear = String.valueOf(2000 + (offlineData[index] & 0x7f));
			index += 1;
			String bgMonth;
			// Month is the low nibble of the second byte; its high nibble carries the upper bits
			// of the seconds.
			if ((offlineData[index] & 0x0f) < 10 ) {
				bgMonth = "0" + String.valueOf(offlineData[index] & 0x0f);
			} else {
				bgMonth = String.valueOf(offlineData[index] & 0x0f);
			}
			String bgDay;
			String bgHour;
			String bgMinute;
			String bgSecond;
			float timeZoneTemp;
			index += 1;
			bgDay = new String();
			bgHour = new String();
			bgMinute = new String();
			bgSecond = new String();
			// Seconds are split between the month byte and the minute byte
			int sec = ((offlineData[index - 1] & 0xf0) >> 2) + ((offlineData[index + 2] & 0xc0) >> 6);
			// Example: month byte 0xB3 gives month 3 and (0xB0 >> 2) = 44, and minute byte 0x5E
			// gives 0x5E >> 6 = 1, so the seconds are 45.
			if (sec < 10) {
				bgSecond = "0" + String.valueOf(sec);
			} else {
				bgSecond = String.valueOf(sec);
			}
			// The time zone is split as well: the top 3 bits of the day byte stay in place and the
			// top 5 bits of the sixth byte move down 3, giving sign-magnitude quarter hours like
			// the status reply, so day byte 0x0F with sixth byte 0x41 gives 8 / 4 = 2.0.
			int timeZoneTemprature = (offlineData[index] & 0xe0) + ((offlineData[index + 3] & 0xf8) >> 3);
			if ((timeZoneTemprature & 0x80) == 0) {
				timeZoneTemp = ((float) (timeZoneTemprature & 0x7f) / 4);

			} else {
				timeZoneTemp = (0-(float) (timeZoneTemprature & 0x7f) / 4);

			}
			Log.i("Bg5sInsSet", "timeZoneTemp: " + timeZoneTemp);
			// Day is the low 5 bits of the third byte, below the time zone bits.
			if ((offlineData[index] & 0x1f) < 10) {
				bgDay = "0" + String.valueOf(offlineData[index] & 0x1f);
			} else {
				bgDay = String.valueOf(offlineData[index] & 0x1f);
			}

			// Hour uses the whole fourth byte.
			if ((offlineData[index + 1] & 0xff) < 10) {
				bgHour = "0" + String.valueOf(offlineData[index + 1] & 0xff);
			} else {
				bgHour = String.valueOf(offlineData[index + 1] & 0xff);
			}
			// Minute is the low 6 bits of the fifth byte; the top 2 bits went into the seconds.
			if ((offlineData[index + 2] & 0x3f) < 10) {
				bgMinute = "0" + String.valueOf(offlineData[index + 2] & 0x3f);
			} else {
				bgMinute = String.valueOf(offlineData[index + 2] & 0x3f);
			}

			String dateString = bgYear + "-" + bgMonth + "-" + bgDay + " " + bgHour + ":" + bgMinute + ":"
					+ bgSecond;

			// The value has 10 bits: the low 2 bits of the sixth byte sit above the seventh byte,
			// so 0x41 and 0x2C give 256 + 44 = 300.
			int bgValue = ((offlineData[index + 3] & 0x03) * 256) + (offlineData[index + 4] & 0xff);

            // index - 2 points back at the year byte; time proof is true when its bit 7 is clear.
            data.setTimeProof((offlineData[index - 2] & 0x80) >> 7 == 0x00);
            data.setTimeZone(timeZoneTemp);
            data.setMeasureTime(dateString);
            // The ID is built from the record's own measure time, converted by String2TS, rather
            // than from the current time.
            data.setDataId(ByteBufferUtil.getBgDataId(deviceAddress, ByteBufferUtil.String2TS(dateString), bgValue));
            data.setValue(bgValue);

            bgList.add(data);

			// Together with the three single steps above, this moves index onto the next record's
			// year byte.
			index += 4;
		}
        return bgList;
	}

    /**
     * Maps device error numbers to text; 0x05 and 0x06 share one message, and any number above
     * 0x0a gets the default text.
     */
    public String getErrorDescription(int errorCode) {
        String errorDescription = null;

        switch (errorCode) {
            case 0x00:
                errorDescription = "Battery is low.";
                break;
            case 0x01:
                errorDescription = "Pull out strip during measurement.";
                break;
            case 0x02:
                errorDescription = "Invalid reference voltage.";
                break;
            case 0x03:
                errorDescription = "Strip is used, discard the test strip and repeat the test with a new strip.";
                break;
            case 0x04:
                errorDescription = "EEPROM data error occurred.";
                break;
            case 0x05:
            case 0x06:
                errorDescription = "The environmental temperature is beyond normal range, place the meter at room temperature for at least 30 minutes, then repeat the test.";
                break;
            case 0x07:
                errorDescription = "Bluetooth module failure.";
                break;
            case 0x08:
                errorDescription = "Measurement result is low.";
                break;
            case 0x09:
                errorDescription = "Measurement result is high.";
                break;
            case 0x0a:
                errorDescription = "EProduction leak checked.";
                break;
            default:
                errorDescription = "unKnow error message";
                break;
        }

        return errorDescription;

    }

    /**
     * Two-byte acknowledgement [0xA2, cmd] sent with no timeout; a send failure is printed and
     * swallowed.
     */
    private void sendAck(byte cmd) {
        try {
            byte[] packet = new byte [] {(byte) 0xa2, cmd};
    		this.protocol.sendData(deviceAddress, packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one offline packet by index; the index is cut to one byte and the last two bytes
     * stay zero, and the 0x4B timeout ends on the SyncOfflineData_Data reply.
     */
    private void getOfflineData(int pkgNum) {
        Log.p("Bg5sInsSet", Level.INFO, "getOfflineData", pkgNum);
        byte[] packet = new byte[5];
        packet[0] = (byte) 0xa2;
        packet[1] = (byte) 0x4B;
        packet[2] = (byte) pkgNum;

        identifier.startTimeout(0x4B, 4000, 0x4B);

        this.protocol.sendData(deviceAddress, packet);
    }

    /**
     * Hands a report to the Report singleton, with the type number sent as a string; any exception
     * is printed and swallowed.
     */
    private void reportToCloud(int type, String content, String format) {
        try {
            Report.getInstance().addReport(deviceAddress, deviceType, "" + type, content, format);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Strip code table versions that sendCode ships; a device reporting a lower version is sent
     * the table.
     */
    private final static int BLOOD_VRRSION = 0x03;
    private final static int CONTROL_VERSION = 0x03;

    // Code versions reported by the device
	private int bloodCodeVersion = 0;
	private int ctlCodeVersion = 0;

    /**
     * Get device information
     * @param callback callback to app
     */
    public void getDeviceInfo(final DeviceInfoCallback callback) {
        identifier.queryInformation(callback);
    }
    
    /**
     * Upgrade of firmware
     * @param binFile binary data of firmware to be sent to device for upgrading
     * @param cmdList list of commands to device
     */
    public void upgradeFirmware(FirmWare binFile, List<byte[]> cmdList) {
        identifier.setFirmWare(binFile, cmdList);
    }

    public void sendBytes(List<Byte> bytesList) {
        identifier.setInfo(bytesList);
    }

    public void getStatusInfo(boolean getOfflineData) {
        Log.p("Bg5sInsSet", Level.INFO, "getStatusInfo", getOfflineData);

        // Read by the status reply: true turns that reply into an offline download, with no
        // action_get_status_info notification.
        offlineDataRequested = getOfflineData;
        final byte[] order = { (byte) 0xA2, 0x26, 0x00, 0x00, 0x00 };
        identifier.startTimeout(0x26, 4000, 0x26);

        this.protocol.sendData(deviceAddress, order);
    }

    /**
     * Send verification packet to device
     */
    public void sendVerification() {
        // First verification step: the 0xFA timeout ends on feedback 0xFB or on the final 0xFD or
        // 0xFE, and the feedback case in haveNewData sends the second step.
        identifier.startTimeout(0xFA, 4000, 0xFB, 0xFD, 0xFE);
        final byte[] order = identifier.buildR1Packet((byte) 0xA2);
        this.protocol.sendData(deviceAddress, order);
    }

    /**
     * Offline paging state written by the status reply and the sync case: packets still to
     * request, and the index of the next request.
     */
    private int offlineTotalPacketsNum = 0;
    private int currentOfflinePacketsNum = 0;

    /**
     * Delete offline data from device <br>
     * callback <b>action_delete_offline_data</> for result
     */
    public void deleteOfflineData() {
        Log.p("Bg5sInsSet", Level.INFO, "deleteOfflineData");
        final byte[] order = { (byte) 0xA2, 0x43, 0x00 };
        identifier.startTimeout(0x43, 4000, 0x43);
        this.protocol.sendData(deviceAddress, order);
    }

    /**
     * Delete the strip has been used <br>
     * callback <b>action_delete_used_strip</> for result
     */
    public void deleteUsedStrip() {
        Log.p("Bg5sInsSet", Level.INFO, "deleteUsedStrip");
        final byte[] order = { (byte) 0xA2, 0x47, 0x00 };
        identifier.startTimeout(0x47, 4000, 0x47);
        this.protocol.sendData(deviceAddress, order);
    }

    /**
     * Set time internal to device <br>
     * callback <b>action_set_time</> for result
     * @param date current time
     * @param timeZone time zone
     */
    public void setTime(Date date, float timeZone) {
        final byte[] order = new byte[9];

        // The date is split into fields in UTC, so the device gets UTC clock fields and the offset
        // travels separately in the last byte.
        final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timeString = df.format(date);

        Log.p("Bg5sInsSet", Level.INFO, "setTime", timeString, timeZone);

        // Year is sent as a one-byte offset from 2000.
        Integer year = Integer.parseInt(timeString.split(" ")[0].split("-")[0]) - 2000;
        Integer month = Integer.parseInt(timeString.split(" ")[0].split("-")[1]);
        Integer day = Integer.parseInt(timeString.split(" ")[0].split("-")[2]);
        Integer hour = Integer.parseInt(timeString.split(" ")[1].split(":")[0]);
        Integer minute = Integer.parseInt(timeString.split(" ")[1].split(":")[1]);
        Integer second = Integer.parseInt(timeString.split(" ")[1].split(":")[2]);

        // Quarter hours, truncated toward zero: -5.5 gives -22, sent as 22 | 0x80 = 0x96, and 5.75
        // gives 23, sent as 0x17.
        int zone = (int) (timeZone * 4);

        order[0] = (byte) 0xA2;
        order[1] = 0x49;
        order[2] = year.byteValue();
        order[3] = month.byteValue();
        order[4] = day.byteValue();
        order[5] = hour.byteValue();
        order[6] = minute.byteValue();
        order[7] = second.byteValue();

        // Sign-magnitude encoding, matching the time zone decoding in the status reply.
        if (zone < 0) {
            order[8] = (byte) (Math.abs(zone) | 0x80);
        } else {
            order[8] = (byte) (Math.abs(zone) & 0x7F);
        }

        identifier.startTimeout(0x49, 4000, 0x49);
        this.protocol.sendData(deviceAddress, order);

    }

    /**
     * Set offline mode of measuring
     * @param value the mode of measurement
     */
    public void enableOfflineMeasurementMode(final int value) {
        Log.p("Bg5sInsSet", Level.INFO, "enableOfflineMeasurementMode", value);

        // The mode value is cut to one byte; the 0xA0 reply notifies with null data.
        final byte[] packet = { (byte) 0xA2, (byte) 0xA0, (byte) value };

        identifier.startTimeout(0xA0, 4000, 0xA0);

        this.protocol.sendData(deviceAddress, packet);
    }

    /**
     * Close bluetooth communication with device <br>
     * callback <b>action_close_bluetooth</> for result
     */
    public void closeBluetooth() {
        Log.p("Bg5sInsSet", Level.INFO, "closeBluetooth");

        final byte[] packet = { (byte) 0xA2, (byte) 0xA1, 0x00 };

        identifier.startTimeout(0xA1, 4000, 0xA1);

        this.protocol.sendData(deviceAddress, packet);
    }

    public void setDisplayMode(final boolean value) {
        Log.p("Bg5sInsSet", Level.INFO, "setDisplayMode", value);

        final byte[] packet;

        if (value) {
            // Byte 2 is 1 for true and 0 for false; the last two bytes stay zero.
            packet = new byte[] { (byte) 0xA2, (byte) 0xA2, (byte) 0x01, 0x00, 0x00 };
        } else {
            packet = new byte[] { (byte) 0xA2, (byte) 0xA2, (byte) 0x00, 0x00, 0x00 };
        }

        identifier.startTimeout(0xA2, 4000, 0xA2);

        this.protocol.sendData(deviceAddress, packet);
    }

    /**
     * Set unit of BG <br>
     * callback <b>action_set_unit</> for result
     * @param value value of BG unit
     */
    public void setUnit(final int value) {
        Log.p("Bg5sInsSet", Level.INFO, "setUnit", value);

        // The unit value goes in byte 2 and is cut to one byte; status replies report only units
        // 0, 1 and 2, and anything else as -1.
        final byte[] packet = { (byte) 0xA2, 0x23, (byte) value, 0x00, 0x00 };

        identifier.startTimeout(0x23, 4000, 0x23);

        this.protocol.sendData(deviceAddress, packet);
    }

    /**
     * Start to measure blood glucose <br>
     * callback <b>action_start_measure</> for result
     * @param type measurement type
     */
    public void startMeasure(final int type) {
        Log.p("Bg5sInsSet", Level.INFO, "startMeasure", type);

        // The measurement type goes in byte 2, cut to one byte.
        final byte[] packet = { (byte) 0xA2, 0x31, (byte) type };

        identifier.startTimeout(0x31, 4000, 0x31);

        this.protocol.sendData(deviceAddress, packet);
    }

    /**
     * Holds one decoded offline record; parseOfflineData fills it and the JSON builders read it.
     */
    private class BGData {
        private boolean timeProof;
        private float timeZone;
        private int value;
        private String measureTime;
        private String dataId;

        public BGData() {
            super();
        }

        public boolean getTimeProof() {
            return this.timeProof;
        }

        public void setTimeProof(boolean timeProof) {
            this.timeProof = timeProof;
        }

        public float getTimeZone() {
            return this.timeZone;
        }

        public void setTimeZone(float timeZone) {
            this.timeZone = timeZone;
        }

        public int getValue() {
            return this.value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public String getMeasureTime() {
            return this.measureTime;
        }

        public void setMeasureTime(String measureTime) {
            this.measureTime = measureTime;
        }

        public String getDataId() {
            return this.dataId;
        }

        public void setDataId(String dataId) {
            this.dataId = dataId;
        }
    }

    /**
     * Turns the first len signed bytes into ints from 0 to 255 for CrcCheck, so -1 (0xFF) becomes
     * 255; bytes must hold at least len entries.
     */
    private static int[] toUnsignedArray(byte[] bytes, int len) {
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            result[i] = bytes[i];
            if (bytes[i] < 0)
                result[i] += 0x100;
        }
        return result;
    }

    /**
     * Send the code version of pair strip to meter <br>
     * callback <b>action_send_code</> for result
     * @param value
     * <b>1</b>: blood pair strip<br>
     * <b>2</b>: control solution strip
     */
    public void sendCode(final int value) {

        Log.p("Bg5sInsSet", Level.INFO, "sendCode", value);

        byte[] message = null;
        // Frame layout: byte 0 is 0xA2, byte 1 is 37 (0x25), byte 2 is the table selector, bytes 3
        // to 124 hold the first 122 table bytes, and bytes 125 and 126 hold the CRC, high byte
        // first.
        final byte[] order = new byte[127];

        // Only 1 and 2 select a table; any other value leaves message null, and the copy below
        // throws NullPointerException.
        if (value == 1) {
            // Blood codes
            final String codes = "02323C46323C01006400FA00E102016800F000F001F4025814015E3200A0005A00A0032000320046005A006E0082009600AA00B400E60104011801400168017C0190019A04CA04B10497047D046304490430042303E203BB03A2036E033A0321030702FA10273D464E6F32496581AC1447689BFA03FF031306170842";
            message = ByteBufferUtil.hexStringToByte(codes);
        } else if (value == 2) {
            // Control codes
            final String controlCodes = "0E323C46323C01006400FA00E102016800F000F001F4025814015E3200A0005A00A0032000320046005A006E0082009600AA00B400E60104011801400168017C0190019A0584054F051C04EB04BC04900467045303E803C903AD037B035303430335032F10273D464E6F32496581AC1447689BFA03FF03130617029E";
            message = ByteBufferUtil.hexStringToByte(controlCodes);
        }

        System.arraycopy(message, 0, order, 3, 122);

        // The CRC covers only the 122 table bytes, not the three header bytes.
        final CrcCheck crcCheck = new CrcCheck(toUnsignedArray(message, 122));
        final int crcValue = crcCheck.getCRCValue();
        order[order.length - 2] = (byte) ((0xFF00 & crcValue) >> 8);
        order[order.length - 1] = (byte) (crcValue & 0xFF);

        // 37 is 0x25, the same code SendCode_Success replies with, which ends the timeout armed
        // below.
        final byte[] instruct = { (byte) 0xA2, 37 };
        System.arraycopy(instruct, 0, order, 0, instruct.length);
        order[2] = (byte) value;
        identifier.startTimeout(0x25, 4000, 0x25);

        this.protocol.sendData(deviceAddress, order);
    }

    public void setUpNotify(String mac, boolean upgrading) {
        // Records the upgrade state for this MAC on the identifier; isUpgrading reads it back.
        this.identifier.setCurrentState(mac, upgrading);
    }
}
