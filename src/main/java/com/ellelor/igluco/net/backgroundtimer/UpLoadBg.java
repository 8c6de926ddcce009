/*
 * Pushes locally queued blood-glucose results for one account to the cloud in batches and removes
 * each uploaded row from the local queue. upload starts from time 0, and uploadSince does the
 * work. It reads rows from TB_BGResult_up oldest LastChangeTime first and attaches each row's
 * medicine entries from TB_Medicine. It then sends the batch through
 * CommCloudBGV5.uploadBgResults, deletes the sent rows on a 100 reply and calls itself for the
 * next batch. The id and token given to the constructor are used for every query, upload and
 * delete; the sync switch, debug flag and medicine lookup's user name are static MyApplication
 * fields.
 */
package com.ellelor.igluco.net.backgroundtimer;

import android.database.Cursor;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_BGResult;
import com.ellelor.igluco.db.Data_TB_Medicine;
import com.ellelor.igluco.net.CommCloudBGV5;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新血糖类.<br />
 * 
 */
public class UpLoadBg {

	/**
	 * Cloud client that receives each batch; only a result code of 100 counts as success.
	 */
	private CommCloudBGV5 commCloud;
	/**
	 * Local database used to read the queue and medicine rows and to delete rows after upload.
	 */
	private DataBaseTools dataBase;
	/**
	 * Account id used in every where clause and sent with the upload; must not be null, since
	 * uploadSince calls replace on it.
	 */
	private String iHealthId;
	private String token;

	/*
	 * ======================================================================================
	 * Public Constructors
	 * ======================================================================================
	 */
	public UpLoadBg(CommCloudBGV5 commCloud, DataBaseTools dataBase, String iHealthId, String token) {
		this.commCloud = commCloud;
		this.dataBase = dataBase;
		this.iHealthId = iHealthId;
		this.token = token;
	}

	/*
	 * ======================================================================================
	 * Public Instance Methods
	 * ======================================================================================
	 */
	public boolean upload(boolean isManual) {
		// A start time of 0 matches every queued row whose LastChangeTime is not negative, so this
		// drains the whole queue for the account.
		return uploadSince(0, isManual);
	}

	/**
	 * Uploads this user's rows from TB_BGResult_up with LastChangeTime at or after timestamp, at
	 * most 50 per pass, deleting each uploaded row once the server answers 100. Returns false
	 * without querying unless MyApplication.isSyncEnabled or isManual is set.
	 */
	public boolean uploadSince(long timestamp, boolean isManual) {
		// isManual lets a user-started sync run even when the global switch is off; a false return
		// here looks the same to the caller as a failed upload.
		if (!MyApplication.isSyncEnabled && !isManual)
			return false;
		else {
			// Single quotes in the id are doubled so it stays one SQL string literal; the same
			// clause is reused in the deletes, keeping them inside this pass's id and time window.
			String where_commom = "(iHealthID = '" + iHealthId.replace("'", "''") + "') and LastChangeTime >= " + timestamp;
			// Ascending LastChangeTime order makes the batch the oldest rows, which the next pass
			// relies on when it restarts from the 50th row's time.
			Cursor bgCursor = dataBase.selectDataOrderBy("TB_BGResult_up", null, where_commom, "LastChangeTime ASC");

			// A null cursor means the query itself failed, which is reported as false rather than
			// as an empty queue.
			if (bgCursor == null) {
				if (MyApplication.isDebug)
					AndonLogUtils.logVerbose("UpLoadBg", "有血糖数据上传 查询失败");
				return false;
			}
			if (MyApplication.isDebug)
				AndonLogUtils.logVerbose("UpLoadBg", "数据库共有条" + bgCursor.getCount() + "血糖数据");
			// An empty match is success: nothing is left to send, so the recursion ends here with
			// true.
			if (bgCursor.getCount() == 0) {
				if (MyApplication.isDebug)
					AndonLogUtils.logVerbose("UpLoadBg", "没 血糖  数据上传");
				bgCursor.close();
				return true;
			} else {
				// isSuccess starts false, so an exception from the upload call leaves it false.
				boolean isSuccess = false;
				boolean shouldUploadAgain = false;
				// Set only when more than 50 rows matched; it becomes the lower time bound of the
				// next pass.
				long lastChangeTime = 0;
				List<Data_TB_BGResult> results = new ArrayList<Data_TB_BGResult>();
				// 每次最多上传50条，其余的从第50条的修改时间起递归上传
				if (bgCursor.getCount() > 50) {
					shouldUploadAgain = true;
					// Positions 0 to 49 are read, exactly 50 rows since the count is above 50, so
					// results.get(49) below always exists.
					bgCursor.moveToFirst();
					while (!bgCursor.isAfterLast() && bgCursor.getPosition() < 50) {
						Data_TB_BGResult result = new Data_TB_BGResult();
						// getColumnIndex returns -1 for a name not in the result, so these names
						// must match the TB_BGResult_up columns exactly.
						result.setChangeType(bgCursor.getInt(bgCursor.getColumnIndex("ChangeType")));
						result.setLastChangeTime(bgCursor.getLong(bgCursor.getColumnIndex("LastChangeTime")));
						result.setPhoneDataID(bgCursor.getString(bgCursor.getColumnIndex("PhoneDataID")));
						result.setPhoneCreateTime(bgCursor.getLong(bgCursor.getColumnIndex("PhoneCreateTime")));
						result.setLat(bgCursor.getFloat(bgCursor.getColumnIndex("Lat")));
						result.setLon(bgCursor.getFloat(bgCursor.getColumnIndex("Lon")));
						result.setTimeZone(bgCursor.getFloat(bgCursor.getColumnIndex("TimeZone")));
						result.setBGValue(bgCursor.getFloat(bgCursor.getColumnIndex("BGValue")));
						result.setMedication(bgCursor.getInt(bgCursor.getColumnIndex("Medication")));
						result.setMTimeType(bgCursor.getInt(bgCursor.getColumnIndex("MTimeType")));
						result.setMeasureType(bgCursor.getInt(bgCursor.getColumnIndex("MeasureType")));
						result.setSnacks(bgCursor.getInt(bgCursor.getColumnIndex("Snacks")));
						result.setSports(bgCursor.getInt(bgCursor.getColumnIndex("Sports")));
						result.setMeasureTime(bgCursor.getLong(bgCursor.getColumnIndex("MeasureTime")));
						result.setNote(bgCursor.getString(bgCursor.getColumnIndex("Note")));
						result.setMechineType(bgCursor.getString(bgCursor.getColumnIndex("MechineType")));
						result.setMechineDeviceID(bgCursor.getString(bgCursor.getColumnIndex("MechineDeviceID")));
						result.setEffective(bgCursor.getInt(bgCursor.getColumnIndex("Effective")));
						result.setBottleId(bgCursor.getString(bgCursor.getColumnIndex("BottleId")));
						result.setiHealthID(bgCursor.getString(bgCursor.getColumnIndex("iHealthID")));
						result.setMeal(bgCursor.getString(bgCursor.getColumnIndex("meal")));
						result.setSportTime(bgCursor.getString(bgCursor.getColumnIndex("sporttime")));
						result.setPill(bgCursor.getString(bgCursor.getColumnIndex("pill")));
						result.setRandom(bgCursor.getInt(bgCursor.getColumnIndex("random")));
						
						// 查询并赋值药品
						List<Data_TB_Medicine> dataTBMedicines = new ArrayList<Data_TB_Medicine>();
						// Medicines are matched by the reading's PhoneDataID and by
						// MyApplication.userName rather than iHealthId; the selection text carries
						// its own ORDER BY PhoneCreatTime DESC.
						Cursor medicineCursor = dataBase.selectData("TB_Medicine", null,
								"PhoneDataID='" + String.valueOf(result.getPhoneDataID()).replace("'", "''") + "' and (iHealthID = '" + MyApplication.userName.replace("'", "''") + "') ORDER BY PhoneCreatTime DESC");
						if (medicineCursor != null && medicineCursor.getCount() > 0) {
							// A fresh cursor sits before its first row, so moveToNext visits every
							// medicine row from the first.
							while (medicineCursor.moveToNext()) {
								Data_TB_Medicine dataTBMedicine = new Data_TB_Medicine();
								dataTBMedicine.setChangeType(medicineCursor.getInt(medicineCursor.getColumnIndex("ChangeType")));
								dataTBMedicine.setCreateTime(medicineCursor.getLong(medicineCursor.getColumnIndex("PhoneCreatTime")));
								dataTBMedicine.setiHealthID(medicineCursor.getString(medicineCursor.getColumnIndex("iHealthID")));
								dataTBMedicine.setIsRecentlyUsed(medicineCursor.getInt(medicineCursor.getColumnIndex("IsRecentlyUsed")));
								dataTBMedicine.setLastChangeTime(medicineCursor.getLong(medicineCursor.getColumnIndex("LastChangeTime")));
								dataTBMedicine.setName(medicineCursor.getString(medicineCursor.getColumnIndex("Name")));
								dataTBMedicine.setNickName(medicineCursor.getString(medicineCursor.getColumnIndex("NickName")));
								dataTBMedicine.setPhoneDataID(medicineCursor.getString(medicineCursor.getColumnIndex("PhoneDataID")));
								dataTBMedicine.setType(medicineCursor.getInt(medicineCursor.getColumnIndex("type")));
								dataTBMedicine.setMedicineValue(medicineCursor.getFloat(medicineCursor.getColumnIndex("medicineValue")));
								dataTBMedicine.setMedicineID(medicineCursor.getString(medicineCursor.getColumnIndex("med_id")));
								dataTBMedicine.setDateType(2);
								dataTBMedicines.add(dataTBMedicine);
							}
						}
						// One medicine cursor is opened and closed per reading inside the loop,
						// even when it returned no rows.
						if (medicineCursor != null) {
							medicineCursor.close();
						}
						// An empty list, not null, is attached when no medicine matches.
						result.setMedicines(dataTBMedicines);
						
						results.add(result);
						bgCursor.moveToNext();
					}
					// The 50th row's time becomes the next lower bound; since the bound is
					// inclusive and sent rows are deleted first, unsent rows sharing that exact
					// time are still picked up.
					lastChangeTime = results.get(49).getLastChangeTime();
				} else {
					// With 50 or fewer matches every row is read and no further pass follows; for
					// example 30 rows make a single pass.
					bgCursor.moveToFirst();
					while (!bgCursor.isAfterLast()) {
						Data_TB_BGResult result = new Data_TB_BGResult();
						result.setChangeType(bgCursor.getInt(bgCursor.getColumnIndex("ChangeType")));
						result.setLastChangeTime(bgCursor.getLong(bgCursor.getColumnIndex("LastChangeTime")));
						result.setPhoneDataID(bgCursor.getString(bgCursor.getColumnIndex("PhoneDataID")));
						result.setPhoneCreateTime(bgCursor.getLong(bgCursor.getColumnIndex("PhoneCreateTime")));
						result.setLat(bgCursor.getFloat(bgCursor.getColumnIndex("Lat")));
						result.setLon(bgCursor.getFloat(bgCursor.getColumnIndex("Lon")));
						result.setTimeZone(bgCursor.getFloat(bgCursor.getColumnIndex("TimeZone")));
						result.setBGValue(bgCursor.getFloat(bgCursor.getColumnIndex("BGValue")));
						result.setMedication(bgCursor.getInt(bgCursor.getColumnIndex("Medication")));
						result.setMTimeType(bgCursor.getInt(bgCursor.getColumnIndex("MTimeType")));
						result.setMeasureType(bgCursor.getInt(bgCursor.getColumnIndex("MeasureType")));
						result.setSnacks(bgCursor.getInt(bgCursor.getColumnIndex("Snacks")));
						result.setSports(bgCursor.getInt(bgCursor.getColumnIndex("Sports")));
						result.setMeasureTime(bgCursor.getLong(bgCursor.getColumnIndex("MeasureTime")));
						result.setNote(bgCursor.getString(bgCursor.getColumnIndex("Note")));
						result.setMechineType(bgCursor.getString(bgCursor.getColumnIndex("MechineType")));
						result.setMechineDeviceID(bgCursor.getString(bgCursor.getColumnIndex("MechineDeviceID")));
						result.setEffective(bgCursor.getInt(bgCursor.getColumnIndex("Effective")));
						result.setBottleId(bgCursor.getString(bgCursor.getColumnIndex("BottleId")));
						result.setiHealthID(bgCursor.getString(bgCursor.getColumnIndex("iHealthID")));
						result.setMeal(bgCursor.getString(bgCursor.getColumnIndex("meal")));
						result.setSportTime(bgCursor.getString(bgCursor.getColumnIndex("sporttime")));
						result.setPill(bgCursor.getString(bgCursor.getColumnIndex("pill")));
						result.setRandom(bgCursor.getInt(bgCursor.getColumnIndex("random")));
						
						// 查询并赋值药品
						List<Data_TB_Medicine> dataTBMedicines = new ArrayList<Data_TB_Medicine>();
						Cursor medicineCursor = dataBase.selectData("TB_Medicine", null,
								"PhoneDataID='" + String.valueOf(result.getPhoneDataID()).replace("'", "''") + "' and (iHealthID = '" + MyApplication.userName.replace("'", "''") + "') ORDER BY PhoneCreatTime DESC");
						if (medicineCursor != null && medicineCursor.getCount() > 0) {
							while (medicineCursor.moveToNext()) {
								Data_TB_Medicine dataTBMedicine = new Data_TB_Medicine();
								dataTBMedicine.setChangeType(medicineCursor.getInt(medicineCursor.getColumnIndex("ChangeType")));
								dataTBMedicine.setCreateTime(medicineCursor.getLong(medicineCursor.getColumnIndex("PhoneCreatTime")));
								dataTBMedicine.setiHealthID(medicineCursor.getString(medicineCursor.getColumnIndex("iHealthID")));
								dataTBMedicine.setIsRecentlyUsed(medicineCursor.getInt(medicineCursor.getColumnIndex("IsRecentlyUsed")));
								dataTBMedicine.setLastChangeTime(medicineCursor.getLong(medicineCursor.getColumnIndex("LastChangeTime")));
								dataTBMedicine.setName(medicineCursor.getString(medicineCursor.getColumnIndex("Name")));
								dataTBMedicine.setNickName(medicineCursor.getString(medicineCursor.getColumnIndex("NickName")));
								dataTBMedicine.setPhoneDataID(medicineCursor.getString(medicineCursor.getColumnIndex("PhoneDataID")));
								dataTBMedicine.setType(medicineCursor.getInt(medicineCursor.getColumnIndex("type")));
								dataTBMedicine.setMedicineValue(medicineCursor.getFloat(medicineCursor.getColumnIndex("medicineValue")));
								dataTBMedicine.setMedicineID(medicineCursor.getString(medicineCursor.getColumnIndex("med_id")));
								dataTBMedicine.setDateType(2);
								dataTBMedicines.add(dataTBMedicine);
							}
						}
						if (medicineCursor != null) {
							medicineCursor.close();
						}
						result.setMedicines(dataTBMedicines);
						
						results.add(result);
						bgCursor.moveToNext();
					}
				}
				// The queue cursor is closed before the network call, so it is not held open while
				// waiting for the server.
				bgCursor.close();

				try {
					// Any code other than 100, or any exception thrown by the call, leaves
					// isSuccess false and deletes nothing, so the same rows are sent again on a
					// later run.
					int resultCode = commCloud.uploadBgResults(iHealthId, token, results);
					if (resultCode == 100)
						isSuccess = true;
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (MyApplication.isDebug)
					AndonLogUtils.logVerbose("UpLoadBg", "上传" + results.size() + "条血糖数据，是否成功 = " + isSuccess);

				if (isSuccess) {
					// isSuccess stays true only if every delete succeeds.
					for (int j = 0; j < results.size(); j++) {
						// Each delete adds the sent row's escaped PhoneDataID to the pass's where
						// clause, so it targets that row within the same account and time window.
						isSuccess &= dataBase.deleteData("TB_BGResult_up", where_commom + " and PhoneDataID"
								+ " == '" + String.valueOf(results.get(j).getPhoneDataID()).replace("'", "''") + "'");
					}

					if (MyApplication.isDebug)
						AndonLogUtils.logVerbose("UpLoadBg", "上传" + results.size() + "条血糖数据成功后，是否删除了" + "数据" + " = " + isSuccess);
				}

				// A failed batch stops the passes and returns false. Example: 175 uploaded rows
				// with distinct times run four passes of 50, 50, 50 and 25.
				if (shouldUploadAgain && isSuccess) {
					// Example: 60 matching rows send 50, restart at the 50th row's time, then send
					// the remaining 10 in a second pass whose result is returned.
					return uploadSince(lastChangeTime, isManual);
				} else {
					// Without a further pass this is true only if the upload returned 100 and
					// every delete succeeded.
					return isSuccess;
				}
			}
		}
	}

}
