/*
 * Opens the settings tab of MainActivity on an emptied database before each test. One test checks
 * that each listed row starts its screen and that the screen is not finishing once set up. The
 * other checks that the shop row opens EuropeShopActivity for a stored nation of FR and
 * ShopActivity for US. Each click idles the main looper and then takes the next activity started
 * through the application.
 */
package com.ellelor.igluco.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_UserInfo;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.ui.measure.manual.MealTimesNewActivity;
import com.ellelor.igluco.ui.settings.about.NewHealthDataNoticeActivity;
import com.ellelor.igluco.ui.settings.about.faq.FAQActivity;
import com.ellelor.igluco.ui.settings.general.UnitsActivity;
import com.ellelor.igluco.ui.settings.general.ctl.CTLActivity;
import com.ellelor.igluco.ui.settings.general.mydevices.AddDeviceListActivity;
import com.ellelor.igluco.ui.settings.general.strip.NotificationsActivity;
import com.ellelor.igluco.ui.settings.management.reminders.RemindersListActivity;
import com.ellelor.igluco.ui.settings.management.share.ShareReportActivity;
import com.ellelor.igluco.ui.settings.management.targetrange.TargetRangeForWhoActivity;
import com.ellelor.igluco.ui.settings.myprofile.MyProfileActivity;
import com.ellelor.igluco.ui.settings.shop.EuropeShopActivity;
import com.ellelor.igluco.ui.settings.shop.ShopActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * Rebuilt by openSettingsTab before each test; click and storeUserNation both work on it.
     */
    private MainActivity main;

    @Before
    public void openSettingsTab() {
        // Emptying every table first means the rows and screens see no data left by earlier tests.
        new DataBaseTools(RuntimeEnvironment.getApplication()).deleteAllTableData();
        MainActivity.currentTab = 2;
        // Left by an earlier start of the splash, which sets it for a US device (ADA targets).
        MyApplication.isCountryUS = false;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each click reads only the activity
     * that the click started. It returns null if none was started, and the callers would then fail
     * with NullPointerException.
     */
    private Intent click(int rowId) {
        main.findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachRowOpensItsScreen() {
        // Each row pairs a view id with the class it must start. Adding a row needs both, in that
        // order, as the casts below expect.
        Object[][] rows = {
                {R.id.userinfo_rel, MyProfileActivity.class},
                {R.id.units_rel, UnitsActivity.class},
                {R.id.meal_rel, MealTimesNewActivity.class},
                {R.id.target_rel, TargetRangeForWhoActivity.class},
                {R.id.notification_layout, NotificationsActivity.class},
                {R.id.ctl_rel, CTLActivity.class},
                {R.id.reminder_rel, RemindersListActivity.class},
                {R.id.share_rel, ShareReportActivity.class},
                {R.id.mydevice_rel, AddDeviceListActivity.class},
                {R.id.faq_rel, FAQActivity.class},
                {R.id.healthdata_rel, NewHealthDataNoticeActivity.class},
        };
        for (Object[] row : rows) {
            Intent next = click((Integer) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            // The screen is built from the started intent, so it gets the same extras as in the
            // app.
            Activity screen = Robolectric.buildActivity(((Class<?>) row[1]).asSubclass(Activity.class), next)
                    .setup().get();
            // The simple class name is the failure message, so a failing row names its screen. Not
            // finishing means the screen did not close itself during setup.
            assertFalse(((Class<?>) row[1]).getSimpleName(), screen.isFinishing());
        }
    }

    /**
     * Adds a TB_UserInfo row for the current MyApplication.userName with the given nation; the
     * shop row is expected to follow it.
     */
    private void storeUserNation(String nation) {
        Data_TB_UserInfo user = new Data_TB_UserInfo();
        user.setUserName(MyApplication.userName);
        user.setUserNation(nation);
        new DataBaseTools(main).addData("TB_UserInfo", user);
    }

    @Test
    public void theShopFollowsTheUsersCountry() {
        storeUserNation("FR");
        assertEquals(EuropeShopActivity.class.getName(), click(R.id.shop_rel).getComponent().getClassName());
        // The FR row is removed before the US row is added, so only one user row exists when the
        // shop is clicked again.
        new DataBaseTools(main).deleteData("TB_UserInfo");
        storeUserNation("US");
        assertEquals(ShopActivity.class.getName(), click(R.id.shop_rel).getComponent().getClassName());
    }
}
