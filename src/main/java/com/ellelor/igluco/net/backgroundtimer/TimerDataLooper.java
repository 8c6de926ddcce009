/*
 * Runs the periodic cloud sync on a single-thread scheduled executor. start schedules syncTask 2
 * seconds after the call and then every 15 seconds; stop cancels it and shuts the executor down. A
 * tick does nothing unless the global isSyncEnabled flag is set and the network is available. When
 * both hold, it uploads glucose and media records and syncs glucose history for BG5S or BG5
 * meters. On the first such tick, and every 60th after it, it first downloads glucose, insulin and
 * media records.
 */
package com.ellelor.igluco.net.backgroundtimer;

import android.content.Context;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.net.CommCloudBGV5;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.utils.NetworkUtil;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TimerDataLooper {

    private Context context;
    private DataBaseTools dataBaseTools;
    private CommCloudBGV5 commCloud;

    private ScheduledExecutorService executor = null;
    private ScheduledFuture<?> scheduledTask = null;

    public TimerDataLooper(DataBaseTools dataBaseTools, CommCloudBGV5 commCloud, Context context) {
        this.dataBaseTools = dataBaseTools;
        this.commCloud = commCloud;
        this.context = context;
    }

    /**
     * Leaves the database, cloud client and context unset and only logs.
     */
    public TimerDataLooper() {
        if (MyApplication.isDebug) {
            AndonLogUtils.logInfo("TimerSync", "云定时器无参构造函数");
        }
    }

    public void start() {
        // Calling stop first means a repeated start replaces the old schedule instead of running
        // two.
        stop();
        try {
            executor = Executors.newScheduledThreadPool(1);
            // With fixed-rate scheduling, a tick that runs past 15 seconds delays the next one
            // instead of overlapping it, and an uncaught exception in run cancels all later ticks.
            scheduledTask = executor.scheduleAtFixedRate(
                    syncTask, 2000, 15000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (MyApplication.isDebug) {
            AndonLogUtils.logInfo("TimerSync", "DataLooper 云定时器停止");
        }
        if (scheduledTask != null) {
            // true interrupts a tick that is already running; shutdown then refuses new tasks, and
            // both fields are reset so start can build new ones.
            scheduledTask.cancel(true);
            scheduledTask = null;
        }
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    //计数达到60时执行一次下载，之后重新计数
    int syncCount = 60;

    Runnable syncTask = new Runnable() {
        @Override
        public void run() {
            if (MyApplication.isDebug) {
                AndonLogUtils.logDebug("TimerSync", "轮寻timer 触发");
            }

            // LoopControl.cancelTimerLoop clears this flag, so a tick that still fires after
            // cancelling does no work.
            if (MyApplication.isSyncEnabled) {
                //获取网络状态
                if (NetworkUtil.isNetworkAvailable(context)) {
                    if (syncCount == 60) {
                        // 下载血糖
                        DownLoadBg downLoadBg = new DownLoadBg(commCloud, dataBaseTools,
                                MyApplication.userName, MyApplication.accessToken);
                        // Each step's boolean result is only logged, so a failed download does not
                        // stop the uploads that follow.
                        boolean bgDownload = downLoadBg.downloadBg(false);
                        if (MyApplication.isDebug) {
                            AndonLogUtils.logDebug("TimerSync", "bgDownload = " + bgDownload);
                        }

                        // 下载胰岛素
                        DownLoadIs downLoadIs = new DownLoadIs(commCloud, dataBaseTools,
                                MyApplication.userName, MyApplication.accessToken);
                        boolean isDownload = downLoadIs.downloadInsulin();
                        if (MyApplication.isDebug) {
                            AndonLogUtils.logDebug("TimerSync", "isDownload = " + isDownload);
                        }

                        // 下载多媒体
                        DownLoadMedia downLoadMedia = new DownLoadMedia(commCloud, dataBaseTools, MyApplication.userName, MyApplication.accessToken, context);
                        boolean mediaDownload = downLoadMedia.downloadMedia();
                        if (MyApplication.isDebug) {
                            AndonLogUtils.logDebug("TimerSync", "mediaDownload = " + mediaDownload);
                        }

                        // Reset to 0 rather than 1 because the increment at the end of this tick
                        // runs right after.
                        syncCount = 0;
                    }
                    // 血糖上传
                    UpLoadBg upLoadBg = new UpLoadBg(commCloud, dataBaseTools, MyApplication.userName, MyApplication.accessToken);
                    boolean bgUpload = upLoadBg.upload(false);
                    if (MyApplication.isDebug) {
                        AndonLogUtils.logDebug("TimerSync", "bgUpload = " + bgUpload);
                    }

                    // 多媒体上传
                    UpLoadMedia upLoadMedia = new UpLoadMedia(commCloud, dataBaseTools, MyApplication.userName, MyApplication.accessToken);
                    boolean mediaUpload = upLoadMedia.upload();
                    if (MyApplication.isDebug) {
                        AndonLogUtils.logDebug("TimerSync", "mediaUpload = " + mediaUpload);
                    }

                    // The last used meter type selects which user field is passed to the history
                    // download and upload: userIdentifier for BG5S and userAccount for BG5. Other
                    // types skip history sync.
                    String type = MeasureDelegate.getInstance(context).getLastUsedDeviceType(context);
                    if (type.equals("BG5S")) {
                        // An empty value skips history sync for this tick.
                        if (!MyApplication.userIdentifier.equals("")) {
                            DownLoadBgHis downLoadBgHis = new DownLoadBgHis(commCloud, dataBaseTools, MyApplication.userName, MyApplication.userIdentifier, context);
                            boolean bgHisDownload = downLoadBgHis.downloadBgHistory();
                            if (MyApplication.isDebug) {
                                AndonLogUtils.logDebug("TimerSync", "当前bgHisDownload = " + bgHisDownload);
                            }
                            UpLoadBgHis upLoadBgHis = new UpLoadBgHis(commCloud, dataBaseTools, MyApplication.userName, MyApplication.userIdentifier);
                            boolean bgHisUpload = upLoadBgHis.upload();
                            if (MyApplication.isDebug) {
                                AndonLogUtils.logDebug("TimerSync", "当前bgHisUpload = " + bgHisUpload);
                            }
                        }
                    } else if (type.equals("BG5")) {
                        if (!MyApplication.userAccount.equals("")) {

                            DownLoadBgHis downLoadBgHis = new DownLoadBgHis(commCloud, dataBaseTools, MyApplication.userName, MyApplication.userAccount, context);
                            boolean bgHisDownload = downLoadBgHis.downloadBgHistory();
                            if (MyApplication.isDebug) {
                                AndonLogUtils.logDebug("TimerSync", "当前bgHisDownload = " + bgHisDownload);
                            }
                            UpLoadBgHis upLoadBgHis = new UpLoadBgHis(commCloud, dataBaseTools, MyApplication.userName, MyApplication.userAccount);
                            boolean bgHisUpload = upLoadBgHis.upload();
                            if (MyApplication.isDebug) {
                                AndonLogUtils.logDebug("TimerSync", "当前bgHisUpload = " + bgHisUpload);
                            }
                        }
                    }
                    // Counts only ticks that had network, whether or not downloads ran.
                    syncCount++;
                } else {
                    if (MyApplication.isDebug) {
                        AndonLogUtils.logDebug("TimerSync", "轮寻timer 没有网络，无法同步数据");
                    }
                }
            } else {
                if (MyApplication.isDebug) {
                    AndonLogUtils.logDebug("TimerSync", "轮寻timer 同步开关 未开");
                }
            }
        }
    };
}
