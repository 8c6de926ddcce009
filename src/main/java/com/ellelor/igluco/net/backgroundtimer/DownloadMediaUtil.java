/*
 * Runs as a started service that downloads the media files listed in the local TB_Media table that
 * are not yet on disk. onStartCommand loads all rows into a list, makes sure the media folder
 * exists, then starts one thread per missing file. Type 1 rows are fetched as PNG images through
 * DownMediaHttpUtil.downloadImage; all other types are fetched as mp3 files through
 * downloadMediaFile. onCreate must run first, since it creates the database helper and the
 * DownMediaHttpUtil instance that the audio path uses.
 */
package com.ellelor.igluco.net.backgroundtimer;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_Media;
import com.ellelor.igluco.utils.manage.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 下载用户多媒体文件相关
 */

public class DownloadMediaUtil extends Service {


    public DataBaseTools dataBaseTools;
    DownMediaHttpUtil downMediaHttpUtil;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; returning null means clients can only start the service.
        return null;
    }

    /**
     * 下载图片文件
     */
    private void downloadImageAsync(String url, String fileID) {
        DownMediaHttpUtil.downloadImage(this, url, fileID);
    }

    private void downloadAudioAsync(String url, String fileID) {
        // The audio helper takes the full file name, so the extension is added here, whereas
        // saveBitmap adds .png for images itself.
        fileID = fileID + ".mp3";
        downMediaHttpUtil.downloadMediaFile(this, url, fileID);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //实例化DBTools
        dataBaseTools = new DataBaseTools(this);

        downMediaHttpUtil = new DownMediaHttpUtil();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        Cursor cursor = null;
        Data_TB_Media data_tb_media;
        ArrayList<Data_TB_Media> data_tb_media_list = new ArrayList<Data_TB_Media>();
        try {
            cursor = dataBaseTools.selectData("TB_Media", null, null);
            // An exception while reading rows is only logged; rows collected before it are still
            // processed below.
            if (cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                        .moveToNext()) {
                    data_tb_media = new Data_TB_Media();
                    data_tb_media.setFile(cursor.getString(cursor
                            .getColumnIndex("File")));
                    data_tb_media.setFileID(cursor.getString(cursor
                            .getColumnIndex("FileID")));
                    data_tb_media.setFileType(cursor.getInt(cursor
                            .getColumnIndex("FileType")));
                    data_tb_media_list.add(data_tb_media);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        //判断文件夹是否存在，没有则创建文件夹
        File mediaDir = new File(FileUtils.mediaFolder);
        if (!mediaDir.exists()) {
            mediaDir.mkdirs();
        }

        for (int i = 0; i < data_tb_media_list.size(); i++) {
            // Rows whose File column holds the literal text null are skipped.
            if (!data_tb_media_list.get(i).getFile().equals("null")) {
                String fileUrl = data_tb_media_list.get(i).getFile();
                final String fileID = data_tb_media_list.get(i).getFileID();

                //照片
                if (data_tb_media_list.get(i).getFileType() == 1) {
                    //判断有么有对应图片，如果没有则下载
                    File imageFile = new File(FileUtils.mediaFolder + fileID + ".png");
                    if (!imageFile.exists()) {
                        // Each missing file gets its own thread, so N missing rows start N
                        // concurrent downloads; the threads are neither tracked nor joined.
                        new Thread(() -> {
                            downloadImageAsync(fileUrl, fileID);

                        }).start();
                    }

                } else {
                    //录音文件下载
                    File audioMp3 = new File(FileUtils.mediaFolder + fileID + ".mp3");
                    if (!audioMp3.exists()) {
                        new Thread(() -> {
                            downloadAudioAsync(fileUrl, fileID);

                        }).start();
                    }
                }

            }
        }
        // The downloads run on their own threads, so this returns at once with the base Service's
        // default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }
}
