package com.ellelor.igluco.ui.settings.myprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.widget.EditText;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.ui.Screens;
import com.ellelor.igluco.ui.SignedIn;
import com.ellelor.igluco.ui.UserWelcomeActivity;
import com.ellelor.igluco.ui.secondVerification.ChangeUserEmailActivity;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The account SignedIn.user returns, used for cloud checks and row lookups.
     */
    private String account;
    /**
     * Rebuilt by a test that changes the stored user before opening it.
     */
    private MyProfileActivity profile;

    @Before
    public void openTheProfile() throws Exception {
        Screens.startCloud();
        account = SignedIn.user("amy", "US");
        profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
    }

    /**
     * Sets the field's text directly, with no key events.
     */
    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Opens the screen the profile row opens and returns it. */
    private <T extends Activity> T open(int row, Class<T> screen) {
        profile.findViewById(row).performClick();
        // Relies on the row's click having started an activity that the profile's shadow recorded.
        return Robolectric.buildActivity(screen, shadowOf(profile).getNextStartedActivity()).setup().get();
    }

    /**
     * The new password is typed into both the new and the confirm field, so only the old one can
     * be wrong. The first dialog button is tapped after update, and the screen is returned so
     * callers can check whether it finished or what it started.
     */
    private ChangePasswordActivity changePassword(String old, String next) throws Exception {
        ChangePasswordActivity screen = open(R.id.edit_btn, ChangePasswordActivity.class);
        type(screen, R.id.oldpassword_edit, old);
        type(screen, R.id.newpassword_edit, next);
        type(screen, R.id.confirmpassword_edit, next);
        screen.findViewById(R.id.update_rel).performClick();
        SignedIn.tapDialogButton(0);
        return screen;
    }

    @Test
    public void aNewNameIsSavedOnThePhoneAndInTheCloud() throws Exception {
        type(profile, R.id.name_txt, "Amelia");
        profile.findViewById(R.id.save_rel).performClick();
        // The wait ends once the screen is finishing, which the save leads to.
        SignedIn.await(profile::isFinishing);

        assertTrue(profile.isFinishing());
        assertEquals("Amelia", SignedIn.stored("TB_UserInfo", "Name", null));
        CommCloudUserV5 cloud = new CommCloudUserV5(context);
        // After downloadUser returns 100, userNetData holds the cloud's copy of the user, whose
        // nickname must be the new name.
        assertEquals(100, cloud.downloadUser(account, MyApplication.accessToken));
        assertEquals("Amelia", cloud.userNetData.nickname);
    }

    /** A save keeps the language the phone holds for the user in its own column. */
    @Test
    public void aSavedProfileKeepsItsLanguage() throws Exception {
        // Sets the language in the phone's row for the account, then rebuilds the profile so it
        // loads that row.
        new DataBaseTools(context).updateData("TB_UserInfo", "UserName = '" + account + "'", "Language='en'");
        profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        profile.findViewById(R.id.save_rel).performClick();
        SignedIn.await(profile::isFinishing);

        assertTrue(profile.isFinishing());
        assertEquals("en", SignedIn.stored("TB_UserInfo", "Language", null));
    }

    @Test
    public void aNewPasswordIsKeptByTheCloudAndThePhone() throws Exception {
        assertTrue(changePassword("secret-1", "secret-2").isFinishing());
        // Both the stored password and the cloud's login check must reflect the new password.
        assertEquals("secret-2", SignedIn.stored("TB_UserInfo", "PassWord", null));
        assertEquals(100, new CommCloudUserV5(context).verifyAccount(account, "secret-2", 0));
    }

    /** A wrong old password changes nothing; a session the cloud no longer knows is ended. */
    @Test
    public void aRefusedPasswordChangeKeepsThePasswordAndARefusedSessionLogsOut() throws Exception {
        // secret-1 is the password the account was signed in with, so secret-9 is wrong and the
        // stored password stays.
        changePassword("secret-9", "secret-2");
        assertEquals("secret-1", SignedIn.stored("TB_UserInfo", "PassWord", null));

        // The right old password with a token the cloud does not know: the screen starts the
        // welcome screen and the stored password is cleared.
        MyApplication.accessToken = "stale";
        ChangePasswordActivity screen = changePassword("secret-1", "secret-2");
        assertEquals(UserWelcomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNull(SignedIn.stored("TB_UserInfo", "PassWord", null));
    }

    /** After a password change the email change takes the new password in the same session. */
    @Test
    public void aNewEmailRenamesTheAccount() throws Exception {
        changePassword("secret-1", "secret-2");
        ChangeUserEmailActivity email = open(R.id.username_edit_btn, ChangeUserEmailActivity.class);
        // The prefix makes the new address differ from the old one.
        String renamed = "new-" + account;
        type(email, R.id.newemail, renamed);
        type(email, R.id.password, "secret-2");
        email.findViewById(R.id.update).performClick();
        SignedIn.await(email::isFinishing);

        assertEquals(renamed, UserSPUtil.getUserName(context));
        assertEquals(renamed, SignedIn.stored("TB_UserInfo", "UserName", null));
        // Exactly one token row must remain after the rename, and it must carry the new name.
        Cursor tokens = new DataBaseTools(context).selectData("TB_USERTOKEN", null, null);
        assertEquals(1, tokens.getCount());
        tokens.close();
        assertEquals(renamed, SignedIn.stored("TB_USERTOKEN", "iHealthID", null));
        assertEquals(100, new CommCloudUserV5(context).verifyAccount(renamed, "secret-2", 0));
    }

    @Test
    public void loggingOutEmptiesThePhoneAndOpensTheWelcome() throws Exception {
        profile.findViewById(R.id.logout_rel).performClick();
        // Logout is confirmed with the second dialog button, unlike the first button the other
        // dialogs here take.
        SignedIn.tapDialogButton(1);

        assertEquals(UserWelcomeActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // The preferences and the static user name become empty strings, not null, while the table
        // rows are gone.
        assertEquals("", UserSPUtil.getUserName(context));
        assertEquals("", MyApplication.userName);
        assertNull(SignedIn.stored("TB_UserInfo", "UserName", null));
        assertNull(SignedIn.stored("TB_USERTOKEN", "iHealthID", null));
    }
}
