/*
 * Registers a fresh account on the cloud server started by Screens.startCloud and sets the
 * second-verification status to 1. It then opens SecondVerificationActivity for nation FR and
 * checks that the problem link opens its screen. Finally it types the code the server holds for
 * the account and expects the screen to finish with the status stored as 0. Background work is
 * given time by runFor, which turns the main looper and sleeps the test thread in turn.
 */
package com.ellelor.igluco.ui.secondVerification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.ui.Screens;
import com.ellelor.igluco.net.data.UserNetData;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import brivaza.androidBg.start.R;
import cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class SecondVerificationActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The nanoTime suffix gives each test instance its own address, so registerUser does not meet
     * an account registered earlier on the same server.
     */
    private final String account = "dora" + System.nanoTime() + "@mail.test";

    /**
     * Each round runs 100 ms of main-looper tasks, then sleeps 100 ms of real time for other
     * threads. Worked example: runFor(2) is 20 rounds, about two seconds of each.
     */
    private static void runFor(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    @Test
    public void theEmailedCodeEndsTheSecondVerification() throws Exception {
        CloudServer cloud = Screens.startCloud();
        assertEquals(100, new CommCloudUserV5(context).registerUser(account, "secret-1", new UserNetData()));
        MyApplication.userName = account;
        // Status 1 before verification; the last assertion expects 0 once the right code has been
        // entered.
        UserSPUtil.setSecondVerifyStatus(context, 1);

        Intent intent = new Intent(context, SecondVerificationActivity.class);
        intent.putExtra("nation", "FR");
        SecondVerificationActivity verification = Robolectric.buildActivity(SecondVerificationActivity.class, intent)
                .setup().get();
        // Gives the activity's start-up work two seconds before the link is clicked and the code
        // is read from the server.
        runFor(2);
        verification.findViewById(R.id.problem_txt).performClick();
        assertEquals(ProblemSecondVerificationActivity.class.getName(),
                shadowOf(verification).getNextStartedActivity().getComponent().getClassName());
        // The code is read from the test server, not from any mail, and must exist for the account
        // or the next assertion fails.
        String code = cloud.captchaOf(account);
        assertNotNull(code);
        ((EditText) verification.findViewById(R.id.code_edit)).setText(code);
        verification.findViewById(R.id.verify_btn).performClick();
        // Five seconds for the code check to complete before finishing and the stored status are
        // checked.
        runFor(5);

        assertTrue(verification.isFinishing());
        assertEquals(0, UserSPUtil.getSecondVerifyStatus(context));
    }
}
