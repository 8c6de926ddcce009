package com.ellelor.igluco.net.backgroundtimer;

import android.content.Context;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_BGResult_history;
import com.ellelor.igluco.net.CommCloudBGV5;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.ArrayList;

/**
 * 下载离线血糖数据类.<br />
 * Brings the meter-memory readings of one meter that the cloud received since the last download
 * into TB_BGResult_history and keeps the cloud's time in TB_SyncTime.BgHisSyncTime.
 */
public class DownLoadBgHis {

	private CommCloudBGV5 commCloud;
	private DataBaseTools dataBase;
	private String iHealthId;
	private String deviceId;

	public DownLoadBgHis(CommCloudBGV5 commCloud, DataBaseTools dataBase, String iHealthId, String deviceId,
			Context context) {
		this.commCloud = commCloud;
		this.dataBase = dataBase;
		this.iHealthId = iHealthId;
		this.deviceId = deviceId;
	}

	/**
	 * Returns false without asking the cloud unless MyApplication.isSyncEnabled is set, like
	 * UpLoadBgHis.upload.
	 */
	public boolean downloadBgHistory() {
		if (!MyApplication.isSyncEnabled)
			return false;
		try {
			if (commCloud.downloadBgHistory(iHealthId, deviceId, DownLoadBg.syncTime(iHealthId, "BgHisSyncTime")) != 100)
				return false;
			ArrayList<Data_TB_BGResult_history> results = new ArrayList<Data_TB_BGResult_history>();
			for (Data_TB_BGResult_history result : commCloud.bgHistory) {
				if (DownLoadBg.takeOver("TB_BGResult_history", "_history", "PhoneDataID", iHealthId,
						result.getPhoneDataID_history(), result.getLastChangeTime_history()))
					results.add(result);
			}
			boolean isSuccess = dataBase.addBGHisBigData(results);
			if (isSuccess)
				DownLoadBg.saveSyncTime(iHealthId, "BgHisSyncTime", commCloud.getTS());
			if (MyApplication.isDebug)
				AndonLogUtils.logVerbose("DownLoadBgHis", "下载" + results.size() + "条离线血糖数据，是否成功 = " + isSuccess);
			return isSuccess;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
