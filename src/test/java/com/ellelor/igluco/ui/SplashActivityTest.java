/*
 * Checks where SplashActivity sends the user, based on what TB_UserInfo holds. With no user it
 * goes to UserWelcomeActivity. A user with a password leads to MainActivity and saves the user
 * name in UserSPUtil. A user with an empty password is removed and also ends at the welcome
 * screen. The main-screen test continues into MainActivity to check its first tab and a switch to
 * settings.
 */
package com.ellelor.igluco.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_UserInfo;
import com.ellelor.igluco.ui.history.HistoryFragment;
import com.ellelor.igluco.ui.settings.SettingsFragment;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startCloud() throws Exception {
        Screens.startCloud();
        // currentTab is static and is reset so that the main screen built in the second test
        // starts on the history fragment.
        MainActivity.currentTab = 0;
    }

    /**
     * Saves a user as a past login would leave one; the assertTrue stops the test here if the
     * insert fails, rather than later at the wrong next screen.
     */
    private void storeUser(String name, String password) {
        Data_TB_UserInfo user = new Data_TB_UserInfo();
        user.setUserName(name);
        user.setPassWord(password);
        user.setName("Ann");
        user.setUserNation("US");
        assertTrue(new DataBaseTools(context).addData("TB_UserInfo", user));
    }

    private Intent nextScreenOfSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the main looper two seconds ahead, so a start of the next screen that the splash
        // posts with a delay up to that long has run before it is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void withoutAStoredUserTheWelcomeScreenFollows() {
        assertEquals(UserWelcomeActivity.class.getName(), nextScreenOfSplash().getComponent().getClassName());
    }

    @Test
    public void aStoredUserReachesTheMainScreenAndItsThreeTabs() {
        storeUser("ann@example.com", "secret-1");
        Intent next = nextScreenOfSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ann@example.com", UserSPUtil.getUserName(context));

        // Builds MainActivity from the very intent the splash produced, so it opens as it would
        // after the splash.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof HistoryFragment);
        assertEquals(context.getString(R.string.main_tab_progress),
                ((TextView) main.findViewById(R.id.main_tab_progress)).getText().toString());
        // The looper must idle after the tap so the fragment change commits before main_content is
        // checked again.
        main.findViewById(R.id.main_tab_settings).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof SettingsFragment);
    }

    @Test
    public void aStoredUserWithoutPasswordIsForgotten() {
        storeUser("ann@example.com", "");
        Intent next = nextScreenOfSplash();
        assertEquals(UserWelcomeActivity.class.getName(), next.getComponent().getClassName());
        // Forgetting the user clears both places: the saved user name becomes empty and
        // TB_UserInfo has no rows, so moveToFirst returns false.
        assertEquals("", UserSPUtil.getUserName(context));
        Cursor users = new DataBaseTools(context).selectData("TB_UserInfo", null, null);
        assertFalse(users.moveToFirst());
        users.close();
    }
}
