package com.ellelor.igluco.ui.signup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_BGResult;
import com.ellelor.igluco.db.Data_TB_Medicine;
import com.ellelor.igluco.net.CloudStandIn;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.net.data.UserNetData;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.ui.Screens;
import com.ellelor.igluco.ui.SignedIn;
import com.ellelor.igluco.ui.afterRegister.SignUpActivity;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brivaza.androidBg.start.R;

/**
 * A phone kept a legacy user, whose name is no email address. Its owner logs in with an account
 * the cloud keeps as one that must be linked with that user, and links it from the link reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class UserBindActivityTest {

    /**
     * Robolectric's application serves as the context for the database, the preferences and the
     * cloud client.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The nanoTime suffix gives each test instance its own legacy name and account, so rows and
     * accounts made by another test never match.
     */
    private final String legacyUser = "eve" + System.nanoTime();
    private final String account = legacyUser + "@mail.test";

    @Before
    public void anAccountMustBeLinked() throws Exception {
        CloudStandIn.start("{'legacyUsers': {'" + account + "': '" + legacyUser + "'}}");
        UserNetData profile = new UserNetData();
        profile.setNickname("Eve");
        profile.setAge(160);
        profile.setWeightKg(55f);
        profile.setRemark("US");
        // The account must exist at the cloud before the login screen is used, and the test stops
        // here unless registerUser returns 100. The remark "US" set above is the value later
        // expected in User_NationChoose.
        assertEquals(100, new CommCloudUserV5(context).registerUser(account, "secret-1", profile));
    }

    /**
     * Fills the email and password fields and taps login_rel; the login, link and create screens
     * all use these ids, so this one helper serves all three.
     */
    private static void type(Activity screen, String email, String password) {
        ((EditText) screen.findViewById(R.id.useremail_txt)).setText(email);
        ((EditText) screen.findViewById(R.id.userpassword_txt)).setText(password);
        screen.findViewById(R.id.login_rel).performClick();
    }

    /** Logs in on the login screen and confirms the link reminder, which opens the link screen. */
    private UserBindActivity linkReminder() throws Exception {
        // setup() runs the activity through create, start and resume, so its views exist before
        // they are filled.
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(login, account, "secret-1");
        // Taps the reminder dialog's first button, which is expected to start the link screen.
        SignedIn.tapDialogButton(0);
        // getNextStartedActivity removes the intent it returns, so each start can be read only
        // once.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(UserBindActivity.class.getName(), next.getComponent().getClassName());
        // The link screen is built from the very intent the login started, so the extras the login
        // put in reach it.
        return Robolectric.buildActivity(UserBindActivity.class, next).setup().get();
    }

    @Test
    public void theAccountIsLinkedTakesTheLegacyDataAndOpensTheMainScreen() throws Exception {
        // A reading saved under the legacy name before linking; after linking, its iHealthID
        // column is expected to hold the account.
        Data_TB_BGResult reading = new Data_TB_BGResult();
        reading.setPhoneDataID("r1");
        reading.setiHealthID(legacyUser);
        reading.setBGValue(123f);
        new DataBaseTools(context).addData("TB_BGResult", reading);

        UserBindActivity bind = linkReminder();
        type(bind, account, "secret-1");

        // Waits for the link screen to start its next screen and returns that intent; 20 is passed
        // to the helper as its limit.
        Intent next = Screens.waitForNext(bind, 20);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // 13 is the fromWhichActivity value the main screen is expected to receive when linking
        // opens it.
        assertEquals(13, next.getIntExtra("fromWhichActivity", 0));
        assertEquals(account, UserSPUtil.getUserName(context));
        // SignedIn.stored is given no condition here; the reading saved above now carries the
        // account instead of the legacy name.
        assertEquals(account, SignedIn.stored("TB_BGResult", "iHealthID", null));
        // The linked account's profile is kept locally, with the nation the cloud holds.
        assertEquals("US", SignedIn.stored("TB_UserInfo", "User_NationChoose", null));
        assertEquals("Eve", SignedIn.stored("TB_UserInfo", "Name", null));
        // Linked, the account logs in.
        assertEquals(100, new CommCloudUserV5(context).verifyAccount(account, "secret-1", 0));
    }

    /** The medicines noted for the legacy user's readings go with them to the linked account. */
    @Test
    public void theLinkedAccountTakesTheLegacyMedicines() throws Exception {
        // The query at the end selects this row by its PhoneDataID "r1", so only this medicine is
        // checked.
        Data_TB_Medicine medicine = new Data_TB_Medicine();
        medicine.setPhoneDataID("r1");
        medicine.setiHealthID(legacyUser);
        medicine.setName("Metformin");
        medicine.setMedicineID("m1");
        new DataBaseTools(context).addData("TB_Medicine", medicine);

        UserBindActivity bind = linkReminder();
        type(bind, account, "secret-1");

        assertEquals(MainActivity.class.getName(), Screens.waitForNext(bind, 20).getComponent().getClassName());
        // The condition picks the medicine saved above, whose owner was legacyUser before linking.
        assertEquals(account, SignedIn.stored("TB_Medicine", "iHealthID", "PhoneDataID = 'r1'"));
    }

    @Test
    public void aNewAccountIsCreatedForTheLegacyUserAndCompletesItsProfile() throws Exception {
        UserBindActivity bind = linkReminder();
        // The link screen's userlogin_btn_facebokk button starts User_Bind_Creat, which is built
        // next from the intent the tap started.
        bind.findViewById(R.id.userlogin_btn_facebokk).performClick();
        User_Bind_Creat create = Robolectric.buildActivity(User_Bind_Creat.class, shadowOf(bind).getNextStartedActivity())
                .setup().get();
        // A second address derived from the account, so it cannot clash with the account that is
        // already registered.
        String created = "new-" + account;
        type(create, created, "secret-2");

        Intent next = Screens.waitForNext(create, 20);
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
        // 14 is the fromWhichActivity value this path is expected to pass, and the iHealthID extra
        // carries the new account.
        assertEquals(14, next.getIntExtra("fromWhichActivity", 0));
        assertEquals(created, next.getStringExtra("iHealthID"));
        assertEquals(100, new CommCloudUserV5(context).verifyAccount(created, "secret-2", 0));
        // The account the reminder came from still verifies after the new one is made, so creating
        // an account does not replace it.
        assertEquals(100, new CommCloudUserV5(context).verifyAccount(account, "secret-1", 0));
    }
}
