package com.ellelor.igluco.net;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ellelor.igluco.application.MyApplication;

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

    /** httpsPost's code for a socket failure, on which the login screen shows its network message. */
    @Test
    public void cloudOutOfReachGivesTheTransportCode() throws Exception {
        MyApplication.apiHost = "https://127.0.0.1:1";
        assertEquals(102, new CommCloudUserV5(context).verifyAccount(account, "secret-1", 0));
    }
}
