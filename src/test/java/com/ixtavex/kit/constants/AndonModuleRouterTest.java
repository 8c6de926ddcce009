/*
 * Checks the feedback routes of AndonModuleRouter and the feedback home screen under
 * AndonKitBaseApplication. Starts are read back through the application's shadow with nextStarted.
 * The home screen is built with Robolectric and its two entries are tapped in turn, with each
 * start popped before the next tap.
 */
package com.ixtavex.kit.constants;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ixtavex.kit.R;
import com.ixtavex.kit.base.AndonKitBaseApplication;
import com.ixtavex.kit.model.feedback.FeedbackCenter;
import com.ixtavex.kit.model.feedback.helpCenter.AndonKitHelpCenterActivity;
import com.ixtavex.kit.model.feedback.history.AndonKitLogHistoryActivity;
import com.ixtavex.kit.model.feedback.request.bean.AndonKitDeviceBindListBean;
import com.ixtavex.kit.model.feedback.select.AndonKitFeedbackSelectActivity;
import com.ixtavex.kit.model.feedback.submitLog.AndonKitSubmitUpDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = AndonKitBaseApplication.class)
public class AndonModuleRouterTest {

    /**
     * Pops the next activity started and returns its class name, or null when none was started;
     * each call consumes one start.
     */
    private static String nextStarted(Application app) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The routes the feedback job takes that no screen test follows. */
    @Test
    public void levelTwoOpensTheSubmitScreenWhichFindsTheDevicesFeedbackStartedWith() {
        Application app = RuntimeEnvironment.getApplication();
        // Launches the submit screen from the application context.
        AndonModuleRouter.openSubmitLog(app);
        assertEquals(AndonKitSubmitUpDataActivity.class.getName(), nextStarted(app));

        // One bound device whose MAC the feedback center is expected to keep after startFeedback.
        ArrayList<AndonKitDeviceBindListBean.ReturnValueDTO> devices = new ArrayList<>();
        AndonKitDeviceBindListBean.ReturnValueDTO device = new AndonKitDeviceBindListBean.ReturnValueDTO();
        device.setDevice_mac("004D32000001");
        devices.add(device);
        AndonModuleRouter.startFeedback(app, devices);
        // The submit screen picks its device from the list startFeedback keeps.
        assertEquals(true, FeedbackCenter.getDeviceList().contains("004D32000001"));
    }

    @Test
    public void feedbackHomeOpensTheHelpCenterAndTheLogHistory() {
        Application app = RuntimeEnvironment.getApplication();
        // The home screen's starts are read through the application's shadow by nextStarted.
        AndonKitFeedbackSelectActivity home = Robolectric.buildActivity(AndonKitFeedbackSelectActivity.class).setup().get();

        home.findViewById(R.id.tv_help_center).performClick();
        assertEquals(AndonKitHelpCenterActivity.class.getName(), nextStarted(app));
        // Because nextStarted already consumed the help center's start, this reads only the start
        // of the log history.
        home.findViewById(R.id.tv_log_history).performClick();
        assertEquals(AndonKitLogHistoryActivity.class.getName(), nextStarted(app));
    }
}
