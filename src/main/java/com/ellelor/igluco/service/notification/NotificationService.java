/*
 * Runs a once-a-minute reminder check inside a started service. onCreate opens the database and
 * registers a receiver for the system time tick, and onDestroy dismisses any open dialog and
 * unregisters that receiver. On each tick, loadReminders reads every TB_Reminder row into the
 * shared reminders list and hands it to checkAlarms. checkAlarms matches each reminder's weekday
 * digit and hour:minute against the current local time, then empties the list. A match shows an
 * overlay dialog plus a notification when the app is in the foreground, or only a notification
 * otherwise, and vibrates when the reminder asks for it.
 */
package com.ellelor.igluco.service.notification;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.ReminderDataClass;
import com.ellelor.igluco.ui.SplashActivity;
import com.ellelor.igluco.utils.LogUtil;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.Utils;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import brivaza.androidBg.start.R;

/**
 * 闹钟服务
 */
public class NotificationService extends Service {

    /**
     * Created in onCreate; loadReminders queries TB_Reminder through it on every tick.
     */
    private DataBaseTools database;

    /**
     * Holds at most one reminder dialog: showAlert dismisses the previous one before building a
     * new one, and onDestroy dismisses whatever is left.
     */
    private AlertDialog alertDialog = null;

    /**
     * Rebuilt from scratch for each notification in showNotification, so this holds only the most
     * recent builder.
     */
    Notification.Builder notificationBuilder;
    /**
     * Fetched once in onCreate and used to post every notification.
     */
    NotificationManager notificationManager;

    Notification notification = null;

    /**
     * Registration flag (0 or 1) so the receiver is registered at most once and is only
     * unregistered if it was registered.
     */
    private int receiverRegistered = 0;

    /**
     * Shared buffer that loadReminders fills and checkAlarms empties at its end, so each tick
     * starts from the table's current rows rather than appending to the previous tick's copy.
     */
    private List<ReminderDataClass> reminders = new ArrayList<>();

    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts with no intent or no action before the action comparison.
            if (null == intent || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                // 一分钟检查是否可以弹出通知 和是否可以跳转界面
                if (MyApplication.isDebug) {
                    AndonLogUtils.logError("service", "it is coming ---- ");
                }
                // Runs on the main thread, where onReceive is delivered, so the database read and
                // any dialog happen there.
                loadReminders();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; clients cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (MyApplication.isDebug) {
            AndonLogUtils.logError("service", "调用闹钟的服务onCreate " + receiverRegistered + " ----------------------------------------- ");
        }
        // Database and manager are set up before the receiver is registered, so the first tick
        // finds both ready.
        database = new DataBaseTools(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        registerTimeTickReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (MyApplication.isDebug) {
            AndonLogUtils.logError("service", "调用闹钟的服务onDestroy");
        }
        // The overlay dialog belongs to the service, so it is closed before the service goes away.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        unregisterTimeTickReceiver();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (MyApplication.isDebug) {
            AndonLogUtils.logError("service", "调用闹钟的服务onStart");
        }
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the default start behaviour of Service; the ticking work is driven by the
        // receiver, not by start intents.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Turns each cursor row into a ReminderDataClass and runs one checkAlarms pass over the whole
     * table.
     */
    private void loadReminders() {
        Cursor c = null;
        try {
            c = database.selectData("TB_Reminder", null, null, true);
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    ReminderDataClass r = new ReminderDataClass();
                    // Task flags stored as integers become booleans through == 1, so any value
                    // other than 1 counts as false. isRepeat, alarmMusic, isOpen and isVibrate
                    // stay as ints.
                    int isRepeat = c.getInt(c.getColumnIndex("isRepeat"));
                    int alarmMusic = c.getInt(c.getColumnIndex("alarmMusic"));
                    int isInjection = c.getInt(c.getColumnIndex("isInjection"));
                    int isTestBG = c.getInt(c.getColumnIndex("isTestBG"));
                    int isTakeMedicine = c.getInt(c.getColumnIndex("isTakeMedicine"));
                    int isSnooze = c.getInt(c.getColumnIndex("isSnooze"));
                    long alarmDate = c.getLong(c.getColumnIndex("alarmDate"));
                    int isOpen = c.getInt(c.getColumnIndex("isOpen"));
                    r.setInjection(isInjection == 1);
                    r.setTestBG(isTestBG == 1);
                    r.setTakeMedicine(isTakeMedicine == 1);
                    r.setSnooze(isSnooze == 1);
                    r.setAlarmMusic(alarmMusic);
                    r.setIsRepeat(isRepeat);
                    r.setAlarmDate(alarmDate);
                    r.setIsOpen(isOpen);
                    r.setIsVibrate(c.getInt(c.getColumnIndex("isVibrate")));
                    reminders.add(r);
                }
                // After the while loop the cursor sits one past the last row, so the position
                // passed equals the row count, for example 3 for three rows.
                checkAlarms(reminders, c.getPosition());
            }
        } catch (Exception e) {
            // Any failure during reading or checking ends this tick's pass and is only printed.
            e.printStackTrace();
        } finally {
            // Closes the cursor on both the normal and the exception path.
            if (c != null) {
                c.close();
            }
        }

    }

    /**
     * Posts the notification, then shows a modal dialog over other apps with the reminder text,
     * provided the reminder is switched on.
     */
    private void showAlert(ReminderDataClass alarm, int position) {
        LogUtil.logTagged("hss", "进入 alert --- ");
        if (alarm.getIsOpen() != 1) {
            LogUtil.logTagged("hss", "没开铃声");
            return ;
        }
        // The notification is posted before the permission check, so it still appears when the
        // dialog cannot be shown.
        showNotification(alarm);

        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Both buttons only dismiss the dialog; neither changes the stored reminder.
        builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setMessage(getReminderText(alarm));

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog = builder.create();
        // Touching outside the dialog does not close it; only a button does.
        alertDialog.setCanceledOnTouchOutside(false);
        // A dialog built from a Service context has no activity window, so it needs the
        // application-overlay window type, which requires the draw-over-apps permission checked
        // below.
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);

        // Without that permission, the system settings screen for this package is opened instead,
        // and the dialog is not shown on this tick. NEW_TASK is required because the activity is
        // started from a service.
        if (!Settings.canDrawOverlays(this)) {
            LogUtil.logTagged("hss", "6.0以上系统，没有权限");
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } else {
            LogUtil.logTagged("hss", "绘ui代码, 这里说明6.0系统已经有权限了");
            alertDialog.show();
        }
    }

    /**
     * Builds and posts a high-importance notification whose tap reopens the app. Its sound comes
     * from a per-tone channel registered just before posting.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void showNotification(ReminderDataClass r) {
        if (null == r) {
            return;
        }

        // Same on/off gate as showAlert, so a direct call from checkAlarms also skips disabled
        // reminders.
        if (r.getIsOpen() != 1) {
            return;
        }

        AndonLogUtils.logDebug("zw", "版本 = " + Build.VERSION.SDK_INT);

        // This runs for every notification. Creating a channel whose id already exists keeps the
        // existing channel and its sound, and from Android 8 the channel's sound plays, not the
        // builder's: so each alarm tone has a channel of its own.
        NotificationChannel channel = new NotificationChannel(channelId + r.getAlarmMusic(), channelName, NotificationManager.IMPORTANCE_HIGH);
        notificationBuilder = new Notification.Builder(getApplicationContext());

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gluco_app_ic_launcher);

        notificationBuilder.setSmallIcon(R.drawable.setting_reminder);
        notificationBuilder.setLargeIcon(bitmap);

        // The same text serves as both the body and the ticker.
        String notificationText = getReminderText(r);
        notificationBuilder.setContentTitle(getString(R.string.setting_notification));
        notificationBuilder.setContentText(notificationText);
        notificationBuilder.setTicker(notificationText);

        // The intent mirrors a launcher tap on the app icon, bringing the existing task forward or
        // starting SplashActivity.
        Intent intent = new Intent(NotificationService.this, SplashActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // A fixed request code of 100 with FLAG_UPDATE_CURRENT means all reminders share one
        // PendingIntent, updated in place. FLAG_IMMUTABLE is required for apps targeting Android
        // 12 and later.
        PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 100, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        notificationBuilder.setContentIntent(pending);

        // Ties the notification to the per-tone channel built above.
        notificationBuilder.setChannelId(channel.getId());

        // 铃声资源 id
        switch (r.getAlarmMusic()) {
            case 0:
                notificationBuilder.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/2131820546"));
                break;
            case 1:
                notificationBuilder.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/2131820547"));
                break;
            case 2:
                notificationBuilder.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/2131820548"));
                break;
            case 3:
                notificationBuilder.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/2131820550"));
                break;
            case 4:
                notificationBuilder.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/2131820551"));
                break;
            case 5:
                notificationBuilder.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/2131820552"));
                break;
            case 6:
                notificationBuilder.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/2131820555"));
                break;
            case 7:
                notificationBuilder.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/2131820556"));
                break;
            case 8:
                notificationBuilder.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/2131820557"));
                break;
            case 9:
                notificationBuilder.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/2131820558"));
                break;
            // Any alarmMusic outside 0–9 falls back to the same sound as case 0.
            default:
                notificationBuilder.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/2131820546"));
                break;
        }

        // The notification is built first so the sound URI and audio attributes set on the builder
        // can be copied onto the channel. Once a channel has been created, its sound can no longer
        // be changed by the app.
        notification = notificationBuilder.build();
        channel.setSound(notification.sound, notification.audioAttributes);
        ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE))
                .createNotificationChannel(channel);
        // Plain assignment leaves AUTO_CANCEL as the only flag, so tapping the notification
        // removes it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // A random id from 0 to 9999, rather than a fixed one, lets successive reminders stack
        // instead of replacing each other.
        int id = new Random().nextInt(10000);
        notificationManager.notify(id, notification);
    }

    /**
     * Maps the three task flags to one of seven message strings by testing the combinations in
     * order. For example, injection only gives title2, and test plus medicine gives title5. All
     * three false matches nothing and falls through to title1, the same text as all three true.
     */
    private String getReminderText(ReminderDataClass r) {
        if (r.isInjection() && r.isTestBG() && r.isTakeMedicine()) {
            return getResources().getString(R.string.TaskDetails_reminder_title1);
        }
        if (r.isInjection() && !r.isTestBG() && !r.isTakeMedicine()) {
            return getResources().getString(R.string.TaskDetails_reminder_title2);
        }
        if (r.isInjection() && r.isTestBG() && !r.isTakeMedicine()) {
            return getResources().getString(R.string.TaskDetails_reminder_title3);
        }
        if (!r.isInjection() && r.isTestBG() && !r.isTakeMedicine()) {
            return getResources().getString(R.string.TaskDetails_reminder_title4);
        }
        if (!r.isInjection() && r.isTestBG() && r.isTakeMedicine()) {
            return getResources().getString(R.string.TaskDetails_reminder_title5);
        }
        if (!r.isInjection() && !r.isTestBG() && r.isTakeMedicine()) {
            return getResources().getString(R.string.TaskDetails_reminder_title6);
        }
        if (r.isInjection() && !r.isTestBG() && r.isTakeMedicine()) {
            return getResources().getString(R.string.TaskDetails_reminder_title7);
        }
        return getResources().getString(R.string.TaskDetails_reminder_title1);
    }

    /**
     * Compares each reminder with the current local day, hour and minute, fires those that match,
     * and always clears the list at the end.
     */
    private void checkAlarms(List<ReminderDataClass> alarms, int position) {
        AndonLogUtils.logError("NotificationService", "alarms.size()==" + alarms.size());
        AndonLogUtils.logDebug("zw", "1111");
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getDefault());
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so day - 1 indexes 0–6 of the
        // array from Utils.toDigitArray. A 1 at that index enables the reminder today.
        int day = cal.get(Calendar.DAY_OF_WEEK);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        for (int k = 0; k < alarms.size(); k++) {
            if (Utils.toDigitArray(alarms.get(k).getIsRepeat())[day - 1] == 1) {
                // Only the hour and minute of alarmDate are compared, split from the formatted
                // text on ':'. For example, "07:30" fires on the tick where hour is 7 and minute
                // is 30, on any enabled weekday.
                String alarmTime = Method.formatHourMinute(alarms.get(k).getAlarmDate());
                String tmp[] = alarmTime.split(":");
                int alarmHour = Integer.parseInt(tmp[0]);
                int alarmMinute = Integer.parseInt(tmp[1]);
                if (alarmHour == hour && alarmMinute == minute) {
                    // In the foreground the user gets the dialog (plus its notification); in the
                    // background only the notification.
                    if (Method.isAppForeground(getApplicationContext())) {
                        showAlert(alarms.get(k), position);
                        if (alarms.get(k).getIsVibrate() == 1) {
                            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            // A single 500 ms vibration, applied on both branches whether or not
                            // the reminder is switched on.
                            vibrator.vibrate(500);
                        }
                    } else {
                        showNotification(alarms.get(k));
                        if (alarms.get(k).getIsVibrate() == 1) {
                            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            vibrator.vibrate(500);
                        }
                    }
                }
            }
        }
        // Empties the shared list so the next loadReminders starts from an empty list.
        alarms.clear();
    }

    private void registerTimeTickReceiver() {
        if (receiverRegistered == 0) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            // From Android 13 (TIRAMISU), a receiver registered in code must state whether it is
            // exported, so the three-argument overload is used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(timeTickReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            }else {
                registerReceiver(timeTickReceiver, intentFilter);
            }
            // Marks the receiver as registered so a repeat call does nothing and unregistration
            // knows to act.
            receiverRegistered = 1;
        }
    }

    private void unregisterTimeTickReceiver() {
        if (receiverRegistered == 1) {
            unregisterReceiver(timeTickReceiver);
            // Reset so a later registerTimeTickReceiver call can register again.
            receiverRegistered = 0;
        }
    }

    /**
     * Base id joined with the tone number as a string, so alarmMusic 3 gives channel "13" and each
     * tone gets its own channel.
     */
    String channelId = "1";
    /**
     * Shared display name for every per-tone channel.
     */
    String channelName = "channel_name";
}
