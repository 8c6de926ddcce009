/*
 * Downloads the insulin records that changed in the cloud after the user's stored IsSyncTime and
 * keeps each one whose local copy is not newer. It saves them in one batch and moves IsSyncTime up
 * to the answer's TS only when that save succeeds. It reuses DownLoadBg's helpers for the
 * sync-time row and for replacing each record.
 */
package com.ellelor.igluco.net.backgroundtimer;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_InsulinResult;
import com.ellelor.igluco.net.CommCloudBGV5;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.ArrayList;

/**
 * 下载胰岛素类.<br />
 * Brings the insulin records the cloud received since the last download into TB_InsulinResult and
 * keeps the cloud's time in TB_SyncTime.IsSyncTime.
 */
public class DownLoadIs {

	private CommCloudBGV5 commCloud;
	private DataBaseTools dataBase;
	private String iHealthId;
	private String token;

	public DownLoadIs(CommCloudBGV5 commCloud, DataBaseTools dataBase, String iHealthId, String token) {
		this.commCloud = commCloud;
		this.dataBase = dataBase;
		this.iHealthId = iHealthId;
		this.token = token;
	}

	/**
	 * Returns false without asking the cloud unless MyApplication.isSyncEnabled is set.
	 */
	public boolean downloadInsulin() {
		if (!MyApplication.isSyncEnabled)
			return false;
		try {
			// Any result other than 100, including httpsPost's failure codes, ends the download
			// without touching the table or IsSyncTime.
			if (commCloud.downloadInsulinResults(iHealthId, token, DownLoadBg.syncTime(iHealthId, "IsSyncTime")) != 100)
				return false;
			ArrayList<Data_TB_InsulinResult> results = new ArrayList<Data_TB_InsulinResult>();
			for (Data_TB_InsulinResult result : commCloud.insulinResults) {
				if (DownLoadBg.takeOver("TB_InsulinResult", "", "PhoneDataID", iHealthId, result.getPhoneDataID(), result.getLastChangeTime()))
					results.add(result);
			}
			boolean isSuccess = dataBase.addLSBigData(results);
			// Because TS is stored only after a successful save, a failed save asks for the same
			// changes again next time.
			if (isSuccess)
				DownLoadBg.saveSyncTime(iHealthId, "IsSyncTime", commCloud.getTS());
			if (MyApplication.isDebug)
				AndonLogUtils.logVerbose("DownLoadIs", "下载" + results.size() + "条胰岛素数据，是否成功 = " + isSuccess);
			return isSuccess;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
