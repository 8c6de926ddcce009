/*
 * Tests how account verification through CommCloudUserV5 and CheckUserStatusAsync reports
 * failures. Each test first calls CloudStandIn.start(), which sets apiHost back to the server, so
 * the host a test changes does not carry over to the next.
 */
package com.ellelor.igluco.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellelor.igluco.application.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommCloudUserV5Test {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A new account name on each run, taken from the nanosecond clock.
     */
    private final String account = "user" + System.nanoTime() + "@mail.test";

    @Before
    public void startCloud() throws Exception {
        CloudStandIn.start();
    }

    /** httpsPost's code for a socket failure, on which the login screen shows its network message. */
    @Test
    public void cloudOutOfReachGivesTheTransportCode() throws Exception {
        // Port 1 on the loopback address, where the connection is expected to fail.
        MyApplication.apiHost = "https://127.0.0.1:1";
        assertEquals(102, new CommCloudUserV5(context).verifyAccount(account, "secret-1", 0));
    }

    /** An answer without a result code makes the verification throw; the handler still hears of it. */
    @Test
    public void aFailedVerificationReachesTheHandler() throws Exception {
        // Appending the path sends the request to /banner on the same server.
        MyApplication.apiHost += "/banner";
        List<Integer> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what));
        // get() waits for the background work; the handler's message is delivered only when the
        // main looper is idled next.
        new CheckUserStatusAsync(context, account, "secret-1", handler).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(999), messages);
    }
}
