package com.ellelor.igluco.net.backgroundtimer;

import android.content.Context;
import android.content.Intent;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_Media;
import com.ellelor.igluco.net.CommCloudBGV5;
import com.ellelor.igluco.utils.manage.FileUtils;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.ArrayList;

/**
 * 下载多媒体类.<br />
 * Brings the photo and recording rows the cloud received since the last download into TB_Media,
 * keeps the cloud's time in TB_SyncTime.MediaSyncTime, and has Downloadrecevie start the file
 * downloads.
 */
public class DownLoadMedia {

	private CommCloudBGV5 commCloud;
	private DataBaseTools dataBase;
	private String iHealthId;
	private String token;
	private Context context;

	public DownLoadMedia(CommCloudBGV5 commCloud, DataBaseTools dataBase, String iHealthId, String token,
			Context context) {
		this.commCloud = commCloud;
		this.dataBase = dataBase;
		this.iHealthId = iHealthId;
		this.token = token;
		this.context = context;
	}

	/**
	 * Returns false without asking the cloud unless MyApplication.isSyncEnabled is set. A row removed
	 * in the cloud (ChangeType 2) is removed here too.
	 */
	public boolean downloadMedia() {
		if (!MyApplication.isSyncEnabled)
			return false;
		try {
			if (commCloud.downloadMedia(iHealthId, token, DownLoadBg.syncTime(iHealthId, "MediaSyncTime")) != 100)
				return false;
			ArrayList<Data_TB_Media> mediaList = new ArrayList<Data_TB_Media>();
			for (Data_TB_Media media : commCloud.mediaList) {
				if (DownLoadBg.takeOver("TB_Media", "", "FileID", iHealthId, media.getFileID(), media.getLastChangeTime())
						&& media.getChangeType() != 2) {
					// The files land where DownloadMediaUtil puts them: photos in the media
					// folder, recordings through DownMediaHttpUtil.downloadMediaFile.
					media.setFilePath(media.getFileType() == 1 ? FileUtils.mediaFolder + media.getFileID() + ".png"
							: DownMediaFileUtil.root() + "iGlucoseMedia/" + media.getFileID() + ".mp3");
					mediaList.add(media);
				}
			}
			boolean isSuccess = dataBase.addMediaBigData(mediaList);
			if (isSuccess) {
				DownLoadBg.saveSyncTime(iHealthId, "MediaSyncTime", commCloud.getTS());
				if (!mediaList.isEmpty())
					context.sendBroadcast(new Intent(context, Downloadrecevie.class).setAction("downloadmedia"));
			}
			if (MyApplication.isDebug)
				AndonLogUtils.logVerbose("DownLoadMedia", "下载" + mediaList.size() + "条多媒体数据，是否成功 = " + isSuccess);
			return isSuccess;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
