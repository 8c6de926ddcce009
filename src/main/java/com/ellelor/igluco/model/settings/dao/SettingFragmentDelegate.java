/*
 * Stores, lists, deletes and updates alarm reminders in the TB_Reminder table through a
 * DataBaseTools helper, with every read, delete and update limited to rows whose iHealthID equals
 * MyApplication.userName. The helper sits in a static field that getInstance sets, so getInstance
 * must run before any other method. Until then, each method returns false or an empty list without
 * touching the database. Booleans on ReminderDataClass are written as 1 or 0, and getReminders
 * turns them back by testing for exactly 1.
 */
package com.ellelor.igluco.model.settings.dao;

import android.content.Context;
import android.database.Cursor;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.ReminderDataClass;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.ArrayList;

public class SettingFragmentDelegate implements SettingFragmentDao {

    private final String TAG = "SettingFragmentDelegate";

    /**
     * Static, so all delegates share it, and each getInstance call replaces it with a helper built
     * from the latest context.
     */
    private static DataBaseTools dataBaseTools;

    private SettingFragmentDelegate() {
    }

    /**
     * Not a singleton: each call builds a new delegate and a new helper. A null context throws
     * before the shared field changes.
     */
    public static SettingFragmentDelegate getInstance(Context context) {
        if (context == null) {
            throw new NullPointerException();
        }

        dataBaseTools = new DataBaseTools(context);

        return new SettingFragmentDelegate();
    }

    /**
     * Returns false for a null reminder or before getInstance has run; otherwise it returns what
     * addData reports.
     */
    public boolean saveReminder(ReminderDataClass rdc) {
        boolean result = false;
        if (dataBaseTools == null || rdc == null) {
            return result;
        }

        result = dataBaseTools.addData("TB_Reminder", rdc);

        return result;
    }

    public ArrayList<ReminderDataClass> getReminders() {
        ArrayList<ReminderDataClass> rdcs = new ArrayList<>();
        if (dataBaseTools == null) {
            return rdcs;
        }

        // The where clause doubles single quotes in the user name, so a'b becomes 'a''b', and it
        // carries a trailing "order by alarmDate ASC", so reminders come back earliest first.
        String selction = "(" + "iHealthID" + " = " + "'" +
                MyApplication.userName.replace("'", "''") + "'" + ") order by " + "alarmDate" + " ASC";

        Cursor cursor = dataBaseTools.selectData("TB_Reminder", null, selction, true);
        // The cursor is closed on both the filled and the empty path. No matching rows, or a null
        // cursor, gives an empty list.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ReminderDataClass rdc_tmp = new ReminderDataClass();
                // Column names here must match the table schema, because each value is read by
                // looking up its column name.
                long alarmDate = cursor.getLong(cursor.getColumnIndex("alarmDate"));
                String alarmId = cursor.getString(cursor.getColumnIndex("alarmID"));
                int alarmMusic = cursor.getInt(cursor.getColumnIndex("alarmMusic"));
                String iHealthCloudId = cursor.getString(cursor.getColumnIndex("iHealthID"));
                int isRepeat = cursor.getInt(cursor.getColumnIndex("isRepeat"));
                int isOpen = cursor.getInt(cursor.getColumnIndex("isOpen"));
                int isNever = cursor.getInt(cursor.getColumnIndex("isNever"));

                // The column isOpenRepeat feeds the isRepeatOpen property, and updateReminder
                // writes that property back to the same column.
                int isRepeatOpen = cursor.getInt(cursor.getColumnIndex("isOpenRepeat"));
                int isVibrate = cursor.getInt(cursor.getColumnIndex("isVibrate"));
                int alarmHour = cursor.getInt(cursor.getColumnIndex("alarmHour"));
                int alarmMin = cursor.getInt(cursor.getColumnIndex("alarmMin"));

                // Only a stored value of exactly 1 reads as true. Any other number, such as 2,
                // reads as false.
                boolean inj = cursor.getInt(cursor.getColumnIndex("isInjection")) == 1;
                boolean tbg = cursor.getInt(cursor.getColumnIndex("isTestBG")) == 1;
                boolean tmed = cursor.getInt(cursor.getColumnIndex("isTakeMedicine")) == 1;
                boolean sp = cursor.getInt(cursor.getColumnIndex("isSnooze")) == 1;

                rdc_tmp.setAlarmDate(alarmDate);
                rdc_tmp.setAlarmID(alarmId);
                rdc_tmp.setAlarmMusic(alarmMusic);
                rdc_tmp.setiHealthCloudID(iHealthCloudId);
                rdc_tmp.setIsRepeat(isRepeat);
                rdc_tmp.setIsOpen(isOpen);
                rdc_tmp.setIsNever(isNever);
                rdc_tmp.setIsRepeatOpen(isRepeatOpen);
                rdc_tmp.setIsVibrate(isVibrate);
                rdc_tmp.setAlarmHour(alarmHour);
                rdc_tmp.setAlarmMin(alarmMin);
                rdc_tmp.setInjection(inj);
                rdc_tmp.setTestBG(tbg);
                rdc_tmp.setTakeMedicine(tmed);
                rdc_tmp.setSnooze(sp);
                rdcs.add(rdc_tmp);
            }
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return rdcs;
    }

    /**
     * Deletes the reminder whose alarmID and user match. String.valueOf turns a null user name or
     * ID into the text null before quoting.
     */
    public boolean deleteReminder(ReminderDataClass rdc) {
        boolean result = false;

        if (dataBaseTools == null || rdc == null) {
            return result;
        }
        // quotes are doubled so the values cannot break out of the SQL literals
        String condition = "iHealthID" + "=" + "'" + String.valueOf(MyApplication.userName).replace("'", "''") + "'"
                + " and " + "alarmID" + "=" + "'" + String.valueOf(rdc.getAlarmID()).replace("'", "''") + "'";

        result = dataBaseTools.deleteData("TB_Reminder", condition);

        return result;
    }

    /**
     * On a missing helper or reminder it returns false, and logs the problem only in debug builds.
     */
    public boolean updateReminder(ReminderDataClass rdc) {
        boolean result = false;

        if (dataBaseTools == null || rdc == null) {
            // The log call runs only when MyApplication.isDebug is true.
            if (MyApplication.isDebug) {
                AndonLogUtils.logError(TAG, "tools 或者object为空");
            }
            return result;
        }

        // quotes are doubled so the values cannot break out of the SQL literals
        String where = "iHealthID" + "=" + "'" + String.valueOf(MyApplication.userName).replace("'", "''") + "'" + " and " + "alarmID" +
                "=" + "'" + String.valueOf(rdc.getAlarmID()).replace("'", "''") + "'";

        // Flags become 1 or 0, matching the exactly-1 test that getReminders uses when it reads
        // them back.
        int in = rdc.isInjection() ? 1 : 0;
        int ltm = rdc.isTakeMedicine() ? 1 : 0;
        int tbg = rdc.isTestBG() ? 1 : 0;
        int sp = rdc.isSnooze() ? 1 : 0;

        // Builds the SET list as comma-joined assignments, with numbers inlined unquoted, so
        // alarmHour 7 adds ",alarmHour=7". iHealthID and alarmID are left unchanged because they
        // pick out the row.
        String values = "alarmDate" + "=" + rdc.getAlarmDate() +
                ',' + "isInjection" + "=" + in +
                ',' + "isTestBG" + "=" + tbg +
                ',' + "isTakeMedicine" + "=" + ltm +
                ',' + "isRepeat" + "=" + rdc.getIsRepeat() +
                ',' + "isSnooze" + "=" + sp +
                ',' + "isNever" + "=" + rdc.getIsNever() +
                ',' + "alarmMusic" + "=" + rdc.getAlarmMusic() +
                ',' + "isOpen" + "=" + rdc.getIsOpen() +
                ',' + "isOpenRepeat" + "=" + rdc.getIsRepeatOpen() +
                ',' + "isVibrate" + "=" + rdc.getIsVibrate() +
                ',' + "alarmHour" + "=" + rdc.getAlarmHour() +
                ',' + "alarmMin" + "=" + rdc.getAlarmMin();

        // The result is whatever updateData reports for the where clause and SET text built above.
        result = dataBaseTools.updateData("TB_Reminder", where, values);

        return result;
    }
}
