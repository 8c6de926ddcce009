/*
 * Uploads offline blood-glucose readings queued for one account and one meter device, in batches
 * of at most 50, and clears each uploaded row from the local queue. upload starts at time 0;
 * uploadSince reads TB_BGResult_history_up oldest LastChangeTime_history first and sends the batch
 * through CommCloudBGV5.uploadAnonymousBgHistory. On a 100 reply it deletes the sent rows and
 * recurses for the next batch. No token is passed to the upload call, no medicine rows are read,
 * and only MyApplication.isSyncEnabled gates the run.
 */
package com.ellelor.igluco.net.backgroundtimer;

import android.database.Cursor;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_BGResult_history;
import com.ellelor.igluco.net.CommCloudBGV5;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传离线血糖数据类.<br />
 *
 */
public class UpLoadBgHis {

	/**
	 * Cloud client; its upload call receives only the batch list, without the account id.
	 */
	private CommCloudBGV5 commCloud;
	/**
	 * Local database holding the offline queue table.
	 */
	private DataBaseTools dataBase;
	/**
	 * Account id matched against iHealthID_history; must not be null because replace is called on
	 * it.
	 */
	private String iHealthId;
	/**
	 * Meter id matched against MechineDeviceID_history; String.valueOf turns a null id into the
	 * text null, so it then matches only rows stored with that text.
	 */
	private String deviceId;

	/*
	 * ======================================================================================
	 * Public Constructors
	 * ======================================================================================
	 */
	public UpLoadBgHis(CommCloudBGV5 commCloud, DataBaseTools dataBase, String iHealthId,
			String deviceId) {
		this.commCloud = commCloud;
		this.dataBase = dataBase;
		this.iHealthId = iHealthId;
		this.deviceId = deviceId;
	}

	/*
	 * ======================================================================================
	 * Public Instance Methods
	 * ======================================================================================
	 */
	public boolean upload() {
		// Time 0 selects every queued row for this account and device with a non-negative
		// LastChangeTime_history.
		return uploadSince(0);
	}

	/**
	 * Uploads offline rows for this user and this device from TB_BGResult_history_up, at most 50
	 * per pass in LastChangeTime_history order, deleting each row once the server answers 100.
	 * Returns false without querying unless MyApplication.isSyncEnabled is set.
	 */
	public boolean uploadSince(long timestamp) {
		// There is no manual override here, so with sync off nothing is queried or sent.
		if (!MyApplication.isSyncEnabled)
			return false;
		else {
			/*
			 * 上传该设备的离线血糖数据
			 */
			String where_commom = "(iHealthID_history = '"
					+ iHealthId.replace("'", "''") + "') and "
					+ "MechineDeviceID_history = '"
					+ String.valueOf(deviceId).replace("'", "''") + "' and LastChangeTime_history >= "
					+ timestamp;
			// The where clause escapes quotes in both ids and is reused for the deletes, keeping
			// them inside this account, device and time window; ascending order makes the batch
			// the oldest rows.
			Cursor bgCursor = dataBase.selectDataOrderBy(
					"TB_BGResult_history_up", null, where_commom,
					"LastChangeTime_history ASC");

			// A null cursor is a failed query and returns false, unlike an empty result.
			if (bgCursor == null) {
				if (MyApplication.isDebug)
					AndonLogUtils.logVerbose("UpLoadBgHis", "血糖离线数据上传 查询失败");
				return false;
			}
			if (MyApplication.isDebug)
				AndonLogUtils.logVerbose("UpLoadBgHis", "数据库共有条" + bgCursor.getCount() + "离线血糖数据");
			// No matching rows means the queue is drained for this device, which ends the
			// recursion with true.
			if (bgCursor.getCount() == 0) {
				if (MyApplication.isDebug)
					AndonLogUtils.logVerbose("UpLoadBgHis", "没 血糖  数据上传");
				bgCursor.close();
				return true;
			} else {
				// isSuccess stays false unless the server returns 100, so an exception also counts
				// as failure.
				boolean isSuccess = false;
				boolean shouldUploadAgain = false;
				long lastChangeTime = 0;
				List<Data_TB_BGResult_history> results = new ArrayList<Data_TB_BGResult_history>();
				// 每次最多上传50条，其余的从第50条的修改时间起递归上传
				if (bgCursor.getCount() > 50) {
					// Only counts above 50 set up another pass; exactly 50 rows are sent in one
					// pass with no follow-up.
					shouldUploadAgain = true;
					bgCursor.moveToFirst();
					// Reads positions 0 to 49; with more than 50 rows this is always exactly 50,
					// so results.get(49) exists.
					while (!bgCursor.isAfterLast() && bgCursor.getPosition() < 50) {
						Data_TB_BGResult_history result = new Data_TB_BGResult_history();
						// Column names here must match the _history columns of the queue table,
						// since getColumnIndex returns -1 for unknown names.
						result.setChangeType_history(bgCursor.getInt(bgCursor.getColumnIndex("ChangeType_history")));
						result.setLastChangeTime_history(bgCursor.getLong(bgCursor.getColumnIndex("LastChangeTime_history")));
						result.setPhoneDataID_history(bgCursor.getString(bgCursor.getColumnIndex("PhoneDataID_history")));
						result.setPhoneCreateTime_history(bgCursor.getLong(bgCursor.getColumnIndex("PhoneCreateTime_history")));
						result.setLat_history(bgCursor.getFloat(bgCursor.getColumnIndex("Lat_history")));
						result.setLon_history(bgCursor.getFloat(bgCursor.getColumnIndex("Lon_history")));
						result.setTimeZone_history(bgCursor.getFloat(bgCursor.getColumnIndex("TimeZone_history")));
						result.setBGValue_history(bgCursor.getFloat(bgCursor.getColumnIndex("BGValue_history")));
						result.setMedication_history(bgCursor.getInt(bgCursor.getColumnIndex("Medication_history")));
						result.setMTimeType_history(bgCursor.getInt(bgCursor.getColumnIndex("MTimeType_history")));
						result.setMeasureType_history(bgCursor.getInt(bgCursor.getColumnIndex("MeasureType_history")));
						result.setSnacks_history(bgCursor.getInt(bgCursor.getColumnIndex("Snacks_history")));
						result.setSports_history(bgCursor.getInt(bgCursor.getColumnIndex("Sports_history")));
						result.setMeasureTime_history(bgCursor.getLong(bgCursor.getColumnIndex("MeasureTime_history")));
						result.setNote_history(bgCursor.getString(bgCursor.getColumnIndex("Note_history")));
						result.setMechineDeviceID_history(bgCursor.getString(bgCursor.getColumnIndex("MechineDeviceID_history")));
						result.setBottleId_history(bgCursor.getString(bgCursor.getColumnIndex("BottleId_history")));
						result.setEffective_history(bgCursor.getInt(bgCursor.getColumnIndex("Effective_history")));
						result.setUsedUserid_history(bgCursor.getInt(bgCursor.getColumnIndex("UsedUserid_history")));
						result.setiHealthID(bgCursor.getString(bgCursor.getColumnIndex("iHealthID_history")));
						result.setMeal_history(bgCursor.getString(bgCursor.getColumnIndex("Meal_history")));
						result.setSportTime_history(bgCursor.getString(bgCursor.getColumnIndex("SportTime_history")));
						result.setPill_history(bgCursor.getString(bgCursor.getColumnIndex("Pill_history")));
						result.setRandom_history(bgCursor.getInt(bgCursor.getColumnIndex("Random_history")));
						results.add(result);
						bgCursor.moveToNext();
					}
					// The next pass restarts at the 50th row's time inclusively; the 50 sent rows
					// are deleted first, so only unsent rows, including ones sharing that time,
					// come back.
					lastChangeTime = results.get(49).getLastChangeTime_history();
				} else {
					// Fifty or fewer rows are all read and no further pass follows; for example 20
					// rows make a single pass.
					bgCursor.moveToFirst();
					while (!bgCursor.isAfterLast()) {
						Data_TB_BGResult_history result = new Data_TB_BGResult_history();
						result.setChangeType_history(bgCursor.getInt(bgCursor.getColumnIndex("ChangeType_history")));
						result.setLastChangeTime_history(bgCursor.getLong(bgCursor.getColumnIndex("LastChangeTime_history")));
						result.setPhoneDataID_history(bgCursor.getString(bgCursor.getColumnIndex("PhoneDataID_history")));
						result.setPhoneCreateTime_history(bgCursor.getLong(bgCursor.getColumnIndex("PhoneCreateTime_history")));
						result.setLat_history(bgCursor.getFloat(bgCursor.getColumnIndex("Lat_history")));
						result.setLon_history(bgCursor.getFloat(bgCursor.getColumnIndex("Lon_history")));
						result.setTimeZone_history(bgCursor.getFloat(bgCursor.getColumnIndex("TimeZone_history")));
						result.setBGValue_history(bgCursor.getFloat(bgCursor.getColumnIndex("BGValue_history")));
						result.setMedication_history(bgCursor.getInt(bgCursor.getColumnIndex("Medication_history")));
						result.setMTimeType_history(bgCursor.getInt(bgCursor.getColumnIndex("MTimeType_history")));
						result.setMeasureType_history(bgCursor.getInt(bgCursor.getColumnIndex("MeasureType_history")));
						result.setSnacks_history(bgCursor.getInt(bgCursor.getColumnIndex("Snacks_history")));
						result.setSports_history(bgCursor.getInt(bgCursor.getColumnIndex("Sports_history")));
						result.setMeasureTime_history(bgCursor.getLong(bgCursor.getColumnIndex("MeasureTime_history")));
						result.setNote_history(bgCursor.getString(bgCursor.getColumnIndex("Note_history")));
						result.setMechineDeviceID_history(bgCursor.getString(bgCursor.getColumnIndex("MechineDeviceID_history")));
						result.setBottleId_history(bgCursor.getString(bgCursor.getColumnIndex("BottleId_history")));
						result.setEffective_history(bgCursor.getInt(bgCursor.getColumnIndex("Effective_history")));
						result.setUsedUserid_history(bgCursor.getInt(bgCursor.getColumnIndex("UsedUserid_history")));
						result.setiHealthID(bgCursor.getString(bgCursor.getColumnIndex("iHealthID_history")));
						result.setMeal_history(bgCursor.getString(bgCursor.getColumnIndex("Meal_history")));
						result.setSportTime_history(bgCursor.getString(bgCursor.getColumnIndex("SportTime_history")));
						result.setPill_history(bgCursor.getString(bgCursor.getColumnIndex("Pill_history")));
						result.setRandom_history(bgCursor.getInt(bgCursor.getColumnIndex("Random_history")));
						results.add(result);
						bgCursor.moveToNext();
					}
				}
				// Closed before the network call so the cursor is not held during the upload.
				bgCursor.close();

				try {
					// Any code other than 100, or any exception, leaves the rows in the queue for
					// a later run.
					int resultCode = commCloud.uploadAnonymousBgHistory(results);
					if (resultCode == 100)
						isSuccess = true;
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (MyApplication.isDebug)
					AndonLogUtils.logVerbose("UpLoadBgHis", "上传" + results.size() + "条离线血糖数据，是否成功 = " + isSuccess);

				if (isSuccess) {
					// isSuccess stays true only if every delete succeeds.
					for (int j = 0; j < results.size(); j++) {
						// Each delete adds the sent row's escaped PhoneDataID_history to the
						// pass's where clause.
						isSuccess &= dataBase.deleteData("TB_BGResult_history_up",
								where_commom + " and PhoneDataID_history"
										+ " == '" + String.valueOf(results.get(j).getPhoneDataID_history()).replace("'", "''")
										+ "'");
					}

					if (MyApplication.isDebug)
						AndonLogUtils.logVerbose("UpLoadBgHis", "上传" + results.size() + "条离线血糖数据成功后，是否删除了"
								+ "数据" + " = " + isSuccess);
				}

				// A failed pass stops here and returns false; the remaining rows wait for a later run.
				if (shouldUploadAgain && isSuccess) {
					// Example: 120 rows run passes of 50, 50 and 20, and the last pass's result is
					// returned.
					return uploadSince(lastChangeTime);
				} else {
					// Without a further pass this is true only if the upload returned 100 and
					// every delete succeeded.
					return isSuccess;
				}
			}
		}
	}

}
