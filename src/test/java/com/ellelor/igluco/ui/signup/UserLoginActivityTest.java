package com.ellelor.igluco.ui.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.net.data.UserNetData;
import com.ellelor.igluco.ui.Screens;
import com.ellelor.igluco.ui.SignedIn;
import com.ellelor.igluco.ui.afterRegister.NewSelectStripActivity;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * nanoTime keeps the address unique for every test instance.
     */
    private final String account = "ann" + System.nanoTime() + "@mail.test";

    @Before
    public void registerAtTheCloud() throws Exception {
        Screens.startCloud();
        UserNetData profile = new UserNetData();
        profile.setNickname("Ann");
        profile.setAge(168);
        profile.setWeightKg(60f);
        // The country picked at sign-up.
        profile.setRemark("US");
        assertEquals(100, new CommCloudUserV5(context).registerUser(account, "secret-1", profile));
        // Cleared so that the login under test starts without whatever token registering may have
        // left.
        MyApplication.accessToken = "";
    }

    /**
     * Builds a fresh login screen on each call, fills in the account with the given password and
     * taps login; the caller waits for the outcome.
     */
    private UserLoginActivity logIn(String password) {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.useremail_txt)).setText(account);
        ((EditText) login.findViewById(R.id.userpassword_txt)).setText(password);
        login.findViewById(R.id.login_rel).performClick();
        return login;
    }

    @Test
    public void aCloudAccountLogsInAndChoosesItsStripType() throws Exception {
        Intent next = Screens.waitForNext(logIn("secret-1"), 20);
        // Its country confirmed at sign-up, the account is not asked for it. The cloud offers both
        // strip types and the account has chosen none yet.
        assertEquals(NewSelectStripActivity.class.getName(), next.getComponent().getClassName());
        // The strip status the cloud keeps for a US account (a new one's), and the units (mg/dL).
        assertEquals(0, context.getSharedPreferences("SP_SYNCMETERSTATUS", 0).getInt("SYNCMETER_STATUS", -1));
        assertEquals(account, SignedIn.stored("TB_Unit", "UserName", null));
        assertEquals("0", SignedIn.stored("TB_Unit", "BGUnit", null));
        assertEquals(account, UserSPUtil.getUserName(context));
        // Null columns and a null condition read every column of every row. moveToFirst returning
        // true proves that at least one row exists, and the first row must belong to this account.
        Cursor user = new DataBaseTools(context).selectData("TB_UserInfo", null, null);
        assertTrue(user.moveToFirst());
        assertEquals(account, user.getString(user.getColumnIndex("UserName")));
        assertEquals("US", user.getString(user.getColumnIndex("User_NationChoose")));
        // The cursor holds a database resource until it is closed.
        user.close();
    }
}
