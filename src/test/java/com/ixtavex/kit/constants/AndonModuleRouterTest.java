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
import com.ixtavex.kit.model.feedback.submitLog.levelOne.AndonKitSubmitALogLevelOneActivity;
import com.ixtavex.kit.model.feedback.submitLog.levelTwo.AndonKitSubmitALogLevelTwoActivity;
import com.ixtavex.kit.model.version.AndonAppVersionActivity;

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

    private static String nextStarted(Application app) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void everyRouterCallOpensItsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<AndonKitDeviceBindListBean.ReturnValueDTO> devices = new ArrayList<>();
        AndonKitDeviceBindListBean.ReturnValueDTO device = new AndonKitDeviceBindListBean.ReturnValueDTO();
        device.setDevice_mac("004D32000001");
        devices.add(device);

        AndonModuleRouter.startFeedback(app, devices);
        Intent select = shadowOf(app).getNextStartedActivity();
        assertEquals(AndonKitFeedbackSelectActivity.class.getName(), select.getComponent().getClassName());
        assertEquals(devices, select.getSerializableExtra("level1List"));
        // The submit screen picks its device from the list startFeedback keeps.
        assertEquals(true, FeedbackCenter.getDeviceList().contains("004D32000001"));

        AndonModuleRouter.openHelpCenter(app);
        assertEquals(AndonKitHelpCenterActivity.class.getName(), nextStarted(app));
        AndonModuleRouter.openSubmitLogLevelOne(app, devices);
        assertEquals(AndonKitSubmitALogLevelOneActivity.class.getName(), nextStarted(app));
        AndonModuleRouter.openSubmitLogLevelTwo(app);
        assertEquals(AndonKitSubmitALogLevelTwoActivity.class.getName(), nextStarted(app));
        AndonModuleRouter.openSubmitLog(app);
        assertEquals(AndonKitSubmitUpDataActivity.class.getName(), nextStarted(app));
        AndonModuleRouter.openLogHistory(app);
        assertEquals(AndonKitLogHistoryActivity.class.getName(), nextStarted(app));
        AndonModuleRouter.openVersionPage(app, "http://127.0.0.1/version", "4.10", "US");
        Intent version = shadowOf(app).getNextStartedActivity();
        assertEquals(AndonAppVersionActivity.class.getName(), version.getComponent().getClassName());
        assertEquals("4.10", version.getStringExtra("/andonKit/model/app/appVersionCode"));
    }

    @Test
    public void feedbackHomeOpensItsThreeScreens() {
        Application app = RuntimeEnvironment.getApplication();
        AndonKitFeedbackSelectActivity home = Robolectric.buildActivity(AndonKitFeedbackSelectActivity.class).setup().get();

        home.findViewById(R.id.tv_help_center).performClick();
        assertEquals(AndonKitHelpCenterActivity.class.getName(), nextStarted(app));
        home.findViewById(R.id.tv_submit_a_log).performClick();
        assertEquals(AndonKitSubmitALogLevelOneActivity.class.getName(), nextStarted(app));
        home.findViewById(R.id.tv_log_history).performClick();
        assertEquals(AndonKitLogHistoryActivity.class.getName(), nextStarted(app));
    }
}
