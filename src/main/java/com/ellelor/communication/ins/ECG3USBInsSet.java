/*
 * Drives an ECG recorder over a USB link and turns the recordings it stores into local files and
 * JSON notifications. haveNewData is the single entry point for device replies. Verification leads
 * to the identity query, whose serial number opens the SharedPreferences cache. startFileQuery
 * then starts a loop: each recording's mark file (type 11) and then its data file (type 10) is
 * pulled in windows of up to 100 packets and appended under resultsDir, a delete command follows,
 * and the device's status reply queues the recording and asks for the next one. A background
 * filter thread drains filterQueue through ECGOffline, and finishSync reports the collected list
 * and clears per-sync state; splicingData separately joins stored recordings into one pair of
 * files.
 */
package com.ellelor.communication.ins;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.comm.NewDataCallback;
import com.ellelor.communication.base.ecg.ECGOffline;
import com.ellelor.communication.base.protocol.ECGUSBCommProtocol;
import com.ellelor.communication.cloud.report.Report;
import com.ellelor.communication.model.ECGFileSplicingModel;
import com.ellelor.communication.utils.AppUtils;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.DateUtils;
import com.ellelor.communication.utils.FileUtils;
import com.ellelor.communication.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Implements NewDataCallback so the ECGUSBCommProtocol built in the constructor hands every parsed
 * frame back to haveNewData; codes not handled in its switch fall through to the inherited
 * onDataReceived.
 */
public class ECG3USBInsSet extends IdentifyIns implements NewDataCallback {
    /**
     * Each instance has its own filter thread. A new one is started only when none is alive;
     * otherwise queued names are left for the running thread.
     */
    private Thread filterThread;
    /**
     * Null until a GetIDPS reply supplies the serial number. The preferences file is named
     * ECG_Cache_ plus that serial, so each recorder keeps its own ECG_Cache_Name_List, and the
     * cache methods report error 11 before identification.
     */
    SharedPreferences cachePrefs;
    SharedPreferences.Editor cacheEditor;
    private Context context = null;
    private File resultsDir = null;
    private String mac = "";
    private String productType = "";
    private String deviceId = "";
    private BaseComm comm = null;
    private InsCallback insCallback = null;
    private BaseCommCallback commCallback = null;
    /**
     * Built around comm with this object as receiver; every outgoing command, verify packet and
     * ack goes through it.
     */
    private ECGUSBCommProtocol protocol;
    // query sdcard info
    private boolean hasPendingData = false;
    /**
     * Card sizes from bytes 1–4 and 5–8 of the file-info reply, read big-endian. Their difference
     * times 1024 is checked against AppUtils.availMem() and becomes totalSize on the first reply
     * of a sync.
     */
    private long totalMem = 0;
    private long leftMem = 0;
    /**
     * Width in bytes of each of the two length fields that follow byte 10 of the file-info reply.
     */
    private int infoLength = 0;
    /**
     * Byte sizes of the data file (A, fetched as type 10) and mark file (B, type 11) of the
     * recording being fetched; askFileInfo zeroes them before each query.
     */
    private long aLength = 0;
    private long bLength = 0;
    /**
     * Set by askFileInfo and cleared by a device-status reply or resetState; startFileQuery
     * refuses to send a new query while it is set.
     */
    private boolean querying = false;
    // query data
    private String fileName = "";
    /**
     * First packet index of the current request window; it advances by 100 each time the last
     * packet of a window arrives.
     */
    private long dataOffset = 0;
    /**
     * Number of 2048-byte packets in the file being fetched, set by sendSimpleCommand; accepting
     * that many packets ends the file.
     */
    private long packetCount = 0;
    /**
     * Used card bytes taken from the first file-info reply of a sync and kept until resetState, so
     * every later recording's progress share is measured against the same total.
     */
    private long totalSize = 0;
    /**
     * Filled by addOfflineDataInfo; replaced by getCacheData and getFilterFiles, dropped by
     * resetState, and created on demand where it is read.
     */
    private JSONArray offlineDataList = null;
    /**
     * Set only once the device reports no further pending recordings; filterData ends a live sync
     * on an empty queue only after that.
     */
    private boolean receiveDone = false;
    // receive data
    private byte fileType = 0x0B;
    /**
     * Running sync percentage: each accepted packet adds progressRate and each filtered recording
     * adds its stored share from fileSamplingRates.
     */
    private float progress = 0f;
    /**
     * Holds received payload until flushBuffer appends it to the current file. It is 2048 bytes
     * larger than the 4096000 flush threshold used in appendData.
     */
    private byte[] dataBuffer = new byte[4098048];
    /**
     * Number of valid bytes in dataBuffer; reset only by a successful flush or when a new file
     * transfer starts.
     */
    private int bufferIndex = 0;
    /**
     * Index the next data packet must carry, which is also the count of packets of the current
     * file accepted so far.
     */
    private long lastPacketIndex = 0;
    /**
     * Local one-shot timer armed by scheduleTimeout for the delete and format commands; a
     * device-status reply cancels it.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;
    private Gson gson;
    /**
     * Maps each recording name to progressRate times that recording's total block count, which is
     * the half of its progress added after filtering. In a live sync filterData only filters names
     * that have an entry here.
     */
    private LinkedHashMap<String, Float> fileSamplingRates = new LinkedHashMap<>();
    /**
     * Names waiting for filterData. The queue object is also the lock under which filterThread is
     * checked, replaced or cleared.
     */
    private LinkedBlockingQueue<String> filterQueue = new LinkedBlockingQueue<>();
    /**
     * Every name queued during the current sync, so queueFileForSync can refuse a second copy of
     * the same recording.
     */
    private LinkedBlockingQueue<String> syncQueue = new LinkedBlockingQueue<>();
    /**
     * Filtering engine; buildOfflineResult feeds it a data file and then reads back only the
     * results selected by the flag bits it returns.
     */
    private ECGOffline ecgOffline = null;
    private String filePath = "";
    /**
     * Names of recordings saved locally, persisted as JSON under ECG_Cache_Name_List. resetState
     * does not touch it, so the list outlives a sync.
     */
    private List<String> cacheNameList = new ArrayList<>();
    private String serialNumber = "";
    /**
     * Progress added per accepted packet of the current recording; the file-info branch of
     * haveNewData derives it.
     */
    private float progressRate = 0f;
    /**
     * Packets needed for file B and file A, each length divided by 2048 and rounded up.
     */
    long bBlockCount = 0, aBlockCount = 0;
    /**
     * Last whole percentage reported; starting at -1 lets a first report of 0 through.
     */
    private int lastProgress = -1;

    /**
     * The first argument is stored as deviceId; mac is the address used for every command and
     * callback. filePath ends with a separator because file names are appended to it directly.
     */
    public ECG3USBInsSet(String deviceId, BaseComm comm, Context context, String mac,
                         String type, BaseCommCallback bCallback, InsCallback insCallback) {
        this.deviceId = deviceId;
        this.comm = comm;
        protocol = new ECGUSBCommProtocol(comm, this);
        this.context = context;
        this.mac = mac;
        productType = type;
        this.insCallback = insCallback;
        commCallback = bCallback;
        ecgOffline = new ECGOffline();
        // Hands the same callback, address, type, link, protocol and context to the inherited
        // IdentifyIns setup; it runs after protocol is built because protocol is one of the
        // arguments.
        init(insCallback, mac, type, comm, protocol, context);
        // create storage dir
        FileUtils.isFileExist(context.getFilesDir().getAbsolutePath() + File.separator + "ECGUSB");
        if (resultsDir == null) {
            resultsDir = new File(context.getFilesDir().getAbsolutePath() + File.separator + "ECGUSB");
        }
        if (!resultsDir.exists()) {
            resultsDir.mkdir();
        }
        // filePath names the same folder as resultsDir in string form, and that string is what the
        // JSON results hand out as FilePath.
        if (filePath == null || filePath.isEmpty()) {
            filePath = context.getFilesDir().getAbsolutePath() + File.separator
                    + "ECGUSB" + File.separator;
        }
        gson = new Gson();
    }

    /**
     * Sends the delete command that follows every finished recording and every recording rejected
     * after the file-info reply. It arms the inherited wait for the delete ack and a local
     * 10-second timer. The device-status reply cancels the timer and continues the sync; if no
     * status arrives, the timer task calls queueFileForSync(false) instead.
     */
    private void sendReadyUpdate() {
        Log.p("ECG3USBInsSet", Log.Level.INFO, "deleteFile --->");
        byte[] sDatas = {-85, -75};
        protocol.sendCommand(mac, sDatas);
        startTimeout(
                Command.DeleteFile_ACK.code,
                10000L,
                Command.DeleteFile_ACK.code);
        scheduleTimeout(10000L);
    }

    /**
     * Returns the progress share that the data-packet handler stored for a recording name. The
     * only caller is buildOfflineResult on a live sync, for names filterData found in the map.
     */
    private float getSamplingRate(String key) {
        return fileSamplingRates.get(key).floatValue();
    }

    /**
     * stopTimeoutFor runs first for every command, so a reply clears its wait before any handling,
     * even when the handler then rejects the payload. reportResult is shared by the identity and
     * format branches. Codes not in Command map to Unknown and reach onDataReceived.
     */
    @Override
    public void haveNewData(final int commandId, int pDatasLength, byte[] pDatas) {
        Command command = Command.fromCode(commandId);
        stopTimeoutFor(commandId);
        JSONObject reportResult = new JSONObject();
        switch (command) {
            case Verification_Feedback:
                // The device's challenge is answered with the result of the inherited decipher,
                // and the 4-second wait for success or failure is armed before the answer is sent.
                byte[] result = decipher(pDatas, "ECG3", (byte) -85);
                startTimeout(252, 4000L,
                        Command.Verification_Success.code, Command.Verification_Failed.code);
                protocol.sendVerifyData(result);
                break;
            case Verification_Success:
                // Connection state 1 is reported first; only after setVerified is the identity
                // query sent.
                commCallback.onConnectionStateChange(mac, productType, 1, 0, null);
                protocol.setVerified(true);
                getIdps();
                break;
            case Verification_Failed:
                // A failed verification drops the link and logs the failure; nothing else is
                // retried here.
                comm.disconnect(mac);
                reportLog(1011, "certification", "FE");
                break;
            case GetIDPS_Success:
                // The identity reply must hold five 16-byte zero-padded text fields and two 3-byte
                // versions, 86 bytes in total.
                if (pDatas == null || pDatas.length < 5 * 16 + 6) {
                    Log.w("ECG3USBInsSet", "command length error!");
                    reportLog(2001, "B0 data length error", "B0");
                    return;
                }
                byte[] protocolSI = new byte[16];
                byte[] accessoryNS = new byte[16];
                byte[] manufactureS = new byte[16];
                byte[] modelNS = new byte[16];
                byte[] serialNumberS = new byte[16];
                byte[] firmwareS = new byte[3];
                byte[] hardwareS = new byte[3];
                System.arraycopy(pDatas, 0, protocolSI, 0, 16);
                System.arraycopy(pDatas, 16, accessoryNS, 0, 16);
                System.arraycopy(pDatas, 2 * 16, manufactureS, 0, 16);
                System.arraycopy(pDatas, 3 * 16, modelNS, 0, 16);
                System.arraycopy(pDatas, 4 * 16, serialNumberS, 0, 16);
                System.arraycopy(pDatas, 5 * 16, firmwareS, 0, 3);
                System.arraycopy(pDatas, 5 * 16 + 3, hardwareS, 0, 3);
                try {
                    reportResult.put("protocolstring", readCString(protocolSI));
                    reportResult.put("accessoryname", readCString(accessoryNS));
                    reportResult.put("manufacture", readCString(manufactureS));
                    reportResult.put("modenumber", readCString(modelNS));
                    reportResult.put("serialnumber", readCString(serialNumberS));
                    // Each version byte is printed as a character, so bytes holding the characters
                    // 1, 0 and 2 give the text 1.0.2.
                    reportResult.put("firmwareversion", String.format("%c.%c.%c", firmwareS[0], firmwareS[1], firmwareS[2]));
                    reportResult.put("hardwareversion", String.format("%c.%c.%c", hardwareS[0], hardwareS[1], hardwareS[2]));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                insCallback.onNotify(mac, productType, "action_get_idps",
                        reportResult.toString());
                try {
                    // The serial number also names the per-device cache preferences, so a new
                    // identity reply switches cachePrefs and cacheEditor to that device's file.
                    serialNumber = readCString(serialNumberS);
                    cachePrefs = context.getSharedPreferences("ECG_Cache_" + serialNumber, Context.MODE_PRIVATE);
                    cacheEditor = cachePrefs.edit();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case ReceiveFileInfo_Success:
                // The fixed part is 11 bytes: the pending flag, two 4-byte sizes, a byte that must
                // equal 2, and the width of the length fields.
                if (pDatas.length < 11 || (pDatas[9] & 0xFF) != 2) {
                    Log.w("ECG3USBInsSet", "command length error!");
                    reportLog(2001, "B2 full data length error", "B2");
                    return;
                }
                // Non-zero means more recordings wait on the card after this one; queueFileForSync
                // uses it to decide between querying again and finishing.
                hasPendingData = (pDatas[0] & 0xFF) != 0;
                totalMem = ((pDatas[1] & 0xFF) << 24) + ((pDatas[2] & 0xFF) << 16)
                        + ((pDatas[3] & 0xFF) << 8) + (pDatas[4] & 0xFF);
                leftMem = ((pDatas[5] & 0xFF) << 24) + ((pDatas[6] & 0xFF) << 16)
                        + ((pDatas[7] & 0xFF) << 8) + (pDatas[8] & 0xFF);
                // A used size below zero is reported as error 2 and too little phone space as
                // error 4; in both cases the method returns without fetching or deleting anything.
                if (totalMem < leftMem) {
                    reportErrorNumber(2);
                    String message = "SDCard mem error, totalMem less than leftMem";
                    reportLog(2001, message, "B2");
                    return;
                } else if ((totalMem - leftMem) * 1024 > AppUtils.availMem()) {
                    reportErrorNumber(4);
                    String message = "phone storage space not enough to sync offline data";
                    reportLog(2001, message, "B2");
                    return;
                } else {
                    infoLength = pDatas[10] & 0xff;
                    if (pDatas.length < 11 + 2 * infoLength) {
                        Log.w("ECG3USBInsSet", "command length error!");
                        reportLog(2001, "B2 full data length error", "B2");
                        return;
                    }
                    // Two big-endian numbers of infoLength bytes each, A's length first. Example
                    // with infoLength 2 and bytes 0x10 0x00 then 0x08 0x0E: aLength is 4096 and
                    // bLength is 2062.
                    for (int i = 0; i < (infoLength); i++) {
                        aLength += ((pDatas[i + 11] & 0xff) << (8 * (infoLength - 1 - i)));
                        bLength += ((pDatas[i + 11 + infoLength] & 0xff) << (8 * (infoLength - 1 - i)));
                    }
                    // Ceiling division by 2048: bLength 2062 gives 2 blocks and aLength 4096 gives
                    // 2 blocks.
                    bBlockCount = bLength / 2048 + ((bLength % 2048 != 0) ? 1 : 0);
                    aBlockCount = aLength / 2048 + ((aLength % 2048 != 0) ? 1 : 0);
                    if (totalSize == 0) {
                        totalSize = (totalMem - leftMem) * 1024;
                    }
                    // Each packet carries half of this recording's share of totalSize, spread over
                    // all its packets; filtering adds the other half through fileSamplingRates.
                    // With the lengths above and totalSize 8192: 6158*100/(8192*2*4) is about 9.40
                    // per packet, four packets give 37.6, and filtering adds another 37.6.
                    progressRate = (bLength + aLength) * 100f / (totalSize * 2 * (bBlockCount + aBlockCount));
                    // A recording missing either file is not fetched; it is deleted on the device
                    // and the sync continues through the status reply.
                    if (bLength == 0 || aLength == 0) {
                        String message = "BLength = " + bLength + " ALength = " + aLength;
                        reportLog(2001, message, "B2");
                        sendReadyUpdate();
                        return;
                    }
                    // A mark file is a 7-byte start time, 4-byte marks and a 7-byte end time, so
                    // its length minus 14 must divide by 4; 2062 passes with 512 marks.
                    if ((bLength - 14) % 4 != 0) {
                        Log.w("ECG3USBInsSet", "File B length error, not full!");
                        String message = "File B length error";
                        reportLog(2001, message, "B2");
                        sendReadyUpdate();
                        return;
                    }
                    // The mark file goes first: type 11 rewinds the counters and sets packetCount
                    // to bBlockCount, then up to 100 packets are requested from index 0.
                    sendSimpleCommand((byte) 11);
                    if (packetCount < 100) {
                        askData(fileType, dataOffset, packetCount, 0);
                    } else {
                        askData(fileType, dataOffset, 100, 0);
                    }
                }
                break;
            case ReceiveData:
                // Every packet starts with a type byte and a two-byte index; the first mark packet
                // must also carry the 7-byte start time, so it needs at least 10 bytes.
                if (pDatas == null || pDatas.length < 3
                        || (lastPacketIndex == 0 && pDatas[0] == 11 && pDatas.length < 10)) {
                    Log.w("ECG3USBInsSet", "command length error!");
                    reportLog(2001, "B3 data length error", "B3");
                    return;
                }
                // Packets must arrive in order. Any other index reports error 5 for the data file
                // or 6 for the mark file and drops the packet without requesting it again.
                if (lastPacketIndex != (((pDatas[1] & 0xFF) << 8) + (pDatas[2] & 0xFF))) {
                    // transmit error
                    Log.e("ECG3USBInsSet", "Package Index error!  lastIndex = " + lastPacketIndex
                            + " currentPacketIndex = " + (((pDatas[1] & 0xFF) << 8) + (pDatas[2] & 0xFF)));
                    String message = "Package Index error!  lastIndex = " + lastPacketIndex
                            + " currentPacketIndex = " + (((pDatas[1] & 0xFF) << 8) + (pDatas[2] & 0xFF));
                    reportLog(2001, message, "B3");

                    if (pDatas[0] == 10) {
                        reportErrorNumber(5);
                    } else if (pDatas[0] == 11) {
                        reportErrorNumber(6);
                    }
                    return;
                }

                // The start time in the first mark packet becomes fileName, which names both local
                // files of this recording and its entry in every queue and map.
                if (lastPacketIndex == 0 && pDatas[0] == 11) {
                    String year = String.valueOf(((pDatas[3] & 0xFF) << 8) + (pDatas[4] & 0xFF));
                    String month = ByteBufferUtil.int2String(pDatas[5] & 0xFF);
                    String day = ByteBufferUtil.int2String(pDatas[6] & 0xFF);
                    String hour = ByteBufferUtil.int2String(pDatas[7] & 0xFF);
                    String min = ByteBufferUtil.int2String(pDatas[8] & 0xFF);
                    String sec = ByteBufferUtil.int2String(pDatas[9] & 0xFF);
                    fileName = String.format("%s%s%s%s%s%s", year, month, day, hour, min, sec);
                    Log.v("ECG3USBInsSet", "fileName = " + fileName);
                }
                // Locked because the filter thread reads the map and advances progress under the
                // same lock; the entry is rewritten with the same value on every packet.
                synchronized (fileSamplingRates) {
                    fileSamplingRates.put(fileName, progressRate * (aBlockCount + bBlockCount));
                    lastPacketIndex++;
                    progress += progressRate;
                    reportProgress(progress);
                }
                // Copies the payload, header excluded, into the buffer, flushing first when it is
                // full.
                appendData(pDatas);
                // Last packet of the current file: the buffer is flushed so the file on disk is
                // complete before it is read back below.
                if (packetCount == lastPacketIndex) {
                    Log.v("ECG3USBInsSet", "transmit finish " + packetCount);
                    flushBuffer();
                    // After the mark file, its closing 7 bytes are read back as the end time. A
                    // recording whose end equals its start is not fetched further and is deleted
                    // instead; if the read fails, start stays empty and the transfer goes on.
                    if (pDatas[0] == 11) {
                        File file = new File(resultsDir, getCurrentFileName());
                        String start = "";
                        try {
                            InputStream ins = new FileInputStream(file);
                            int fileLength = (int) file.length();
                            byte[] fileBuffer = new byte[fileLength];
                            ins.read(fileBuffer);
                            ins.close();

                            int year = (fileBuffer[fileLength - 7] & 0xff) * 256 + (fileBuffer[fileLength - 6] & 0xff);
                            int month = fileBuffer[fileLength - 5] & 0xff;
                            int day = fileBuffer[fileLength - 4] & 0xff;
                            int hour = fileBuffer[fileLength - 3] & 0xff;
                            int min = fileBuffer[fileLength - 2] & 0xff;
                            int sec = fileBuffer[fileLength - 1] & 0xff;
                            start = String.format("%s%s%s%s%s%s", String.valueOf(year), ByteBufferUtil.int2String(month), ByteBufferUtil.int2String(day),
                                    ByteBufferUtil.int2String(hour), ByteBufferUtil.int2String(min), ByteBufferUtil.int2String(sec));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (fileName.equals(start)) {
                            String message = "file start eq end";
                            reportLog(2001, message, "B3");
                            sendReadyUpdate();
                            return;
                        }
                        // The data file is then requested the same way, from index 0 in windows of
                        // up to 100 packets.
                        sendSimpleCommand((byte) 10);
                        if (packetCount < 100) {
                            askData(fileType, dataOffset, packetCount, 0);
                        } else {
                            askData(fileType, dataOffset, 100, 0);
                        }
                    } else if (pDatas[0] == 10) {
                        // Both files are now on disk; the delete leads, through the status reply,
                        // to queueing this recording for filtering.
                        sendReadyUpdate();
                    }
                } else if (dataOffset + 100 - 1 == (pDatas[1] & 0xFF) * 256 + (pDatas[2] & 0xFF)) {
                    dataOffset = dataOffset + 100;
                    if (packetCount - dataOffset < 100) {
                        askData(fileType, dataOffset, packetCount - dataOffset, 0);
                    } else {
                        askData(fileType, dataOffset, 100, 0);
                    }
                }
                break;
            case ReceiveError:
                if (pDatas == null || pDatas.length < 1) {
                    Log.w("ECG3USBInsSet", "command length error!");
                    return;
                }
                // The device's own error number is passed as-is to the numbered error report, then
                // transmit control code 1 is sent.
                reportErrorNumber(pDatas[0] & 0xff);
                transmitControl(1);
                String message = "num" + (pDatas[0] & 0xff);
                reportLog(2001, message, "B4");
                break;
            case DeleteFile_ACK:
                // Only logged; the sync continues on the later status reply or on the local timer.
                Log.v("ECG3USBInsSet", "deleting file ...");
                break;
            case Device_status:
                if (pDatas == null || pDatas.length < 1) {
                    Log.w("ECG3USBInsSet", "command length error!");
                    return;
                }
                // The local delete/format timer is cancelled first so its task cannot also
                // continue the sync, then the frame is acknowledged.
                cancelTimer();
                sendAck((byte) commandId);
                Log.v("ECG3USBInsSet", "Device_status " + (pDatas[0] & 0xFF) + " " + describeDeviceStatus(pDatas[0] & 0xFF));
                querying = false;
                String name;
                // The stored name list is reloaded so that the next queueFileForSync appends to
                // what was persisted, including names kept from earlier syncs.
                if (cachePrefs != null) {
                    name = cachePrefs.getString("ECG_Cache_Name_List", "");
                    Log.i("ECG3USBInsSet", "-0xB7-get last History cache data---" + name);
                    if (!name.isEmpty()) {
                        try {
                            cacheNameList = gson.fromJson(name, new TypeToken<List<String>>() {
                            }.getType());
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Status 1 (deleted) and 2 (delete failed, logged) both continue the sync; 3 and 4
                // report the format result, and 4 is also reported as error 9.
                if ((pDatas[0] & 0xFF) == 1) {
                    queueFileForSync(false);
                } else if ((pDatas[0] & 0xFF) == 2) {
                    String message1 = "delete file failed";
                    reportLog(2001, message1, "B7");
                    queueFileForSync(false);
                } else if ((pDatas[0] & 0xFF) == 3) {
                    try {
                        reportResult.put("format_result", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    insCallback.onNotify(mac, productType, "action_format_sdcard", reportResult.toString());
                } else if ((pDatas[0] & 0xFF) == 4) {
                    try {
                        reportResult.put("format_result", false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    insCallback.onNotify(mac, productType, "action_format_sdcard", reportResult.toString());
                    String message1 = "format sdcard failed";
                    reportLog(2001, message1, "B7");
                    reportErrorNumber(9);
                }
                break;
            case Format_ACK:
                Log.v("ECG3USBInsSet", "formatting sdcard ...");
                break;
            case CRC_ERROR:
                // A checksum failure is reported as connection state 2.
                commCallback.onConnectionStateChange(mac, productType, 2, 0, null);
                break;
            default:
                onDataReceived(commandId, pDatasLength, pDatas);
                break;
        }
    }

    @Override
    public void haveNewDataUuid(String uuid, byte[] data) {

    }

    /**
     * Runs on a new thread and removes the whole results folder, so received, filtered and spliced
     * files all go. The boolean returned by FileUtils becomes delete_result.
     */
    public void deleteAllData() {
        Log.p("ECG3USBInsSet", Log.Level.INFO, "deleteAll");
        (new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("delete_result", FileUtils.deleteDirWihtFile(resultsDir));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                insCallback.onNotify(mac, productType,
                        "action_delete_data", jsonObj.toString());
            }
        })).start();
    }

    /**
     * Clears only the persisted and in-memory name lists; the files on disk stay. Before
     * identification it reports error 11 instead.
     */
    public void deleteCacheData() {
        if (cachePrefs != null && cacheEditor != null) {
            cacheEditor.putString("ECG_Cache_Name_List", "");
            cacheEditor.apply();
            cacheNameList.clear();
            JSONObject deleteResult = new JSONObject();
            try {
                deleteResult.put("delete_result", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            insCallback.onNotify(mac, productType, "action_delete_cache_data",
                    deleteResult.toString());
        } else {
            String message = "no mac to create sharedPreferences," +
                    "delete cache data error";
            reportCacheError(message);
        }
    }

    /**
     * Expects the format ack and then a status reply of 3 or 4. If no status arrives, the local
     * 120-second timer reports connection state 2; scheduleTimeout tells this case from a delete
     * by the 120000 delay.
     */
    public void formatSdCard() {
        Log.p("ECG3USBInsSet", Log.Level.INFO, "formatSDCard");
        byte[] sDatas = {-85, -72};
        protocol.sendCommand(mac, sDatas);
        startTimeout(Command.Format_ACK.code, 120000L,
                Command.Device_status.code);
        scheduleTimeout(120000L);
    }

    /**
     * Rebuilds results for recordings saved earlier, without talking to the device. Names come
     * from preferences, and only names whose data and mark files both exist are queued. An empty
     * list finishes at once with an empty get_cache_data array. The filter runs with getCache
     * true, which bypasses the progress map and reports through action_get_cache_data.
     */
    public void getCacheData() {
        offlineDataList = new JSONArray();
        String names;
        if (cachePrefs != null && cacheEditor != null) {
            names = cachePrefs.getString("ECG_Cache_Name_List", "");
            if (names.isEmpty()) {
                finishSync(true);
                return;
            } else {
                try {
                    cacheNameList = gson.fromJson(names, new TypeToken<List<String>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    String str = "cache data to json is wrong";
                    reportCacheError(str);
                    e.printStackTrace();
                }
            }
        } else {
            String message = "no mac to create sharedPreferences," +
                    "get cache data error";
            reportCacheError(message);
            return;
        }
        for (int i = 0; i < cacheNameList.size(); i++) {
            File fileA = new File(filePath + "ECG_Data_" + cacheNameList.get(i) + ".dat");
            File fileB = new File(filePath + "ECG_Mark_" + cacheNameList.get(i) + ".txt");
            if (fileA.exists() && fileB.exists()) {
                filterQueue.add(cacheNameList.get(i));
                syncQueue.add(cacheNameList.get(i));
            }
        }
        if (filterThread != null && filterThread.isAlive()) {
            return;
        }
        filterThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    filterData(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        filterThread.start();
    }

    /**
     * Filters one chosen pair of files and returns the result through action_get_filter_files.
     * Extensions are dropped, each name is split on underscores, and the last segment that starts
     * with a digit is its start time; both names must give the same one. For ECG_Data_123.dat and
     * ECG_Mark_123.txt that start time is 123.
     */
    public boolean getFilterFiles(String fileName1, String fileName2) {
        offlineDataList = new JSONArray();
        if (fileName1 == null || fileName1.isEmpty() || fileName2 == null || fileName2.isEmpty()) {
            String message = "filenames is null";
            reportFilterError(message);
            return false;
        }
        if (!fileName1.contains("_") || !fileName2.contains("_")) {
            String message = "Incorrect file format";
            reportFilterError(message);
            return false;
        }
        if (fileName1.contains(".")) {
            fileName1 = fileName1.substring(0, fileName1.lastIndexOf("."));
        }

        if (fileName2.contains(".")) {
            fileName2 = fileName2.substring(0, fileName2.lastIndexOf("."));
        }
        // Matches any segment whose first character is a digit; later matches overwrite earlier
        // ones, so the last such segment wins.
        String regex = "^(\\d+)(.*)";
        Pattern pattern = Pattern.compile(regex);
        String[] name1Split = fileName1.split("_");
        String startTime1 = "";
        for (int i = 0; i < name1Split.length; i++) {
            if (pattern.matcher(name1Split[i]).matches()) {
                startTime1 = name1Split[i];
            }
        }

        String[] name2Split = fileName2.split("_");
        String startTime2 = "";
        for (int j = 0; j < name2Split.length; j++) {
            if (pattern.matcher(name2Split[j]).matches()) {
                startTime2 = name2Split[j];
            }
        }
        if (startTime1.isEmpty() || startTime2.isEmpty() || !startTime1.equals(startTime2)) {
            String message = "selected file error";
            reportFilterError(message);
            return false;
        }
        // getCache true keeps this pair away from the progress map, so files that were not fetched
        // in the current sync can still be filtered.
        if (!buildOfflineResult(fileName1 + ".dat", fileName2 + ".txt",
                startTime1, true)) {
            String message = "get filter files error";
            reportFilterError(message);
            return false;
        } else {
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject();
                jsonObj.put("get_filter_files_result", offlineDataList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            insCallback.onNotify(mac, productType, "action_get_filter_files",
                    jsonObj.toString());
            return true;
        }
    }

    /**
     * Asks for the identity block; the reply fills serialNumber and opens cachePrefs.
     */
    public void getIdps() {
        Log.p("ECG3USBInsSet", Log.Level.INFO, "getIdps");
        byte[] sDatas = {-85, -80};
        protocol.sendCommand(mac, sDatas);
        startTimeout(Command.GetIDPS_Success.code, 4000L,
                Command.GetIDPS_Success.code);
    }

    /**
     * Starts the handshake. The wait is armed before sending and accepts feedback, success or
     * failure; a feedback reply leads to the second exchange in haveNewData.
     */
    public void sendVerification() {
        startTimeout(250, 4000L,
                Command.Verification_Feedback.code, Command.Verification_Success.code,
                Command.Verification_Failed.code);
        byte[] data = buildR1Packet((byte) -85);
        protocol.sendVerifyData(data);
    }

    /**
     * Joins recordings given by their ECGSDK_ names into ECG_Total_Data_ and ECG_Total_Mark_ files
     * named after the first file's start time. Each mark file is parsed for its start and end time
     * and the list is sorted. Data is concatenated with 0xFF filler for partial and missing
     * seconds, and every mark is shifted by the samples written before its file.
     */
    public void splicingData(@NonNull String[] files) {
        if (files == null || files.length == 0) {
            String message = "filenames is null";
            reportGenericError(message);
            return;
        }
        ECGFileSplicingModel fileBean;
        List<ECGFileSplicingModel> sortList = new ArrayList<>();
        // With a single file there is nothing to order or pad, so this flag turns off both the
        // sort and the filler.
        boolean orderTimestamp = files.length == 1;
        for (String fileName : files) {
            if (!fileName.startsWith("ECGSDK_")) {
                String message = "The fileName must be start whit 'ECGSDK_' ";
                reportGenericError(message);
                return;
            }
            // Drops the 7-character ECGSDK_ prefix, leaving the start time that names the stored
            // files.
            fileName = fileName.substring(7, fileName.length());
            String dataFileName = "ECG_Data_" + fileName + ".dat";
            String markFileName = "ECG_Mark_" + fileName + ".txt";
            File dataFile = new File(filePath + dataFileName);

            File markFile = new File(filePath + markFileName);
            if (!dataFile.exists() || !markFile.exists()) {
                String message = "File " + dataFileName + " or File " + markFileName + " is not exists";
                reportGenericError(message);
                return;
            }

            byte[] markFileBuffer = FileUtils.getByteArrayFromFile(markFile);
            int markFileLength = markFileBuffer.length;
            // Same shape rule as during transfer: 14 bytes of times plus a whole number of 4-byte
            // marks.
            if (markFileLength < 14 || (markFileLength - 14) % 4 != 0) {
                String str = "The data of file B is wrong";
                reportGenericError(str);
                return;
            }
            int year = (markFileBuffer[0] & 0xff) * 256 + (markFileBuffer[1] & 0xff);
            int month = markFileBuffer[2] & 0xff;
            int day = markFileBuffer[3] & 0xff;
            int hour = markFileBuffer[4] & 0xff;
            int min = markFileBuffer[5] & 0xff;
            int sec = markFileBuffer[6] & 0xff;
            // Zero-padded to yyyyMMddHHmmss so the times parse with the format used below.
            String startTime = String.format("%04d", year) + String.format("%02d", month) + String.format("%02d", day) + String.format("%02d", hour)
                    + String.format("%02d", min) + String.format("%02d", sec);

            year = (markFileBuffer[markFileLength - 7] & 0xff) * 256 + (markFileBuffer[markFileLength - 6] & 0xff);
            month = markFileBuffer[markFileLength - 5] & 0xff;
            day = markFileBuffer[markFileLength - 4] & 0xff;
            hour = markFileBuffer[markFileLength - 3] & 0xff;
            min = markFileBuffer[markFileLength - 2] & 0xff;
            sec = markFileBuffer[markFileLength - 1] & 0xff;
            String endTime = String.format("%04d", year) + String.format("%02d", month) + String.format("%02d", day) + String.format("%02d", hour)
                    + String.format("%02d", min) + String.format("%02d", sec);

            fileBean = new ECGFileSplicingModel();
            fileBean.setDataFile(dataFile);
            fileBean.setMarkFile(markFile);
            fileBean.setStartTime(startTime);
            fileBean.setEndTime(endTime);
            fileBean.setStartYearHigh(markFileBuffer[0]);
            fileBean.setStartYearLow(markFileBuffer[1]);
            fileBean.setStartMonth(markFileBuffer[2]);
            fileBean.setStartDay(markFileBuffer[3]);
            fileBean.setStartHour(markFileBuffer[4]);
            fileBean.setStartMinute(markFileBuffer[5]);
            fileBean.setStartSecond(markFileBuffer[6]);
            fileBean.setEndYearHigh(markFileBuffer[markFileLength - 7]);
            fileBean.setEndYearLow(markFileBuffer[markFileLength - 6]);
            fileBean.setEndMonth(markFileBuffer[markFileLength - 5]);
            fileBean.setEndDay(markFileBuffer[markFileLength - 4]);
            fileBean.setEndHour(markFileBuffer[markFileLength - 3]);
            fileBean.setEndMinute(markFileBuffer[markFileLength - 2]);
            fileBean.setEndSecond(markFileBuffer[markFileLength - 1]);
            sortList.add(fileBean);
        }

        if (!orderTimestamp) {
            try {
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                // The comparator puts a file first when its end time is before the other file's
                // start time. If parsing fails, both dates keep the current time.
                Collections.sort(sortList, new Comparator<ECGFileSplicingModel>() {
                    @Override
                    public int compare(ECGFileSplicingModel arg0, ECGFileSplicingModel arg1) {
                        Date date1 = new Date();
                        Date date2 = new Date();
                        try {
                            date1 = sdf.parse(arg0.getEndTime());
                            date2 = sdf.parse(arg1.getStartTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (date1.getTime() < date2.getTime()) {
                            return -1;
                        }
                        return 1;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                String message = "The fileName must be start whit 'ECGSDK_' ";
                reportGenericError(message);
            }

        }
        // Span from the first file's start to the last file's end. DateUtils returns null on
        // failure, and a first element above 1 is rejected with the message below.
        String startTime = sortList.get(0).getStartTime();
        String endTime = sortList.get(files.length - 1).getEndTime();
        long[] timeDiffers = DateUtils.getDistanceTimes(startTime, endTime, "yyyyMMddHHmmss");
        if (timeDiffers == null) {
            String str = "getDistanceTimes() is wrong";
            reportGenericError(str);
            return;
        }
        if (timeDiffers[0] > 1) {
            String str = "Time range is out of 48 hours.";
            reportGenericError(str);
            return;
        }

        FileOutputStream dataFos = null;
        FileOutputStream markFos = null;
        // Samples (2 bytes each) already written before the current file; they are added to each
        // of that file's marks.
        long addShort = 0l;
        long seconds = 0l;
        int timeBytesLength = 0;

        // one second of empty samples, used to fill the gap between two files
        byte[] s250Buffer = new byte[2 * 250];
        // 500 bytes of 0xFF are one second: 250 samples of 2 bytes, the same 250 per second passed
        // to getSampleNumber.
        for (int i = 0; i < s250Buffer.length; i++) {
            s250Buffer[i] = (byte) 0xFF;
        }
        try {
            dataFos = new FileOutputStream(filePath + "ECG_Total_Data_" + sortList.get(0).getStartTime() + ".dat");
            markFos = new FileOutputStream(filePath + "ECG_Total_Mark_" + sortList.get(0).getStartTime() + ".txt");

            List<Long> timeBytesSet = new ArrayList<>();
            for (int i = 0; i < sortList.size(); i++) {
                File dataFile = sortList.get(i).getDataFile();
                File markFile = sortList.get(i).getMarkFile();

                try {
                    byte[] dataByte = FileUtils.getByteArrayFromFile(dataFile);
                    dataFos.write(dataByte);
                    int length = 0;
                    if (!orderTimestamp) {
                        // Pads the file to a whole number of 500-byte seconds; 1200 bytes get 300.
                        // A length already on a boundary gets a full 500 bytes, because 500 minus
                        // 0 is 500.
                        length = 500 - dataByte.length % 500;
                        byte[] dataByteSp = new byte[length];
                        for (int j = 0; j < dataByteSp.length; j++) {
                            dataByteSp[j] = (byte) 0xFF;
                        }
                        dataFos.write(dataByteSp);
                        if (i != sortList.size() - 1) {
                            // Whole seconds strictly between this file's end and the next file's
                            // start, each filled with one second of 0xFF; a 5-second distance
                            // writes 4 filler seconds, 2000 bytes.
                            seconds = DateUtils.getSecondsOfDistanceTimes(sortList.get(i).getEndTime(), sortList.get(i + 1).getStartTime(), "yyyyMMddHHmmss") - 1;

                            for (int j = 0; j < seconds; j++) {
                                dataFos.write(s250Buffer);
                            }
                        }
                    }

                    byte[] markFileBuffer = FileUtils.getByteArrayFromFile(markFile);
                    // Marks sit between the 7-byte start and end times, 4 bytes each, read
                    // big-endian.
                    for (int j = 7; j < (markFileBuffer.length - 7); j += 4) {
                        long mark = ((markFileBuffer[j] & 0xff) << 24) + addShort
                                + ((markFileBuffer[j + 1] & 0xff) << 16)
                                + ((markFileBuffer[j + 2] & 0xff) << 8)
                                + ((markFileBuffer[j + 3] & 0xff) << 0);
                        timeBytesSet.add(mark);
                    }
                    // Continuing the example: (1200 + 300 + 2000) / 2 = 1750, so every mark of the
                    // next file is raised by 1750 samples.
                    addShort = addShort + ((dataByte.length + length + 500L * seconds) / 2);
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }

            timeBytesLength = timeBytesSet.size();

            // Same layout as a single mark file: the first file's start time, all shifted marks,
            // then the last file's end time.
            byte[] headerBuffer = new byte[7 + timeBytesLength * 4 + 7];

            headerBuffer[0] = sortList.get(0).getStartYearHigh();
            headerBuffer[1] = sortList.get(0).getStartYearLow();
            headerBuffer[2] = sortList.get(0).getStartMonth();
            headerBuffer[3] = sortList.get(0).getStartDay();
            headerBuffer[4] = sortList.get(0).getStartHour();
            headerBuffer[5] = sortList.get(0).getStartMinute();
            headerBuffer[6] = sortList.get(0).getStartSecond();

            for (int i = 0; i < timeBytesSet.size(); i++) {
                byte[] addToByte = ByteBufferUtil.intTo4Byte(timeBytesSet.get(i));
                headerBuffer[i * 4 + 7] = addToByte[0];
                headerBuffer[i * 4 + 7 + 1] = addToByte[1];
                headerBuffer[i * 4 + 7 + 2] = addToByte[2];
                headerBuffer[i * 4 + 7 + 3] = addToByte[3];
            }

            headerBuffer[headerBuffer.length - 7] = sortList.get(sortList.size() - 1).getEndYearHigh();
            headerBuffer[headerBuffer.length - 6] = sortList.get(sortList.size() - 1).getEndYearLow();
            headerBuffer[headerBuffer.length - 5] = sortList.get(sortList.size() - 1).getEndMonth();
            headerBuffer[headerBuffer.length - 4] = sortList.get(sortList.size() - 1).getEndDay();
            headerBuffer[headerBuffer.length - 3] = sortList.get(sortList.size() - 1).getEndHour();
            headerBuffer[headerBuffer.length - 2] = sortList.get(sortList.size() - 1).getEndMinute();
            headerBuffer[headerBuffer.length - 1] = sortList.get(sortList.size() - 1).getEndSecond();

            markFos.write(headerBuffer);
            dataFos.close();
            markFos.close();

            // The result names both output files, the overall time span and the folder they are
            // in.
            JSONObject jsonObj = new JSONObject();
            try {
                JSONObject jb = new JSONObject();
                jb.put("DataFileName", "ECG_Total_Data_" + sortList.get(0).getStartTime() + ".dat");
                jb.put("MarkFileName", "ECG_Total_Mark_" + sortList.get(0).getStartTime() + ".txt");

                jb.put("StartTime", sortList.get(0).getStartTime());
                jb.put("EndTime", sortList.get(sortList.size() - 1).getEndTime());
                jb.put("FilePath", filePath);
                jsonObj.put("get_splicing_data", jb);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            insCallback.onNotify(mac, productType, "action_splicing_data",
                    jsonObj.toString());
            Log.i("ECG3USBInsSet", "--ECG Splicing---successful---");
        } catch (Exception e) {
            e.printStackTrace();
            String message = "splicing data error";
            reportGenericError(message);
        } finally {
            closeQuietly(dataFos);
            closeQuietly(markFos);
        }
    }

    /**
     * Closes a stream that may be null, logging an IOException instead of throwing it, for use in
     * finally blocks.
     */
    private void closeQuietly(FileOutputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts or continues a sync. While a file-info query is outstanding, a second call is only
     * logged; queueFileForSync calls it for each further recording after the status reply has
     * cleared querying.
     */
    public void startFileQuery() {
        if (!querying) {
            askFileInfo();
        } else {
            Log.w("ECG3USBInsSet", "busy");
        }
    }

    /**
     * Reads a zero-terminated field: the bytes before the first zero, or the whole array if there
     * is none, decoded as UTF-8.
     */
    private String readCString(byte[] dataC) throws UnsupportedEncodingException {
        int cStringLength = 0;
        for (byte oneChar : dataC) {
            if (oneChar == 0) {
                break;
            }
            cStringLength++;
        }
        byte[] newData = ByteBufferUtil.bufferCut(dataC, 0, cStringLength);
        return new String(newData, "UTF-8");
    }

    /**
     * Acknowledgements are two bytes, the same leading byte as every command followed by the code
     * being acknowledged.
     */
    private void sendAck(byte commandCode) {
        Log.p("ECG3USBInsSet", Log.Level.INFO, "ack", commandCode);
        byte[] ackDatas = {-85, commandCode};
        protocol.sendAck(ackDatas);
    }

    /**
     * Clears the values the reply will refill, marks the query busy and sends the info request.
     * totalSize is not cleared, so progress keeps referring to the first reply of the sync.
     */
    private void askFileInfo() {
        querying = true;
        aLength = 0;
        bLength = 0;
        hasPendingData = false;
        totalMem = 0;
        leftMem = 0;
        infoLength = 0;
        Log.p("ECG3USBInsSet", Log.Level.INFO, "askFileInfo");
        byte[] sDatas = {-85, -79};
        protocol.sendCommand(mac, sDatas);
        startTimeout(Command.AskFileInfo_Success.code, 4000L, Command.ReceiveFileInfo_Success.code);
    }

    /**
     * The request carries the file type, start index, count and check number, each as 16 bits
     * big-endian, so only the low 16 bits of each long are sent. A 4-second wait for a data packet
     * follows.
     */
    private void askData(byte fileType, long packageIndex, long packageCont, long packageVerifyNum) {
        Log.p("ECG3USBInsSet", Log.Level.INFO, "askData", fileType, packageIndex, packageCont,
                packageVerifyNum);
        byte[] sDatas = {-85, -77, fileType,
                (byte) ((packageIndex >> 8) & 0xFFL),
                (byte) (packageIndex & 0xFFL),
                (byte) ((packageCont >> 8) & 0xFFL),
                (byte) (packageCont & 0xFFL),
                (byte) ((packageVerifyNum >> 8) & 0xFFL),
                (byte) (packageVerifyNum & 0xFFL)};
        protocol.sendCommand(mac, sDatas);
        startTimeout(Command.ReceiveData.code, 4000L, Command.ReceiveData.code);
    }

    /**
     * The third byte carries the control code; the only caller passes 1 after a device error
     * report.
     */
    private void transmitControl(int transmitCommandCode) {
        Log.p("ECG3USBInsSet", Log.Level.INFO, "transmitControl");
        byte[] sDatas = {-85, -74, 0};
        sDatas[2] = (byte) (transmitCommandCode & 0xFF);
        protocol.sendCommand(mac, sDatas);
    }

    /**
     * Text for the numbered errors 1 to 9; other numbers give Unknown. The generic, cache and
     * filter reporters use 10, 11 and 12 with their own messages instead.
     */
    private String getErrorDescription(int errorNumber) {
        String describe;
        switch (errorNumber) {
            case 1:
                describe = "Query sdcard info timeout";
                break;
            case 2:
                describe = "Received SD card info is wrong";
                break;
            case 3:
                describe = "Receive device's error log: SD card error";
                break;
            case 4:
                describe = "There is not enough space for ECG's offline data.";
                break;
            case 5:
                describe = "Receive wrong data of file A";
                break;
            case 6:
                describe = "Receive wrong data of file B";
                break;
            case 7:
                describe = "Receive data timeout";
                break;
            case 8:
                describe = "Save file error";
                break;
            case 9:
                describe = "Format fail.";
                break;
            default:
                describe = "Unknown";
                break;
        }
        return describe;
    }

    /**
     * Text for device-status values 1 to 4, used only in the log line of the status branch.
     */
    private String describeDeviceStatus(int status) {
        String describe;
        switch (status) {
            case 1:
                describe = "delete file success";
                break;
            case 2:
                describe = "delete file failed";
                break;
            case 3:
                describe = "format data success";
                break;
            case 4:
                describe = "format data failed";
                break;
            default:
                describe = "Unknown";
                break;
        }
        return describe;
    }

    /**
     * Queues a record with the shared Report instance; exceptions are caught so that logging
     * cannot interrupt frame handling.
     */
    private void reportLog(int code, String message, String phase) {
        try {
            Report instance = Report.getInstance();
            instance.addReport(mac, productType, "" + code, message, phase);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports only whole-percent increases and drops anything above 100. Example: 9.4 reports 9, a
     * later 9.9 is dropped, and 18.8 reports 18.
     */
    private void reportProgress(float syncProgress) {
        int interProgress = (int) syncProgress;
        if (interProgress <= lastProgress) {
            return;
        }
        lastProgress = interProgress;

        JSONObject syncProgressJson;
        if (lastProgress > 100) {
            return;
        }
        syncProgressJson = new JSONObject();
        try {
            syncProgressJson.put("offline_data_sync_progress", lastProgress);
            syncProgressJson.put("offline_data_sync_finish", false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        insCallback.onNotify(mac, productType,
                "action_sync_offline_data", syncProgressJson.toString());
    }

    /**
     * Sends the numbered error together with its text from getErrorDescription as an action_error
     * notice.
     */
    private void reportErrorNumber(int errorNumber) {
        String message = getErrorDescription(errorNumber);
        JSONObject errorObj = new JSONObject();
        try {
            errorObj.put("error_number", errorNumber);
            errorObj.put("description", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        insCallback.onNotify(mac, productType,
                "action_error", errorObj.toString());
    }

    /**
     * Errors found while splicing are all reported under number 10 with the given message.
     */
    private void reportGenericError(String message) {
        JSONObject errorObj = new JSONObject();
        try {
            errorObj.put("error_number", 10);
            errorObj.put("description", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        insCallback.onNotify(mac, productType, "action_error",
                errorObj.toString());

    }

    /**
     * Replaces any earlier local timer with a one-shot task. A delay of 10000 continues the sync
     * as if the delete had been confirmed, and 120000 reports connection state 2 after a format.
     * Any other delay schedules a task that does nothing.
     */
    private void scheduleTimeout(final long timeout) {
        cancelTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // the timeout value tells whether deleting or formatting timed out
                if (timeout == 10000L) {
                    // Runs on the timer's own thread rather than the one delivering frames.
                    queueFileForSync(false);
                    reportLog(2001, "delete", "timeout");
                } else if (timeout == 120000L) {
                    commCallback.onConnectionStateChange(mac, productType,
                            2, 0, null);
                    reportLog(2001, "format", "timeout");
                }
            }
        };
        try {
            timer.schedule(timerTask, timeout);
        } catch (Exception e) {
        }
    }

    /**
     * Cancels the pending task and the timer thread and drops both references, so a later
     * scheduleTimeout starts from nothing.
     */
    private void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Runs after each delete, from the status reply or its timer. With more recordings pending it
     * starts the next query and still queues the current one; otherwise it marks receiving done,
     * finishing at once when nothing was received. The current fileName is then queued for
     * filtering and persisted to the cache list, and a filter thread is started if none is
     * running.
     */
    private void queueFileForSync(boolean timeout) {
        if (!timeout) {
            if (hasPendingData) {
                startFileQuery();
            } else {
                // Both lengths zero means the last file-info reply had nothing to fetch.
                if (aLength == 0 && bLength == 0) {
                    Log.e("ECG3USBInsSet", "no data");
                    finishSync(timeout);
                    return;
                }
                receiveDone = true;
                // No packet was accepted during this sync, so there is nothing to filter.
                if (fileSamplingRates.size() == 0) {
                    Log.e("ECG3USBInsSet", "no valid data");
                    finishSync(timeout);
                    return;
                }
            }
        }
        // An empty name or one already queued during this sync is skipped, so repeated calls for
        // the same recording queue it only once.
        if (TextUtils.isEmpty(fileName) || syncQueue.contains(fileName)) {
            Log.w("ECG3USBInsSet", "sync the same file double time " + fileName);
        } else {
            syncQueue.offer(fileName);
            filterQueue.offer(fileName);
            cacheNameList.add(fileName);
            String listJson = gson.toJson(cacheNameList);
            if (cachePrefs != null || cacheEditor != null) {
                cacheEditor.putString("ECG_Cache_Name_List", listJson);
                cacheEditor.apply();
            }
        }
        // Checked under the filterQueue lock, the same lock filterData holds while deciding to
        // stop and clearing filterThread, so a name queued as a thread stops still gets a new
        // thread.
        synchronized (filterQueue) {
            if (filterThread == null || !filterThread.isAlive()) {
                filterThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            filterData(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                filterThread.start();
            }
        }
    }

    /**
     * Copies the payload after the 3-byte header. The buffer is flushed once it reaches 4096000
     * bytes or when the payload would not fit; a payload that still does not fit after that is
     * dropped and logged.
     */
    private void appendData(byte[] pDatas) {
        int length = pDatas.length - 3;
        if (length <= 0) {
            return;
        }
        if (bufferIndex >= 4096000 || bufferIndex + length > dataBuffer.length) {
            flushBuffer();
        }
        if (length > dataBuffer.length - bufferIndex) {
            Log.w("ECG3USBInsSet", "data packet length error " + length);
            reportLog(2001, "B3 data length error", "B3");
            return;
        }
        System.arraycopy(pDatas, 3, dataBuffer,
                bufferIndex, length);
        bufferIndex += length;
    }

    /**
     * Appends the buffered bytes to the current file in append mode, so repeated flushes build one
     * file. The buffer is emptied only on success; a failure reports error 8 and keeps the bytes.
     */
    private void flushBuffer() {
        Log.e("ECG3USBInsSet", "currentDataBufferIndex = " + bufferIndex);
        Log.e("ECG3USBInsSet", "resultsDir = " + resultsDir);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(new File(resultsDir, getCurrentFileName()), true);
            fos.write(dataBuffer, 0, bufferIndex);
            fos.close();
            bufferIndex = 0;
        } catch (Exception e) {
            reportErrorNumber(8);
            e.printStackTrace();
        }
    }

    /**
     * Sends the final 100 percent notice with the collected list: get_cache_data under
     * action_get_cache_data for cache rebuilds, offline_datas under action_sync_offline_data
     * otherwise. It then clears all per-sync state.
     */
    private void finishSync(boolean getCache) {
        JSONObject dataResultJson = new JSONObject();
        try {
            dataResultJson.put("offline_data_sync_progress", 100);
            dataResultJson.put("offline_data_sync_finish", true);
            if (offlineDataList == null) {
                offlineDataList = new JSONArray();
            }
            if (getCache) {
                dataResultJson.put("get_cache_data", offlineDataList);
            } else {
                dataResultJson.put("offline_datas", offlineDataList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (getCache) {
            insCallback.onNotify(mac, productType, "action_get_cache_data",
                    dataResultJson.toString());
        } else {
            insCallback.onNotify(mac, productType, "action_sync_offline_data",
                    dataResultJson.toString());
        }
        resetState();
    }

    private void reportCacheError(String message) {
        JSONObject errorObj = new JSONObject();
        try {
            errorObj.put("error_number", 11);
            errorObj.put("description", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        insCallback.onNotify(mac, productType, "action_error",
                errorObj.toString());

    }

    /**
     * Returns every per-sync field to its starting value; fileType goes back to 11 so the next
     * recording again starts with its mark file. The persisted cache list, the identity and any
     * running filter thread are left as they are.
     */
    private void resetState() {
        hasPendingData = false;
        totalMem = 0;
        leftMem = 0;
        infoLength = 0;
        aLength = 0;
        bLength = 0;
        querying = false;
        fileName = "";
        dataOffset = 0;
        packetCount = 0;
        fileType = 0x0B;
        progress = 0f;
        bufferIndex = 0;
        lastPacketIndex = 0;
        totalSize = 0;
        receiveDone = false;
        fileSamplingRates.clear();
        filterQueue.clear();
        syncQueue.clear();
        offlineDataList = null;
        lastProgress = -1;
        bBlockCount = 0;
        aBlockCount = 0;
    }

    /**
     * Maps the transfer type to the file being written: 10 to the ECG_Data_ .dat file and 11 to
     * the ECG_Mark_ .txt file.
     */
    private String getCurrentFileName() {
        if (fileType == 10) {
            return "ECG_Data_" + fileName + ".dat";
        } else if (fileType == 11) {
            return "ECG_Mark_" + fileName + ".txt";
        }
        return fileName;
    }

    /**
     * Errors found while filtering are reported under number 12 with the given message.
     */
    private void reportFilterError(String message) {
        JSONObject errorObj = new JSONObject();
        try {
            errorObj.put("error_number", 12);
            errorObj.put("description", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        insCallback.onNotify(mac, productType, "action_error",
                errorObj.toString());
    }

    /**
     * Works through filterQueue by recursion, one recording per call. An empty queue ends the sync
     * when receiving is done or when rebuilding from cache; otherwise the thread gives up its slot
     * under the lock. In a live sync, a name with no progress entry ends the thread with false and
     * no notice, and a failed result reports an error and stops the thread.
     */
    private boolean filterData(boolean getCache) {
        Log.p("ECG3USBInsSet", Log.Level.INFO, "filterData", filterQueue.size(), receiveDone);
        if (filterQueue.size() == 0) {
            if (receiveDone || getCache) {
                finishSync(getCache);
                return true;
            }
            return false;
        }
        String filterFileStartTime = filterQueue.poll();
        if (getCache
                || (!TextUtils.isEmpty(filterFileStartTime)
                && fileSamplingRates.containsKey(filterFileStartTime))) {
            if (!buildOfflineResult("ECG_Data_" + filterFileStartTime + ".dat",
                    "ECG_Mark_" + filterFileStartTime + ".txt",
                    filterFileStartTime, getCache)) {
                if (getCache) {
                    String str = "get ECG filter data from cache error\uff0c";
                    reportCacheError(str);
                } else {
                    String message = "get ECG filter data error";
                    reportFilterError(message);
                }

                return false;
            }

            if (filterQueue.size() == 0) {
                if (receiveDone || getCache) {
                    finishSync(getCache);
                    return true;
                }
                synchronized (filterQueue) {
                    if (filterQueue.size() == 0) {
                        // filterThread is the thread running this code; clearing the field under
                        // the lock is what lets queueFileForSync start a new thread for names
                        // queued later.
                        filterThread.interrupt();
                        filterThread = null;
                        return false;
                    }
                }
            }
            // Each queued recording adds one level of recursion.
            return filterData(getCache);
        } else {
            return false;
        }
    }

    /**
     * Turns one recording's pair of files into result files and one offlineDataList entry. The
     * mark file gives the end time and, when it holds marks, an OBData XML list. The data file
     * goes through ECGOffline, and each set bit of the returned flag writes its results. The bits
     * written are gathered in type and reported as offline_data_flag: 16 marks, 1 filtered data, 2
     * heart rate, 4 feature points, 8 lead-off.
     */
    private boolean buildOfflineResult(String FileAName, String FileBName,
                                       String filterFileStartTime, boolean getCache) {
        File fileA = new File(resultsDir, FileAName);
        File fileB = new File(resultsDir, FileBName);
        if (!fileA.exists() || !fileB.exists() || filterFileStartTime.isEmpty()) {
            Log.e("ECG3USBInsSet", "Afile or Bfile or filterFileStartTime is null");
            return false;
        }
        InputStream ins = null;
        int type = 0;
        FileOutputStream fos = null;
        String endTime = "";
        try {
            ins = new FileInputStream(fileB);
            int fileLength = (int) fileB.length();
            byte[] fileBuffer = new byte[fileLength];
            ins.read(fileBuffer);
            ins.close();

            int year = (fileBuffer[fileLength - 7] & 0xff) * 256 + (fileBuffer[fileLength - 6] & 0xff);
            int month = fileBuffer[fileLength - 5] & 0xff;
            int day = fileBuffer[fileLength - 4] & 0xff;
            int hour = fileBuffer[fileLength - 3] & 0xff;
            int min = fileBuffer[fileLength - 2] & 0xff;
            int sec = fileBuffer[fileLength - 1] & 0xff;
            // The end time comes from the last 7 bytes of the mark file, in the same layout as the
            // start time.
            endTime = String.format("%s%s%s%s%s%s", String.valueOf(year), ByteBufferUtil.int2String(month),
                    ByteBufferUtil.int2String(day), ByteBufferUtil.int2String(hour),
                    ByteBufferUtil.int2String(min), ByteBufferUtil.int2String(sec));

            // More than the 14 time bytes means the file holds at least one mark.
            if (fileLength > 14) {
                File annotationFile = new File(resultsDir, "OBData_ECGSDK_" + filterFileStartTime + ".xml");
                fos = new FileOutputStream(annotationFile);
                try {
                    XmlSerializer serializer = XmlPullParserFactory.newInstance().newSerializer();
                    serializer.setOutput(fos, "utf-8");
                    serializer.startDocument("utf-8", true);
                    serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
                    serializer.startTag(null, "plist");
                    serializer.startTag(null, "array");
                    // Each mark is a 32-bit big-endian value written as one integer element of the
                    // plist array.
                    for (int i = 7; i < fileLength - 7; i += 4) {
                        long show = ((fileBuffer[i] & 0xff) << 24)
                                + ((fileBuffer[i + 1] & 0xff) << 16)
                                + ((fileBuffer[i + 2] & 0xff) << 8)
                                + ((fileBuffer[i + 3] & 0xff) << 0);
                        serializer.startTag(null, "integer");
                        serializer.text(show + "");
                        serializer.endTag(null, "integer");
                    }
                    serializer.endTag(null, "array");
                    serializer.endTag(null, "plist");
                    serializer.endDocument();
                    serializer.flush();
                    fos.close();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } finally {
                    fos.close();
                }
                type = type | 16;
            }

            InputStream inputStream1 = new FileInputStream(fileA);
            int fileLength2 = (int) fileA.length();
            byte[] fileData = new byte[fileLength2];
            inputStream1.read(fileData);
            inputStream1.close();
            // Passes the start time, the sample count (2 bytes per sample) and the end time to
            // ByteBufferUtil; the result is only stored as SampleRate in the entry.
            float SimplingRate = ByteBufferUtil.getSamplingRate(filterFileStartTime, fileLength2 / 2, endTime);
            // The second argument comes from ByteBufferUtil.getSampleNumber with the start time
            // and 250. A flag of zero or less means no results, and the recording fails.
            int filterFlag = ecgOffline.offlineDataFiltering(fileData,
                    ByteBufferUtil.getSampleNumber(filterFileStartTime, 250.0F));
            if (filterFlag > 0) {

                // save the filtered ECG data
                if ((filterFlag & 1) == 1) {
                    File resultFile = new File(resultsDir, "ECGAnalyseResult_ECGSDK_" + filterFileStartTime + ".dat");
                    FileOutputStream resFos = new FileOutputStream(resultFile);
                    resFos.write(ecgOffline.getOfflineData());
                    resFos.close();
                    type |= 1;
                }

                if ((filterFlag & 2) == 2) {
                    int[] HR = ecgOffline.getOfflineHR();
                    // Heart-rate values come in groups of four: average, max, min and count. All
                    // groups except the last go to the hourly file and the last group to the
                    // detail file; with 12 values, the hourly file gets the groups at 0 and 4 and
                    // the detail file the group at 8. Four or fewer values write nothing and leave
                    // bit 2 unset.
                    if (HR.length > 4) {
                        File annotationFile = new File(resultsDir, "ECGHREveryHour_ECGSDK_" + filterFileStartTime + ".xml");
                        fos = new FileOutputStream(annotationFile);
                        try {
                            XmlSerializer serializer = XmlPullParserFactory.newInstance().newSerializer();
                            serializer.setOutput(fos, "utf-8");
                            serializer.startDocument("utf-8", true);
                            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
                            serializer.startTag(null, "plist");
                            serializer.startTag(null, "array");
                            for (int i = 0; i < HR.length - 4; i += 4) {
                                serializer.startTag(null, "dict");

                                serializer.startTag(null, "key");
                                serializer.text("averageHeartRate");
                                serializer.endTag(null, "key");
                                serializer.startTag(null, "integer");
                                serializer.text(HR[i] + "");
                                serializer.endTag(null, "integer");

                                serializer.startTag(null, "key");
                                serializer.text("maxHeartRate");
                                serializer.endTag(null, "key");
                                serializer.startTag(null, "integer");
                                serializer.text(HR[i + 1] + "");
                                serializer.endTag(null, "integer");

                                serializer.startTag(null, "key");
                                serializer.text("minHeartRate");
                                serializer.endTag(null, "key");
                                serializer.startTag(null, "integer");
                                serializer.text(HR[i + 2] + "");
                                serializer.endTag(null, "integer");

                                serializer.startTag(null, "key");
                                serializer.text("totalPulseNum");
                                serializer.endTag(null, "key");
                                serializer.startTag(null, "integer");
                                serializer.text(HR[i + 3] + "");
                                serializer.endTag(null, "integer");

                                serializer.endTag(null, "dict");
                            }
                            serializer.endTag(null, "array");
                            serializer.endTag(null, "plist");
                            serializer.endDocument();
                            serializer.flush();
                            fos.close();
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } finally {
                            fos.close();
                        }

                        File resultFile = new File(resultsDir, "ECGDetail_ECGSDK_" + filterFileStartTime + ".xml");
                        fos = new FileOutputStream(resultFile);
                        try {
                            XmlSerializer serializer = XmlPullParserFactory.newInstance().newSerializer();
                            serializer.setOutput(fos, "utf-8");
                            serializer.startDocument("utf-8", true);
                            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
                            serializer.startTag(null, "plist");
                            serializer.startTag(null, "array");
                            for (int i = HR.length - 4; i < HR.length; i += 4) {
                                serializer.startTag(null, "dict");

                                serializer.startTag(null, "key");
                                serializer.text("averageHR");
                                serializer.endTag(null, "key");
                                serializer.startTag(null, "integer");
                                serializer.text(HR[i] + "");
                                serializer.endTag(null, "integer");

                                serializer.startTag(null, "key");
                                serializer.text("maxHR");
                                serializer.endTag(null, "key");
                                serializer.startTag(null, "integer");
                                serializer.text(HR[i + 1] + "");
                                serializer.endTag(null, "integer");

                                serializer.startTag(null, "key");
                                serializer.text("minHR");
                                serializer.endTag(null, "key");
                                serializer.startTag(null, "integer");
                                serializer.text(HR[i + 2] + "");
                                serializer.endTag(null, "integer");

                                serializer.startTag(null, "key");
                                serializer.text("totalHRNum");
                                serializer.endTag(null, "key");
                                serializer.startTag(null, "integer");
                                serializer.text(HR[i + 3] + "");
                                serializer.endTag(null, "integer");

                                serializer.endTag(null, "dict");
                            }
                            serializer.endTag(null, "array");
                            serializer.endTag(null, "plist");
                            serializer.endDocument();
                            serializer.flush();
                            fos.close();
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } finally {
                            fos.close();
                        }
                        type |= 2;
                    } else {
                        Log.w("ECG3USBInsSet", "HR length error, less than 4");
                    }
                }
                if ((filterFlag & 4) == 4) {

                    File planFile = new File(resultsDir, "ECGOBbyFilter_ECGSDK_" + filterFileStartTime + ".xml");
                    fos = new FileOutputStream(planFile);
                    int[] OBDataPoint = ecgOffline.getOfflineFeature();

                    try {
                        XmlSerializer serializer = XmlPullParserFactory.newInstance().newSerializer();
                        serializer.setOutput(fos, "utf-8");
                        serializer.startDocument("utf-8", true);
                        serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
                        serializer.startTag(null, "plist");
                        serializer.startTag(null, "array");
                        // Every feature value becomes one integer element, in the order ECGOffline
                        // returned them.
                        for (int i = 0; i < OBDataPoint.length; i++) {
                            serializer.startTag(null, "integer");
                            serializer.text(OBDataPoint[i] + "");
                            serializer.endTag(null, "integer");
                        }
                        serializer.endTag(null, "array");
                        serializer.endTag(null, "plist");
                        serializer.endDocument();
                        serializer.flush();
                        fos.close();
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } finally {
                        fos.close();
                    }
                    type |= 4;
                }

                if ((filterFlag & 8) == 8) {
                    int[] leadOff = ecgOffline.getOfflineLeadoff();
                    File resultFile = new File(resultsDir, "ECGLeadOffBegin_ECGSDK_" + filterFileStartTime + ".xml");
                    fos = new FileOutputStream(resultFile);
                    try {
                        XmlSerializer serializer = XmlPullParserFactory.newInstance().newSerializer();
                        serializer.setOutput(fos, "utf-8");
                        serializer.startDocument("utf-8", true);
                        serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
                        serializer.startTag(null, "plist");
                        serializer.startTag(null, "array");
                        // Lead-off values alternate between begin and end: even indexes go to the
                        // Begin file and odd indexes to the End file below.
                        for (int i = 0; i < leadOff.length; i += 2) {
                            serializer.startTag(null, "integer");
                            serializer.text(leadOff[i] + "");
                            serializer.endTag(null, "integer");
                        }
                        serializer.endTag(null, "array");
                        serializer.endTag(null, "plist");
                        serializer.endDocument();
                        serializer.flush();
                        fos.close();
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } finally {
                        fos.close();
                    }

                    File resultFileF = new File(resultsDir, "ECGLeadOffEnd_ECGSDK_" + filterFileStartTime + ".xml");
                    fos = new FileOutputStream(resultFileF);
                    try {
                        XmlSerializer serializerF = XmlPullParserFactory.newInstance().newSerializer();
                        serializerF.setOutput(fos, "utf-8");
                        serializerF.startDocument("utf-8", true);
                        serializerF.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
                        serializerF.startTag(null, "plist");
                        serializerF.startTag(null, "array");
                        for (int i = 1; i < leadOff.length; i += 2) {
                            serializerF.startTag(null, "integer");
                            serializerF.text(leadOff[i] + "");
                            serializerF.endTag(null, "integer");
                        }
                        serializerF.endTag(null, "array");
                        serializerF.endTag(null, "plist");
                        serializerF.endDocument();
                        serializerF.flush();
                        fos.close();
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } finally {
                        fos.close();
                    }
                    type |= 8;
                }
            } else {
                Log.e("ECG3USBInsSet", "filter result nothing " + filterFlag);
                return false;
            }
            // Live syncs add this recording's stored share, the filtering half of its progress.
            // Cache rebuilds and single-pair filtering leave progress alone.
            if (!getCache) {
                synchronized (fileSamplingRates) {
                    float startFrom = progress;
                    float length = getSamplingRate(filterFileStartTime);
                    progress += length;
                    reportProgress(startFrom + length);
                }
            }
            // FileName uses the ECGSDK_ form that splicingData accepts.
            addOfflineDataInfo("ECGSDK_" + filterFileStartTime, SimplingRate, filterFileStartTime, endTime, type);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Appends one result entry and creates the array first if it was dropped.
     */
    private void addOfflineDataInfo(String fileName, float simplingRate, String startTime,
                                    String endTime, int filterType) {
        try {
            if (offlineDataList == null) {
                offlineDataList = new JSONArray();
            }
            JSONObject offlineDataObj = new JSONObject();
            offlineDataObj.put("FileName", fileName);
            offlineDataObj.put("SampleRate", Float.valueOf(simplingRate));
            offlineDataObj.put("StartTime", startTime);
            offlineDataObj.put("EndTime", endTime);
            offlineDataObj.put("offline_data_flag", filterType);
            offlineDataObj.put("FilePath", filePath);
            offlineDataList.put(offlineDataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares the transfer of one file without sending anything: it records the type, rewinds the
     * offset, buffer and expected index, and sets packetCount from the matching length rounded up
     * to 2048-byte packets. Types other than 10 and 11 keep the previous packetCount.
     */
    private void sendSimpleCommand(byte type) {
        fileType = type;
        dataOffset = 0;
        bufferIndex = 0;
        lastPacketIndex = 0;
        if (type == 11) {
            packetCount = bLength / 2048
                    + ((bLength % 2048 != 0) ? 1 : 0);
        } else if (type == 10) {
            packetCount = aLength / 2048
                    + ((aLength % 2048 != 0) ? 1 : 0);
        }
    }

    /**
     * Reply codes from the device that haveNewData dispatches on. fromCode scans every value and
     * falls back to Unknown, which the dispatcher passes to onDataReceived.
     */
    private enum Command {
        Unknown(0x00),
        Verification_Feedback(0xFB),
        Verification_Success(0xFD),
        Verification_Failed(0xFE),
        GetIDPS_Success(0xB0),
        AskFileInfo_Success(0xB1),
        ReceiveFileInfo_Success(0xB2),
        ReceiveData(0xB3),
        ReceiveError(0xB4),
        DeleteFile_ACK(0xB5),
        Device_status(0xB7),
        Format_ACK(0xB8),
        CRC_ERROR(-1);

        int code;

        Command(int code1) {
            this.code = code1;
        }

        static Command fromCode(int needCode) {
            for (Command cmdType : Command.values()) {
                if (cmdType.code == needCode)
                    return cmdType;
            }
            return Unknown;
        }

        @Override
        public String toString() {
            // Prints the name and the code in hex, for log lines.
            return String.format("%s(0x%02X)", name(), code);
        }
    }

}
