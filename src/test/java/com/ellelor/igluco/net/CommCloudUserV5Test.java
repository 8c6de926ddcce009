package com.ellelor.igluco.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.net.data.UserNetData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommCloudUserV5Test {

    private final Context context = RuntimeEnvironment.getApplication();
    private final String account = "user" + System.nanoTime() + "@mail.test";

    @Before
    public void startCloud() throws Exception {
        CloudStandIn.start();
    }

    @Test
    public void registeredAccountLogsInWithItsPasswordOnly() throws Exception {
        UserNetData profile = new UserNetData();
        profile.setNickname("Ann");
        assertEquals(100, new CommCloudUserV5(context).registerUser(account, "secret-1", profile));

        MyApplication.pushToken = "";
        assertEquals(100, new CommCloudUserV5(context).verifyAccount(account, "secret-1", 0));
        assertEquals(32, MyApplication.pushToken.length());
        Cursor token = new DataBaseTools(context).selectData("TB_USERTOKEN", null, null);
        assertTrue(token.moveToFirst());
        assertEquals(account, token.getString(token.getColumnIndex("iHealthID")));
        assertEquals(MyApplication.pushToken, token.getString(token.getColumnIndex("AccessToken")));
        assertEquals(MyApplication.apiHost, token.getString(token.getColumnIndex("RegionHost")));
        token.close();

        assertEquals(204, new CommCloudUserV5(context).verifyAccount(account, "secret-2", 0));
        assertEquals(203, new CommCloudUserV5(context).verifyAccount("nobody@mail.test", "secret-1", 0));
    }

    @Test
    public void profileNeedsTheTokenAndGoesWithTheAccount() throws Exception {
        CommCloudUserV5 cloud = new CommCloudUserV5(context);
        UserNetData profile = new UserNetData();
        profile.setNickname("Bob");
        profile.setWeightKg(71.5f);
        assertEquals(100, cloud.registerUser(account, "secret-1", profile));
        String token = MyApplication.pushToken;

        assertEquals(100, cloud.downloadUser(account, token));
        assertEquals("Bob", cloud.userNetData.nickname);
        assertEquals(71.5f, cloud.userNetData.weightKg, 0f);
        assertEquals(206, cloud.downloadUser(account, "not-a-token"));

        assertEquals(100, cloud.deleteUser(account));
        assertEquals(209, cloud.downloadUser(account, token));
    }

    @Test
    public void cloudOutOfReachGivesTheTransportCode() throws Exception {
        MyApplication.apiHost = "https://127.0.0.1:1";
        assertEquals(102, new CommCloudUserV5(context).verifyAccount(account, "secret-1", 0));
    }
}
