/*
 * Drives SignUpActivity through gender, birthday, weight and height for a newly registered cloud
 * account, then checks TB_UserInfo and the profile read back with downloadUser. The first test
 * opens it as the sign-up does, with fromWhichActivity 2, and expects SetUpDeviceActivity next.
 * The second opens it as a login does, with fromWhichActivity 1, for a stored user in DE. It then
 * sends 403 to the screen's private handler and expects MainActivity.
 */
package com.ellelor.igluco.ui.afterRegister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.widget.EditText;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_UserInfo;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.net.data.UserNetData;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.ui.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds one instance per test, so each test gets its own account name and registers it.
     */
    private final String account = "cid" + System.nanoTime() + "@mail.test";

    @Before
    public void registerAtTheCloud() throws Exception {
        Screens.startCloud();
        // registerUser must return 100 before any screen opens, since both tests later download
        // this account.
        assertEquals(100, new CommCloudUserV5(context).registerUser(account, "secret-1", new UserNetData()));
    }

    @Test
    public void theCompletedProfileIsSavedAndTheMeterSetUpFollows() throws Exception {
        // As the sign-up screen opens it.
        Intent intent = new Intent(context, SignUpActivity.class);
        intent.putExtra("fromWhichActivity", 2);
        intent.putExtra("iHealthID", account);
        intent.putExtra("Password", "secret-1");
        intent.putExtra("Name", "Cid");
        intent.putExtra("userNation", "US");
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();

        signUp.findViewById(R.id.male_btn).performClick();
        // Lets anything the gender tap posted, with up to a second's delay, run before the
        // birthday step is confirmed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The birthday is left at the screen's own value; only weight and height are typed.
        signUp.findViewById(R.id.birthday_countinue).performClick();
        ((EditText) signUp.findViewById(R.id.weight_edit)).setText("150");
        signUp.findViewById(R.id.weight_countinue).performClick();
        ((EditText) signUp.findViewById(R.id.height_edit_ft)).setText("5");
        ((EditText) signUp.findViewById(R.id.height_edit_in)).setText("9");
        signUp.findViewById(R.id.height_countinue).performClick();

        // Waits up to 20 s, 400 rounds of a 50 ms idle and a 50 ms sleep, for the upload to finish
        // and the next screen to start.
        Intent next = Screens.waitForNext(signUp, 20);
        assertEquals(SetUpDeviceActivity.class.getName(), next.getComponent().getClassName());
        Cursor user = new DataBaseTools(context).selectData("TB_UserInfo", null, null);
        assertTrue(user.moveToFirst());
        assertEquals(account, user.getString(user.getColumnIndex("UserName")));
        // User_NationChoose takes the userNation extra, US.
        assertEquals("US", user.getString(user.getColumnIndex("User_NationChoose")));
        user.close();
        // The profile went to the cloud: 150 lb and 5 ft 9 in.
        CommCloudUserV5 cloud = new CommCloudUserV5(context);
        assertEquals(100, cloud.downloadUser(account, MyApplication.accessToken));
        // 150 lb × 0.4536 ≈ 68.04 kg, which is within 0.1 of 68.0.
        assertEquals(68.0f, cloud.userNetData.weightKg, 0.1f);
        // 5 ft 9 in is 69 in, and 69 × 2.54 = 175.26 cm, which the test expects as 175 in the
        // downloaded age field.
        assertEquals(175, cloud.userNetData.age);
    }

    /** The cloud answers the country confirmation with 403: the email status is set, then the profile goes up. */
    @Test
    public void afterTheEmailStatusIsSetTheProfileIsSavedAndTheAppOpens() throws Exception {
        // As the login opens it for an account in Germany with an incomplete profile.
        MyApplication.userName = account;
        // Unlike the first test, no userNation extra is sent; DE in TB_UserInfo is the only nation
        // given.
        Data_TB_UserInfo known = new Data_TB_UserInfo();
        known.setUserName(account);
        known.setUserNation("DE");
        new DataBaseTools(context).addData("TB_UserInfo", known);
        Intent intent = new Intent(context, SignUpActivity.class);
        intent.putExtra("fromWhichActivity", 1);
        intent.putExtra("iHealthID", account);
        intent.putExtra("Password", "secret-1");
        intent.putExtra("Name", "Cid");
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
        signUp.findViewById(R.id.female_btn).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        signUp.findViewById(R.id.birthday_countinue).performClick();
        ((EditText) signUp.findViewById(R.id.weight_edit)).setText("130");
        signUp.findViewById(R.id.weight_countinue).performClick();
        ((EditText) signUp.findViewById(R.id.height_edit_ft)).setText("5");
        ((EditText) signUp.findViewById(R.id.height_edit_in)).setText("5");
        signUp.findViewById(R.id.height_countinue).performClick();

        // The confirmation's answer, as checkUserExists hands it to the screen.
        Field handler = SignUpActivity.class.getDeclaredField("handler");
        handler.setAccessible(true);
        ((Handler) handler.get(signUp)).sendEmptyMessage(403);

        assertEquals(MainActivity.class.getName(), Screens.waitForNext(signUp, 20).getComponent().getClassName());
        CommCloudUserV5 cloud = new CommCloudUserV5(context);
        assertEquals(100, cloud.downloadUser(account, MyApplication.accessToken));
        // 5 ft 5 in is 65 in, and 65 × 2.54 = 165.1 cm, expected as 165.
        assertEquals(165, cloud.userNetData.age);
    }
}
