/*
 * Uploads one user's pending picture and voice records to the cloud through commCloud, reading
 * them from table TB_Media_up oldest change first. Each row whose upload returns code 100 is then
 * deleted. A pass handles at most 50 rows; when more remain and the pass made progress, uploadFrom
 * calls itself with the 50th row's change time. Nothing happens while MyApplication.isSyncEnabled
 * is false, and a failed query returns false.
 */
package com.ellelor.igluco.net.backgroundtimer;

import android.database.Cursor;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_Media;
import com.ellelor.igluco.net.CommCloudBGV5;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.ArrayList;

public class UpLoadMedia {
	private CommCloudBGV5 commCloud = null;
	private DataBaseTools dataBase = null;
	private String iHealthId = "";
	private String token = "";
	
	public UpLoadMedia(CommCloudBGV5 commCloud, DataBaseTools dataBase,
			String iHealthId, String token) {
		this.commCloud = commCloud;
		this.dataBase = dataBase;
		this.iHealthId = iHealthId;
		this.token = token;
	}
	
	public boolean upload(){
		// A start time of 0 selects every row whose LastChangeTime is 0 or later.
		return uploadFrom(0);
	}

	public boolean uploadFrom(long lastTime) {
		if (!MyApplication.isSyncEnabled)
			return false;
		// Doubling single quotes keeps the id a single SQL literal. The >= keeps rows that share
		// the boundary time, so a later pass reads them again.
		String where = "(iHealthID = '" + iHealthId.replace("'", "''") + "')"
				+ " and LastChangeTime >= " + lastTime;
		Cursor cursor = dataBase.selectDataOrderBy("TB_Media_up", null, where,
				"LastChangeTime ASC");
		if (null == cursor) {
			if (MyApplication.isDebug) {
				AndonLogUtils.logVerbose("UpLoadMedia",
						"有图片语音数据上传 " + "查询失败");
			}
			return false;
		}
		if (MyApplication.isDebug) {
			AndonLogUtils.logVerbose("UpLoadMedia",
					"数据库共有条" + cursor.getCount() + "图片语音数据");
		}
		if (0 == cursor.getCount()) {
			if (MyApplication.isDebug) {
				AndonLogUtils.logVerbose("UpLoadMedia",
						"没 图片语音  数据上传");
			}
			cursor.close();
			return true;
		}
		// hasMore marks a pass cut at 50 rows; only then can a further pass follow.
		boolean hasMore = false;
		boolean progressed = false;
		ArrayList<Data_TB_Media> mediaItems = new ArrayList<Data_TB_Media>();
		// At most 50 records per pass; the remainder is uploaded by a recursive call
		if (cursor.getCount() > 50) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast() && cursor.getPosition() < 50) {
				Data_TB_Media mediaItem = new Data_TB_Media();
				mediaItem.setChangeType(cursor.getInt(cursor
						.getColumnIndex("ChangeType")));
				mediaItem.setFile(cursor.getString(cursor
						.getColumnIndex("File")));
				mediaItem.setFileID(cursor.getString(cursor
						.getColumnIndex("FileID")));
				mediaItem.setFileType(cursor.getInt(cursor
						.getColumnIndex("FileType")));
				mediaItem.setLastChangeTime(cursor.getLong(cursor
						.getColumnIndex("LastChangeTime")));
				mediaItem.setPhoneCreateTime(cursor.getLong(cursor
						.getColumnIndex("PhoneCreatTime")));
				mediaItem.setPhoneDataID(cursor.getString(cursor
						.getColumnIndex("PhoneDataID")));
				mediaItem.setiHealthID(cursor.getString(cursor
						.getColumnIndex("iHealthID")));
				mediaItems.add(mediaItem);
				cursor.moveToNext();
			}
			hasMore = true;
			// For example, with lastTime 0 and the 50th row changed at 1000, progressed is true
			// and the next pass starts at 1000. If all 50 rows carry the start time, progressed
			// stays false unless a delete succeeds.
			progressed = mediaItems.get(49).getLastChangeTime() > lastTime;
			lastTime = mediaItems.get(49).getLastChangeTime();
		} else {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Data_TB_Media mediaItem = new Data_TB_Media();
				mediaItem.setChangeType(cursor.getInt(cursor
						.getColumnIndex("ChangeType")));
				mediaItem.setFile(cursor.getString(cursor
						.getColumnIndex("File")));
				mediaItem.setFileID(cursor.getString(cursor
						.getColumnIndex("FileID")));
				mediaItem.setFileType(cursor.getInt(cursor
						.getColumnIndex("FileType")));
				mediaItem.setLastChangeTime(cursor.getLong(cursor
						.getColumnIndex("LastChangeTime")));
				mediaItem.setPhoneCreateTime(cursor.getLong(cursor
						.getColumnIndex("PhoneCreatTime")));
				mediaItem.setPhoneDataID(cursor.getString(cursor
						.getColumnIndex("PhoneDataID")));
				mediaItem.setiHealthID(cursor.getString(cursor
						.getColumnIndex("iHealthID")));
				mediaItems.add(mediaItem);
				cursor.moveToNext();
			}
		}
		cursor.close();
		// isSuccess is reset for each row, so the method's result reflects only the last row's
		// upload and delete.
		boolean isSuccess = false;
		for (int j = 0; j < mediaItems.size(); ++j) {
			isSuccess = false;
			try {
				int resultCode = commCloud.uploadMedia(iHealthId, token, mediaItems.get(j));
				if(resultCode == 100){
					isSuccess = true;
				}
			} catch (Exception e) {
				isSuccess = false;
				e.printStackTrace();
			} 
			if (MyApplication.isDebug) {
				AndonLogUtils.logVerbose("UpLoadMedia",
						" 图片语音 数据上传，是否轮询成功 = " + isSuccess+ ";第几条 = " + j);
			}

			if (isSuccess) {
				// where still holds the original lastTime, so the delete is limited to this user
				// and matches the row by PhoneDataID.
				isSuccess = dataBase.deleteData("TB_Media_up", where
						+ " and PhoneDataID== '"
						+ String.valueOf(mediaItems.get(j).getPhoneDataID()).replace("'", "''") + "'");
				// Any deleted row counts as progress because it shrinks the next query even when
				// the time did not advance.
				progressed |= isSuccess;
			}
			if (MyApplication.isDebug) {
				AndonLogUtils.logVerbose("UpLoadMedia",
						"有 图片语音 数据上传，轮询问成功后，是否删除了数据 = "
								+ isSuccess);
			}
		}

		// A pass with 50 rows or fewer, or one that neither advanced lastTime nor deleted a row,
		// ends the recursion.
		if (!hasMore || !progressed)
			return isSuccess;
		else
			return uploadFrom(lastTime);
	}
}
