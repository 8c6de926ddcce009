/*
 * Walks from the settings tab of the app's main screen, through the feedback selection, to the
 * level-one list, using the cloud that Screens.startCloud brings up. A fresh account is registered
 * and given one BG5S meter through the cloud client, so the list shown comes from the cloud's
 * feedback config for that user. Clicking the meter row must fill FeedbackCenter with the meter's
 * data and start level two. Each screen is built from the intent the previous one started, so the
 * extras it carries are passed along.
 */
package com.ixtavex.kit.model.feedback.submitLog.levelOne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.net.data.UserDeviceData;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.ui.Screens;
import com.ixtavex.kit.R;
import com.ixtavex.kit.model.feedback.FeedbackCenter;
import com.ixtavex.kit.model.feedback.select.AndonKitFeedbackSelectActivity;
import com.ixtavex.kit.model.feedback.submitLog.levelTwo.AndonKitSubmitALogLevelTwoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact us from Settings: with the user's meters from the cloud, "Submit a log" lists the cloud's
 * feedback config for the signed-in user (the app, and the entries of the user's meters); choosing the
 * meter fills its data for the ticket and opens level two.
 */
@RunWith(RobolectricTestRunner.class)
public class AndonKitSubmitALogLevelOneActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void fromSettingsOffersTheAppAndTheUsersMeterFromTheCloudsConfig() throws Exception {
        Screens.startCloud();
        // System.nanoTime makes the address new on each run, so registration returns 100 rather
        // than a taken-name answer.
        String account = "feedback" + System.nanoTime() + "@mail.test";
        CommCloudUserV5 cloud = new CommCloudUserV5(app);
        // 100 is the cloud's success code; the sync below reads MyApplication.accessToken, so the
        // registration has to have left a token there.
        assertEquals(100, cloud.registerUser(account, "secret-1", null));
        // The signed-in user name that the app code reads is set directly here instead of through
        // a login screen.
        MyApplication.userName = account;
        ArrayList<UserDeviceData> meters = new ArrayList<>(List.of(
                new UserDeviceData(1, "BG5S", "004D32000001", 1L, "BG5S", "1.0.2", "1.0.0", "", "BG5S", "0")));
        assertEquals(100, cloud.syncUserDevices(account, MyApplication.accessToken, meters));
        // The tab index is set before MainActivity is built, so the activity opens on the tab that
        // holds the contact row.
        MainActivity.currentTab = 2;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The contact row's id comes from another module's R class, so that R is written fully
        // qualified.
        main.findViewById(brivaza.androidBg.start.R.id.contact_rel).performClick();
        // Waits for MainActivity to start its next screen, then returns that screen's intent.
        Intent next = Screens.waitForNext(main, 10);
        assertEquals(AndonKitFeedbackSelectActivity.class.getName(), next.getComponent().getClassName());
        AndonKitFeedbackSelectActivity select = Robolectric.buildActivity(AndonKitFeedbackSelectActivity.class, next).setup().get();
        select.findViewById(R.id.tv_submit_a_log).performClick();
        next = shadowOf(select).getNextStartedActivity();
        AndonKitSubmitALogLevelOneActivity levelOne = Robolectric.buildActivity(AndonKitSubmitALogLevelOneActivity.class, next).setup().get();

        RecyclerView list = levelOne.findViewById(R.id.rv_list);
        // The adapter is set only after the feedback config arrives, so the test waits for it
        // before measuring and laying out.
        Screens.waitFor(() -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Two rows are expected: the app entry and the entry for the user's one meter.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Glucose meter", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        // The second row, at index 1, is the meter; clicking it fills FeedbackCenter and starts
        // level two.
        list.getChildAt(1).performClick();

        // level1 takes the entry's meter list "BG1,BG5,BG5S" rather than the row title "Glucose
        // meter".
        assertEquals("BG1,BG5,BG5S", FeedbackCenter.getLevel1());
        // The mac is the one given to the synced meter.
        assertEquals("004D32000001", FeedbackCenter.getMac());
        assertEquals("bg", FeedbackCenter.getDeviceType());
        assertTrue(FeedbackCenter.getLevelTwoList().contains("Measurement Accuracy Issuses"));
        assertEquals(AndonKitSubmitALogLevelTwoActivity.class.getName(),
                shadowOf(levelOne).getNextStartedActivity().getComponent().getClassName());
    }
}
