package com.ellelor.igluco.ui;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.widget.LinearLayout;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_Unit;
import com.ellelor.igluco.db.Data_TB_UserInfo;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.net.data.UserNetData;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import brivaza.androidBg.start.R;

/**
 * A user with an account at the cloud the app's hosts point at, signed in on this phone as a
 * login leaves one: the session in MyApplication and TB_USERTOKEN, the profile in TB_UserInfo and
 * the units in TB_Unit. Also the waits and taps the account screens need.
 */
public final class SignedIn {

    public static String user(String name, String nation) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String account = name + System.nanoTime() + "@mail.test";
        UserNetData profile = new UserNetData();
        profile.setNickname("Amy");
        assertEquals(100, new CommCloudUserV5(context).registerUser(account, "secret-1", profile));
        Data_TB_UserInfo user = new Data_TB_UserInfo();
        user.setUserName(account);
        user.setPassWord("secret-1");
        user.setName("Amy");
        user.setUserNation(nation);
        user.setHeight(170);
        user.setWeight(60f);
        user.setUserId(MyApplication.currentUserId);
        DataBaseTools db = new DataBaseTools(context);
        db.addData("TB_UserInfo", user);
        db.addData("TB_Unit", new Data_TB_Unit(account, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        MyApplication.userName = account;
        MyApplication.password = "secret-1";
        UserSPUtil.setUserName(context, account);
        return account;
    }

    /** The column of the first row of the table that matches where (any row for null), or null. */
    public static String stored(String table, String column, String where) {
        Cursor cursor = new DataBaseTools(RuntimeEnvironment.getApplication()).selectData(table, null, where);
        String value = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(column)) : null;
        cursor.close();
        return value;
    }

    /** Runs the main looper, while cloud calls finish on their threads, until done (10 s at most). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** Waits for the app's MaterialDialog and taps its button at index (0 the first button). */
    public static void tapDialogButton(int index) throws InterruptedException {
        await(() -> buttons() != null);
        buttons().getChildAt(index).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static LinearLayout buttons() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : (LinearLayout) dialog.findViewById(R.id.buttonLayout);
    }
}
