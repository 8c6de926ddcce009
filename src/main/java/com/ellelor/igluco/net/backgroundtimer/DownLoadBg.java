package com.ellelor.igluco.net.backgroundtimer;

import android.database.Cursor;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseOpenHelper;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_BGResult;
import com.ellelor.igluco.db.Data_TB_Medicine;
import com.ellelor.igluco.net.CommCloudBGV5;
import com.ixtavex.kit.utils.AndonLogUtils;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 下载血糖类.<br />
 * Brings the readings the cloud received since the last download into TB_BGResult, with their
 * medicines, and keeps the cloud's time in TB_SyncTime.BGSyncTime for the next download.
 */
public class DownLoadBg {

	private CommCloudBGV5 commCloud;
	private DataBaseTools dataBase;
	private String iHealthId;
	private String token;

	public DownLoadBg(CommCloudBGV5 commCloud, DataBaseTools dataBase, String iHealthId, String token) {
		this.commCloud = commCloud;
		this.dataBase = dataBase;
		this.iHealthId = iHealthId;
		this.token = token;
	}

	/**
	 * Returns false without asking the cloud unless MyApplication.isSyncEnabled or isManual is set,
	 * like UpLoadBg.upload.
	 */
	public boolean downloadBg(boolean isManual) {
		if (!MyApplication.isSyncEnabled && !isManual)
			return false;
		try {
			if (commCloud.downloadBgResults(iHealthId, token, syncTime(iHealthId, "BGSyncTime")) != 100)
				return false;
			ArrayList<Data_TB_BGResult> results = new ArrayList<Data_TB_BGResult>();
			ArrayList<Data_TB_Medicine> medicines = new ArrayList<Data_TB_Medicine>();
			for (Data_TB_BGResult result : commCloud.bgResults) {
				// Deleted readings come too: they stay as ChangeType 2 rows, as local deletes leave them.
				if (takeOver("TB_BGResult", "", "PhoneDataID", iHealthId, result.getPhoneDataID(), result.getLastChangeTime())) {
					results.add(result);
					db().execSQL("DELETE FROM TB_Medicine WHERE iHealthID = ? AND PhoneDataID = ?",
							new Object[]{iHealthId, result.getPhoneDataID()});
					if (result.getMedicines() != null)
						medicines.addAll(result.getMedicines());
				}
			}
			boolean isSuccess = dataBase.addBGBigData(results) && dataBase.addMedicineBigData(medicines);
			if (isSuccess)
				saveSyncTime(iHealthId, "BGSyncTime", commCloud.getTS());
			if (MyApplication.isDebug)
				AndonLogUtils.logVerbose("DownLoadBg", "下载" + results.size() + "条血糖数据，是否成功 = " + isSuccess);
			return isSuccess;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	static SQLiteDatabase db() {
		return DataBaseOpenHelper.getInstance(MyApplication.getAppContext());
	}

	/**
	 * Deletes this user's local row of the downloaded id and returns true, unless the local row
	 * changed later than the downloaded one. suffix is "_history" for the meter-history table.
	 */
	static boolean takeOver(String table, String suffix, String idColumn, String user, String id, long changeTime) {
		String where = " WHERE iHealthID" + suffix + " = ? AND " + idColumn + suffix + " = ?";
		Cursor cursor = db().rawQuery("SELECT LastChangeTime" + suffix + " FROM " + table + where, new String[]{user, id});
		boolean localIsNewer = cursor.moveToFirst() && cursor.getLong(0) > changeTime;
		cursor.close();
		if (!localIsNewer)
			db().execSQL("DELETE FROM " + table + where, new Object[]{user, id});
		return !localIsNewer;
	}

	/**
	 * The cloud time of the user's last download of that kind, 0 before the first.
	 */
	static long syncTime(String user, String column) {
		Cursor cursor = db().rawQuery("SELECT " + column + " FROM TB_SyncTime WHERE iHealthID = ?", new String[]{user});
		long time = cursor.moveToFirst() ? cursor.getLong(0) : 0;
		cursor.close();
		return time;
	}

	static void saveSyncTime(String user, String column, long time) {
		Cursor cursor = db().rawQuery("SELECT iHealthID FROM TB_SyncTime WHERE iHealthID = ?", new String[]{user});
		boolean exists = cursor.getCount() > 0;
		cursor.close();
		if (exists)
			db().execSQL("UPDATE TB_SyncTime SET " + column + " = ? WHERE iHealthID = ?", new Object[]{time, user});
		else
			db().execSQL("INSERT INTO TB_SyncTime (iHealthID, " + column + ") VALUES (?, ?)", new Object[]{user, time});
	}
}
