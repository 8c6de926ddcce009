package com.ellelor.igluco.ui.settings.deleteuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.net.CloudStandIn;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.ui.Screens;
import com.ellelor.igluco.ui.SignedIn;
import com.ellelor.igluco.ui.UserWelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class DeleteUserActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds the screen through create, start and resume, taps delete, then clicks the positive
     * button of the newest alert dialog, which must be the delete confirmation.
     */
    private DeleteUserActivity deleteConfirmed() throws Exception {
        DeleteUserActivity screen = Robolectric.buildActivity(DeleteUserActivity.class).setup().get();
        screen.findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return screen;
    }

    /** The address has an apostrophe, as addresses may. */
    @Test
    public void aDeletedAccountIsGoneFromTheCloudAndThePhone() throws Exception {
        Screens.startCloud();
        String account = SignedIn.user("o'amy", "US");
        DeleteUserActivity screen = deleteConfirmed();

        // Screens.waitForNext, given a limit of 10, must yield the welcome screen as the next
        // started activity.
        assertEquals(UserWelcomeActivity.class.getName(), Screens.waitForNext(screen, 10).getComponent().getClassName());
        assertNull(SignedIn.stored("TB_UserInfo", "UserName", null));
        CloudStandIn.start(); // the logout has set the hosts back to their defaults
        // The cloud must answer 203 here, rather than the 100 the profile tests expect for a good
        // login, so the deleted account no longer passes with its password.
        assertEquals(203, new CommCloudUserV5(context).verifyAccount(account, "secret-1", 0));
    }

    @Test
    public void anAccountTheCloudDoesNotDeleteStaysSignedIn() throws Exception {
        Screens.startCloud();
        SignedIn.user("amy", "US");
        // A token the cloud does not know makes it refuse the delete; the dialog that follows is
        // closed with its first button.
        MyApplication.accessToken = "stale";
        DeleteUserActivity screen = deleteConfirmed();
        SignedIn.tapDialogButton(0);

        // No screen is started and the stored user name remains, so a refused delete does not sign
        // the user out.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNotNull(SignedIn.stored("TB_UserInfo", "UserName", null));
    }
}
