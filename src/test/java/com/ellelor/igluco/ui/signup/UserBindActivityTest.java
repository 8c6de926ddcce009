package com.ellelor.igluco.ui.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.net.data.UserNetData;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.ui.Screens;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class UserBindActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final String account = "eve" + System.nanoTime() + "@mail.test";

    @Test
    public void anExistingCloudAccountIsLinkedAndOpensTheMainScreen() throws Exception {
        Screens.startCloud();
        UserNetData profile = new UserNetData();
        profile.setNickname("Eve");
        profile.setAge(160);
        profile.setWeightKg(55f);
        profile.setRemark("US");
        // The country was confirmed when the profile was completed.
        profile.setSportLevel(1);
        assertEquals(100, new CommCloudUserV5(context).registerUser(account, "secret-1", profile));

        UserBindActivity bind = Robolectric.buildActivity(UserBindActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.useremail_txt)).setText(account);
        ((EditText) bind.findViewById(R.id.userpassword_txt)).setText("secret-1");
        bind.findViewById(R.id.login_rel).performClick();

        Intent next = Screens.waitForNext(bind, 20);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(13, next.getIntExtra("fromWhichActivity", 0));
        assertEquals(account, UserSPUtil.getUserName(context));
        // The linked account's profile is kept locally, with the nation the cloud holds.
        Cursor user = new DataBaseTools(context).selectData("TB_UserInfo", null, null);
        assertTrue(user.moveToFirst());
        assertEquals("US", user.getString(user.getColumnIndex("User_NationChoose")));
        assertEquals("Eve", user.getString(user.getColumnIndex("Name")));
        user.close();
    }
}
