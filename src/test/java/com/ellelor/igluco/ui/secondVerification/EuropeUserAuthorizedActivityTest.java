/*
 * Walks a user signed in with nation FR through the consent screen that MainActivity starts for a
 * result. The user first refuses, then agrees. The test checks the toast on refusal and the stored
 * consent flag, then checks the cloud verify state and that a fresh MainActivity asks no more.
 * LoopControl is a singleton, so its timer loop is cancelled after the test.
 */
package com.ellelor.igluco.ui.secondVerification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.net.backgroundtimer.LoopControl;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.ui.Screens;
import com.ellelor.igluco.ui.SignedIn;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class EuropeUserAuthorizedActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void stopTheSyncLoop() {
        // The loop belongs to a singleton shared by every test in the process, so it is stopped
        // here and does not keep running into the next test.
        LoopControl.getInstance().cancelTimerLoop();
    }

    @Test
    public void aEuropeanUserConsentsOnceBeforeUsingTheApp() throws Exception {
        Screens.startCloud();
        SignedIn.user("amy", "FR");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Reading .intent throws NullPointerException if MainActivity started no activity for a
        // result, so a missing consent request fails here.
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(EuropeUserAuthorizedActivity.class.getName(), ask.getComponent().getClassName());

        EuropeUserAuthorizedActivity consent = Robolectric.buildActivity(EuropeUserAuthorizedActivity.class, ask).setup().get();
        // "I disagree" clears the consent box: continuing only says, in French, that consent is needed.
        consent.findViewById(R.id.checkbox1_rel).performClick();
        consent.findViewById(R.id.checkbox2_rel).performClick();
        consent.findViewById(R.id.yes_rel).performClick();
        // The toast is compared with the French string resource, not a literal, so changes to the
        // wording do not break the test.
        assertEquals(consent.getString(R.string.without_consent_fr), ShadowToast.getTextOfLatestToast());

        consent.findViewById(R.id.checkbox1_rel).performClick();
        consent.findViewById(R.id.yes_rel).performClick();
        // The result code, flag and cloud state are checked only after the activity reports that
        // it is finishing.
        SignedIn.await(consent::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(consent).getResultCode());
        assertEquals(1, UserSPUtil.getEuropeUserAuthorized(context));
        CommCloudUserV5 cloud = new CommCloudUserV5(context);
        // The assertions expect getVerifyState to return 100 and to leave verifyStatus at 1 for
        // the current user id.
        assertEquals(100, cloud.getVerifyState(String.valueOf(MyApplication.currentUserId)));
        assertEquals(1, cloud.verifyStatus);

        // Once given, the consent is not asked again.
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivityForResult());
    }
}
