/*
 * Checks that choosing GOD strips on NewSelectStripActivity, opened with login 3, keeps the type
 * in StripSPUtil, sets it on the cloud and then opens MainActivity. First a cloud account is
 * registered, made current and stored in TB_UserInfo. The strip type starts empty, so a GOD found
 * later can only come from this screen.
 */
package com.ellelor.igluco.ui.afterRegister;

import static com.ellelor.igluco.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_UserInfo;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.net.data.UserNetData;
import com.ellelor.igluco.net.newapi.NetManager;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.ui.Screens;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class NewSelectStripActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theChosenStripTypeIsSetOnTheCloudAndKeptOnThePhone() throws Exception {
        Screens.startCloud();
        String account = "strip" + System.nanoTime() + "@mail.test";
        // Any result other than 100 stops the test before a screen opens.
        assertEquals(100, new CommCloudUserV5(app).registerUser(account, "secret-1", new UserNetData()));
        MyApplication.userName = account;
        Data_TB_UserInfo user = new Data_TB_UserInfo();
        user.setUserName(account);
        new DataBaseTools(app).addData("TB_UserInfo", user);
        StripSPUtil.setStripType(app, "");

        // opened from the no-device screen
        NewSelectStripActivity select = Robolectric.buildActivity(NewSelectStripActivity.class,
                new Intent(app, NewSelectStripActivity.class).putExtra("login", 3)).setup().get();
        select.findViewById(R.id.god).performClick();
        select.findViewById(R.id.save_btn).performClick();
        // peek leaves the intent queued so getNextStartedActivity can still take it below; waitFor
        // gives the cloud call up to 5 s.
        waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        assertEquals("GOD", StripSPUtil.getStripType(app));
        // Reads the setting back straight from the cloud API with the token the app now holds; the
        // first entry returned must carry GOD.
        assertEquals("GOD", NetManager.getInstance().getRequestApi().getUserStripSettings(MyApplication.accessToken, account, account, "US")
                .execute().body().getReturnValue().get(0).getUserStripType());
    }
}
