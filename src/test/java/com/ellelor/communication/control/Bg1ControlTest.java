/*
 * Tests Bg1Control: how bottle codes of known and unknown lengths parse, and how a connection to a
 * meter that never answers ends in a timeout broadcast.
 */
package com.ellelor.communication.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ellelor.communication.base.audio.AudioTrackManager;
import com.ellelor.communication.manager.MeterLink;

import com.ellelor.igluco.utils.BGBluetoothCommResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Bg1ControlTest {

    @Test
    public void theTenStripBottleAndCodesOfAnotherLengthAreKnown() {
        // bytes 22 (strips), 24-25 (expiry, packed): 15-01-15 marks the ten-strip bottle
        String tenStrips = "00000000000000000000000000000000000000000000" + "0500" + "1E2F" + "0000" + "0000";
        // The third field of the parsed bottle info is the strip count, "10" for this code.
        assertEquals("10", BGBluetoothCommResponse.parseBottleInfo("bottleInfo", Bg1Control.getBottleInfoFromQR(tenStrips))[2]);
        // a code of another length carries no bottle, which the scan takes for a CRC error
        assertArrayEquals(new String[3], BGBluetoothCommResponse.parseBottleInfo("bottleInfo", Bg1Control.getBottleInfoFromQR("ABCD")));
    }

    @Test
    public void aMeterThatNeverAnswersEndsInATimeout() {
        Application app = RuntimeEnvironment.getApplication();
        MeterLink meter = MeterLink.jack();
        AudioTrackManager.headsetPlugged = true;
        Bg1Control.getInstance().init(app, "", 0, true);
        Bg1Control.getInstance().connect();
        // Connecting sends IDPS as the first and only code while the meter stays silent.
        assertEquals(List.of(Bg1Control.IDPS), meter.codes());
        // Advancing the main looper by CONNECT_TIMEOUT with no reply produces two broadcasts:
        // device ready, then the connect result RESULT_TIMEOUT.
        ShadowLooper.idleMainLooper(Bg1Control.CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
        List<Intent> said = shadowOf(app).getBroadcastIntents();
        assertEquals("action_device_ready_for_bg1", said.get(0).getAction());
        assertEquals(Bg1Control.RESULT_TIMEOUT, said.get(1).getIntExtra("connect_result_for_bg1", 0));
        // getInstance returns the same object to later tests, so the control is stopped before the
        // test ends.
        Bg1Control.getInstance().stop();
    }
}
