/*
 * Checks that a feedback request refused by the cloud, once passed through
 * ResponseTransformer.handleResult(), fails with an ApiException as its cause. A new account is
 * registered on the CloudStandIn server and made current, then the access token is swapped for one
 * the cloud refuses.
 */
package com.ellelor.igluco.net.proApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.net.CloudStandIn;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.net.api5.RequestModelApi5;
import com.ellelor.igluco.net.data.UserNetData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ResponseTransformerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A refused answer ends in the ApiException the rating dialog's error handler casts to. */
    @Test
    public void aRefusedAnswerEndsInAnApiException() throws Exception {
        CloudStandIn.start();
        String account = "user" + System.nanoTime() + "@mail.test";
        // The test goes on only when registerUser returns 100.
        assertEquals(100, new CommCloudUserV5(context).registerUser(account, "secret-1", new UserNetData()));
        MyApplication.userName = account;

        MyApplication.accessToken = "not-a-token";
        // fail() throws an AssertionError, which the RuntimeException catch lets through, so a
        // request that succeeds fails the test.
        try {
            RequestModelApi5.feedback(MyApplication.currentUserId, 5, "fine", "BG5")
                    .compose(ResponseTransformer.handleResult()).blockingFirst();
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof ApiException);
        }
    }
}
