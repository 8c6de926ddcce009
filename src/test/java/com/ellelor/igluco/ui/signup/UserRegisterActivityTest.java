package com.ellelor.igluco.ui.signup;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.net.data.UserNetData;
import com.ellelor.igluco.ui.Screens;
import com.ellelor.igluco.ui.SignedIn;
import com.ellelor.igluco.ui.afterRegister.SignUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class UserRegisterActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A unique address per test instance, so a fresh registration never collides with an earlier
     * one.
     */
    private final String account = "bob" + System.nanoTime() + "@mail.test";

    @Before
    public void startCloud() throws Exception {
        Screens.startCloud();
    }

    /**
     * Returns the screen right after the sign-up tap, before the cloud answers; callers wait for
     * the outcome themselves.
     */
    private UserRegisterActivity signUp() {
        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.username_txt)).setText("Bob");
        ((EditText) register.findViewById(R.id.useremail_txt)).setText(account);
        ((EditText) register.findViewById(R.id.userpassword_txt)).setText("secret-1");
        // The nation picker offers the device's country (US) first.
        register.findViewById(R.id.usernation_txt).performClick();
        // Advances the main looper by one second so the picker dialog is showing before
        // ShadowDialog looks it up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Confirms the picker with the entry it offers first, the US.
        ShadowDialog.getLatestDialog().findViewById(R.id.set_rel).performClick();
        register.findViewById(R.id.signup_rel).performClick();
        return register;
    }

    @Test
    public void aNewAccountIsRegisteredAndItsProfileIsAskedFor() throws Exception {
        UserRegisterActivity register = signUp();
        // Waits for the register screen to open its next screen and returns that intent.
        Intent next = Screens.waitForNext(register, 20);
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(account, next.getStringExtra("iHealthID"));
        assertEquals("US", next.getStringExtra("nation"));
        // The account now exists at the cloud, with the country of the form confirmed.
        CommCloudUserV5 cloud = new CommCloudUserV5(context);
        assertEquals(100, cloud.verifyAccount(account, "secret-1", 0));
        // Called after verifyAccount and given MyApplication.accessToken; the downloaded profile
        // is then read from cloud.userNetData.
        assertEquals(100, cloud.downloadUser(account, MyApplication.accessToken));
        // The sport level the freshly registered profile is expected to hold at the cloud.
        assertEquals(1, cloud.userNetData.getSportLevel());
    }

    @Test
    public void anAddressInUseIsSaidToBeRegistered() throws Exception {
        // Registers the address before the form does, so the form's sign-up meets an address
        // already in use.
        assertEquals(100, new CommCloudUserV5(context).registerUser(account, "secret-1", new UserNetData()));
        signUp();
        // The error dialog appears only after the cloud answers, so the test polls until the
        // latest dialog has a message view.
        SignedIn.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        // The expected text is the localized in-use message with the code appended as " (201)".
        assertEquals(context.getString(R.string.user_register1_signin_toast_201) + " (201)", message.getText().toString());
    }
}
