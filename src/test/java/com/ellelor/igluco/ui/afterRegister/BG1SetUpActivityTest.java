/*
 * Walks a new user through BG1 setup, from the first-run meter choice and the BG1 intro to
 * BG1SetUpActivity, whose title text marks each step. A signed-in user with GDH strips is prepared
 * first. After a headset plug broadcast, MeterLink plays the meter: it answers the app's commands
 * and sends strip events. Each step's result is checked: the meter type, the device id in
 * TB_deviceused, and a reading of 123 in TB_BGResult with its result screen opened.
 */
package com.ellelor.igluco.ui.afterRegister;

import static com.ellelor.igluco.ui.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.ellelor.communication.manager.MeterLink;
import com.ellelor.igluco.ui.Screens;
import com.ellelor.igluco.ui.SignedIn;
import com.ellelor.igluco.ui.history.AutomaticResultActivity;
import com.ellelor.igluco.utils.SharedPreferences.MeterSPUtil;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class BG1SetUpActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aNewUsersBg1ConnectsTakesTheCodeAndItsFirstReadingIsShown() throws Exception {
        Screens.startCloud();
        SignedIn.user("bg1", "US");
        // The sign-up's choice of GDH strips.
        StripSPUtil.setSupportStripType(app, 1);
        StripSPUtil.setStripType(app, "GDH");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // The first-run meter choice opens the BG1 intro, whose button opens the setup.
        ActivityController<SetUpDeviceActivity> choice = Robolectric.buildActivity(SetUpDeviceActivity.class).setup();
        choice.get().findViewById(R.id.bg1_rel).performClick();
        // Choosing the BG1 sets meter type 0 at once, before any next screen is built.
        assertEquals(0, MeterSPUtil.getMeterType(app));
        Intent intro = shadowOf(choice.get()).getNextStartedActivity();
        assertEquals(BG1SetUpFirstActivity.class.getName(), intro.getComponent().getClassName());
        ActivityController<BG1SetUpFirstActivity> first = Robolectric.buildActivity(BG1SetUpFirstActivity.class, intro).setup();
        first.get().findViewById(R.id.setup_rel).performClick();
        Intent next = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(BG1SetUpActivity.class.getName(), next.getComponent().getClassName());
        // isFromAdd is read with a default of true, so the check passes only if the intro sends
        // false explicitly.
        assertFalse(next.getBooleanExtra("isFromAdd", true));
        ActivityController<BG1SetUpActivity> controller = Robolectric.buildActivity(BG1SetUpActivity.class, next).setup();
        BG1SetUpActivity setup = controller.get();
        TextView title = setup.findViewById(R.id.bg1_setup_title1);
        // Continue moves the setup from its first title to title2, the step where the meter is
        // plugged in.
        setup.findViewById(R.id.continue_btn).performClick();
        assertEquals(app.getString(R.string.bg1_setup_title2), title.getText().toString());

        // The meter plugged in answers its IDPS and takes the GDH code; the setup asks for a strip.
        MeterLink meter = MeterLink.jack();
        // State 1 is the plugged-in state of ACTION_HEADSET_PLUG.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // Each answer is given in turn as the meter's reply; the frames the app sent are kept in
        // heard(), and the second of them, index 1, must match the asserted bytes exactly.
        meter.answer(0x21, 0xA2, 0x21, 0x00, 0xA1, 0xB2, 0xC3, 0xD4, 0xE5, 1, 2, 0, 1, 0, 1);
        meter.answer(0x25, 0xA2, 0x25, 0);
        assertArrayEquals(new byte[] {(byte) 0xA2, 0x25, 2, 1}, meter.heard().get(1));
        // The replies are handled off the main thread, so waitFor runs the looper for up to 5 s
        // until the title asks for the first measurement.
        waitFor(() -> app.getString(R.string.take_your_first_measurement).equals(title.getText().toString()));
        assertEquals("00A1B2C3D4E5", SignedIn.stored("TB_deviceused", "useddeviceid", "devicetype = 'BG1'"));

        // Strip in asks for blood; the reading of 123 is saved and its result screen opens.
        meter.send(0xA2, 0x33);
        waitFor(() -> app.getString(R.string.bg1_setup_title5).equals(title.getText().toString()));
        meter.send(0xA2, 0x34);
        meter.send(0xA2, 0x36, 0, 123);
        // Polls for up to 5 s, in 100 rounds of a 50 ms idle and a 50 ms sleep, for the screen the
        // setup starts after the reading.
        Intent result = Screens.waitForNext(setup, 5);
        assertEquals(AutomaticResultActivity.class.getName(), result.getComponent().getClassName());
        // The result screen is told with 12 that it came from this setup.
        assertEquals(12, result.getIntExtra("fromWhichActivity", 0));
        // dataId_bg is the PhoneDataID of the saved reading, so the stored BGValue is looked up by
        // it and must be 123, the value in the last event.
        assertEquals("123", SignedIn.stored("TB_BGResult", "BGValue", "PhoneDataID = '" + result.getStringExtra("dataId_bg") + "'"));
        assertTrue(setup.isFinishing());
        // Each controller is paused, stopped and destroyed, newest first, so all three screens end
        // within this test.
        controller.pause().stop().destroy();
        first.pause().stop().destroy();
        choice.pause().stop().destroy();
    }
}
