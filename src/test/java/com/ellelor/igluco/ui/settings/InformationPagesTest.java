/*
 * Checks the settings tab's information rows and pages for a user whose nation is FR, then for the
 * same user with nation US. For FR the privacy and health-data rows show, and the terms, privacy
 * and about pages carry the expected texts. After the stored nation becomes US and the tab is
 * built again, those two rows are gone and the terms page shows the general text.
 */
package com.ellelor.igluco.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.net.backgroundtimer.LoopControl;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.ui.Screens;
import com.ellelor.igluco.ui.SignedIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class InformationPagesTest {

    @After
    public void stopTheSyncLoop() {
        // The loop belongs to a singleton shared across tests, so it is stopped after each test.
        LoopControl.getInstance().cancelTimerLoop();
    }

    /**
     * Tab 2 is chosen before the activity is built, and the looper is idled so the tab's views are
     * ready when returned. Each call builds a new MainActivity.
     */
    private MainActivity settings() {
        MainActivity.currentTab = 2;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Takes the intent of the activity the row click started and builds the class it names, so any
     * row opening an Activity works. If nothing was started, next is null and this throws. A
     * non-Activity class fails in asSubclass.
     */
    private static Activity open(MainActivity main, int row) throws Exception {
        main.findViewById(row).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    private static String text(Activity page, int view) {
        return ((TextView) page.findViewById(view)).getText().toString();
    }

    @Test
    public void aFrenchUserGetsTheEuropeanPagesAndOthersDoNot() throws Exception {
        Screens.startCloud();
        SignedIn.user("amy", "FR");
        MainActivity main = settings();
        assertEquals(View.VISIBLE, main.findViewById(R.id.privacy_rel).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.healthdata_rel).getVisibility());
        Activity terms = open(main, R.id.term_rel);
        assertEquals(main.getString(R.string.terms_conditions), text(terms, R.id.title_use_terms_of_use));
        assertTrue(text(terms, R.id.show_txt).contains("CONDITIONS GENERALES"));
        assertTrue(text(open(main, R.id.privacy_rel), R.id.show_txt).contains("Commission Nationale"));
        // The about page's version text must contain MyApplication.abgVersion.
        assertTrue(text(open(main, R.id.aboutus_rel), R.id.version_txt).contains(MyApplication.abgVersion));

        // Changes the stored user row to nation US. The rows are then checked on a newly built
        // activity, not on the old one.
        new DataBaseTools(main).updateData("TB_UserInfo", null, "User_NationChoose = 'US'");
        main = settings();
        assertEquals(View.GONE, main.findViewById(R.id.privacy_rel).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.healthdata_rel).getVisibility());
        assertEquals(main.getString(R.string.user_terms_of_use_txt), text(open(main, R.id.term_rel), R.id.show_txt));
    }
}
