package com.ellelor.communication.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ellelor.igluco.utils.BGBluetoothCommResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Bg1ControlTest {

    @Test
    public void theTenStripBottleAndCodesOfAnotherLengthAreKnown() {
        // bytes 22 (strips), 24-25 (expiry, packed): 15-01-15 marks the ten-strip bottle
        String tenStrips = "00000000000000000000000000000000000000000000" + "0500" + "1E2F" + "0000" + "0000";
        assertEquals("10", BGBluetoothCommResponse.parseBottleInfo("bottleInfo", Bg1Control.getBottleInfoFromQR(tenStrips))[2]);
        // a code of another length carries no bottle, which the scan takes for a CRC error
        assertArrayEquals(new String[3], BGBluetoothCommResponse.parseBottleInfo("bottleInfo", Bg1Control.getBottleInfoFromQR("ABCD")));
    }
}
